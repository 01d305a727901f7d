package com.ralrovik.hr.Module.Inbox.Controller

import com.ralrovik.hr.Module.Inbox.Model.WorkflowTypeModel
import com.ralrovik.hr.Module.Inbox.Service.ApprovalHelper

/**
 * Loads the workflow types of the signed-in user for the inbox filter. The call blocks, so callers
 * run it off the main thread.
 */
class WorkflowController {

    /**
     * Appends the GetListWorkflow entries (led by the "Pilih Aplikasi" prompt) to listOfWorkflow.
     * The callback gets true with an empty message, or false with the error text.
     */
    fun getWorkflowList(listOfWorkflow: ArrayList<WorkflowTypeModel>, callback: (Boolean, String) -> Unit) {
        var result = true
        var message = ""
        try {
            listOfWorkflow.addAll(ApprovalHelper().getListWorkflow())
        } catch (e: Exception) {
            result = false
            message = e.message ?: "Gagal memuat type"
        }
        callback(result, message)
    }
}
