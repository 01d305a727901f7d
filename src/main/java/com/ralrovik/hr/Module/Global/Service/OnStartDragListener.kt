package com.ralrovik.hr.Module.Global.Service

import androidx.recyclerview.widget.RecyclerView

/**
 * Callback for asking that a drag start for the given RecyclerView view holder.
 */
interface OnStartDragListener {

    fun onStartDrag(viewHolder: RecyclerView.ViewHolder)
}
