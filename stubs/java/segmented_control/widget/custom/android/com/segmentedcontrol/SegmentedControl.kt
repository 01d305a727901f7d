// Stand-in for SegmentedControl (segmented_control.widget.custom.android.com.segmentedcontrol),
// not served by any registry: a horizontal row of segments, one selected at a time. The segments
// are the TextViews the layout puts inside it, or the items of a string array given as
// android:entries. A tap on an unselected segment asks the listener and selects it on true;
// setSelectedSegment selects without asking.
package segmented_control.widget.custom.android.com.segmentedcontrol

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import segmented_control.widget.custom.android.com.segmentedcontrol.item_row_column.SegmentViewHolder
import segmented_control.widget.custom.android.com.segmentedcontrol.listeners.OnSegmentSelectRequestListener

class SegmentedControl @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val holders = ArrayList<SegmentViewHolder>()
    private var listener: OnSegmentSelectRequestListener? = null
    private val accent = Color.parseColor("#2196F3")

    init {
        orientation = HORIZONTAL
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.entries))
        val entries = a.getTextArray(0)
        a.recycle()
        entries?.forEach { addView(TextView(context).apply { text = it }) }
        background = GradientDrawable().apply {
            setStroke((resources.displayMetrics.density + 0.5f).toInt(), accent)
            setColor(Color.WHITE)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        collectSegments()
    }

    private fun collectSegments() {
        holders.clear()
        for (i in 0 until childCount) {
            val view = getChildAt(i) as? TextView ?: continue
            val holder = SegmentViewHolder(holders.size, view)
            holders.add(holder)
            view.gravity = Gravity.CENTER
            view.layoutParams = LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
            val pad = (8 * resources.displayMetrics.density).toInt()
            view.setPadding(pad, pad, pad, pad)
            view.isClickable = true
            view.setOnClickListener { onSegmentClick(holder) }
        }
        paint()
    }

    fun setOnSegmentSelectRequestListener(listener: OnSegmentSelectRequestListener?) {
        this.listener = listener
    }

    /** Selects the segment at [absolutePosition] (no request to the listener). */
    fun setSelectedSegment(absolutePosition: Int) {
        if (holders.isEmpty()) collectSegments()
        holders.forEach { it.segmentView.isSelected = it.absolutePosition == absolutePosition }
        paint()
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        holders.forEach { it.segmentView.isEnabled = enabled }
    }

    private fun onSegmentClick(holder: SegmentViewHolder) {
        if (!isEnabled || holder.isSelected) return
        if (listener?.onSegmentSelectRequest(holder) != false) {
            setSelectedSegment(holder.absolutePosition)
        }
    }

    private fun paint() {
        for (holder in holders) {
            val selected = holder.isSelected
            holder.segmentView.setBackgroundColor(if (selected) accent else Color.TRANSPARENT)
            holder.segmentView.setTextColor(if (selected) Color.WHITE else accent)
        }
    }
}
