/*
 * Callback contract for an adapter that is told when a list item is moved or dismissed.
 */
package com.ralrovik.hr.Module.Global.Service

interface ItemTouchHelperAdapter {

    fun onItemMove(fromPosition: Int, toPosition: Int): Boolean

    fun onItemDismiss(position: Int)
}
