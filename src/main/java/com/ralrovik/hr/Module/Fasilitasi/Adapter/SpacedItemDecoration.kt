package com.ralrovik.hr.Module.Fasilitasi.Adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Gaps (in px) for a vertical list: horizontalSpacing on both sides of every row and
 * verticalSpacing between two rows, none above the first.
 */
class SpacedItemDecoration(private val horizontalSpacing: Int, private val verticalSpacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        outRect.left = horizontalSpacing
        outRect.right = horizontalSpacing
        outRect.top = if (position > 0) verticalSpacing else 0
    }
}
