// Stand-in for CarouselLayoutManager (com.azoft.carousellayoutmanager), not served by any
// registry: a LinearLayoutManager that, after each layout and scroll, hands every child its
// distance from the centre (in item widths) to a post-layout listener, keeps only the
// maxVisibleItems nearest on each side visible, and tells the selection listeners when the item
// nearest the centre changes. The items do not loop round (circle is kept, not acted on).
package com.azoft.carousellayoutmanager

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class CarouselLayoutManager(orientation: Int, val isCircleLayout: Boolean) :
    LinearLayoutManager(null, orientation, false) {

    /** Changes a child by its distance from the centre, in item sizes (0 is centred). */
    interface PostLayoutListener {
        fun transformChild(child: View, itemPositionToCenterDiff: Float, orientation: Int)
    }

    interface OnCenterItemSelectionListener {
        fun onCenterItemChanged(adapterPosition: Int)
    }

    companion object {
        const val HORIZONTAL = RecyclerView.HORIZONTAL
        private const val INVALID_POSITION = RecyclerView.NO_POSITION
    }

    private var postLayoutListener: PostLayoutListener? = null
    private val selectionListeners = ArrayList<OnCenterItemSelectionListener>()
    private var centerItemPosition = INVALID_POSITION

    /** How many items stay visible on each side of the centred one. */
    var maxVisibleItems: Int = 2
        set(value) {
            field = value
            requestLayout()
        }

    fun setPostLayoutListener(postLayoutListener: PostLayoutListener?) {
        this.postLayoutListener = postLayoutListener
        requestLayout()
    }

    fun addOnItemSelectionListener(listener: OnCenterItemSelectionListener) {
        selectionListeners.add(listener)
    }

    /** The adapter position of the child nearest the centre, or INVALID_POSITION. */
    fun getCenterItemPosition(): Int = centerChild()?.let { getPosition(it) } ?: INVALID_POSITION

    /** Signed distance, in pixels, from the centre of [child] to the centre of the layout. */
    fun offsetToCenter(child: View): Int =
        if (orientation == RecyclerView.HORIZONTAL) {
            (getDecoratedLeft(child) + getDecoratedRight(child)) / 2 - (paddingLeft + (width - paddingLeft - paddingRight) / 2)
        } else {
            (getDecoratedTop(child) + getDecoratedBottom(child)) / 2 - (paddingTop + (height - paddingTop - paddingBottom) / 2)
        }

    private fun centerChild(): View? {
        var best: View? = null
        for (i in 0 until childCount) {
            val child = getChildAt(i) ?: continue
            if (best == null || Math.abs(offsetToCenter(child)) < Math.abs(offsetToCenter(best))) best = child
        }
        return best
    }

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        afterMove()
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        val scrolled = super.scrollHorizontallyBy(dx, recycler, state)
        afterMove()
        return scrolled
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        val scrolled = super.scrollVerticallyBy(dy, recycler, state)
        afterMove()
        return scrolled
    }

    private fun afterMove() {
        for (i in 0 until childCount) {
            val child = getChildAt(i) ?: continue
            val size = if (orientation == RecyclerView.HORIZONTAL) getDecoratedMeasuredWidth(child) else getDecoratedMeasuredHeight(child)
            val diff = if (size == 0) 0f else offsetToCenter(child).toFloat() / size
            val listener = postLayoutListener
            if (listener != null) listener.transformChild(child, diff, orientation) else child.alpha = 1f
            if (Math.abs(diff) > maxVisibleItems + 0.5f) child.alpha = 0f
        }
        val center = getCenterItemPosition()
        if (center != centerItemPosition) {
            centerItemPosition = center
            // Told after the layout or scroll pass, so a listener may change the adapter.
            Handler(Looper.getMainLooper()).post {
                if (center == centerItemPosition) selectionListeners.toList().forEach { it.onCenterItemChanged(center) }
            }
        }
    }
}
