// Stand-in for CarouselLayoutManager's CenterScrollListener (com.azoft.carousellayoutmanager), not
// served by any registry: when a scroll comes to rest, scrolls on until the item nearest the
// centre is centred.
package com.azoft.carousellayoutmanager

import androidx.recyclerview.widget.RecyclerView

open class CenterScrollListener : RecyclerView.OnScrollListener() {
    private var autoSet = false

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        val layoutManager = recyclerView.layoutManager as? CarouselLayoutManager ?: return
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            if (autoSet) {
                autoSet = false
                return
            }
            val position = layoutManager.getCenterItemPosition()
            val child = layoutManager.findViewByPosition(position) ?: return
            val offset = layoutManager.offsetToCenter(child)
            if (offset != 0) {
                autoSet = true
                if (layoutManager.orientation == CarouselLayoutManager.HORIZONTAL) {
                    recyclerView.smoothScrollBy(offset, 0)
                } else {
                    recyclerView.smoothScrollBy(0, offset)
                }
            }
        } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            autoSet = false
        }
    }
}
