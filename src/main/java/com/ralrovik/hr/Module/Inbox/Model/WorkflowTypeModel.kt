/*
 * Pairs a workflow id and a name, and toString returns the name, so the name must not be null.
 */
package com.ralrovik.hr.Module.Inbox.Model

class WorkflowTypeModel(
    var VWFID: String?,
    var VWFNAME: String?
) {
    override fun toString(): String {
        return VWFNAME!!
    }
}
