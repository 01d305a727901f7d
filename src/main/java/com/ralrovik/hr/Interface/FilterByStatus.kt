/*
 * Callback contract for handing a selected RangeDataModel back to a listener.
 */
package com.ralrovik.hr.Interface

import com.ralrovik.hr.Module.Inbox.Model.RangeDataModel

interface FilterByStatus {
    fun onClick(rangeData: RangeDataModel)
}
