package com.ralrovik.hr.Module.Global.Service

/**
 * Callback contract for a view holder that is told when it is selected and when that state clears.
 */
interface ItemTouchHelperViewHolder {

    fun onItemSelected()

    fun onItemClear()

}
