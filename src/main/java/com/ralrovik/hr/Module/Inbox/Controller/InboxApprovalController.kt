package com.ralrovik.hr.Module.Inbox.Controller

import com.ralrovik.hr.Module.Inbox.Model.InboxModel
import com.ralrovik.hr.Module.Inbox.Service.ApprovalHelper
import com.ralrovik.hr.settings

/**
 * Runs the approval inbox calls of ApprovalHelper for the signed-in user and reports each outcome
 * to the callback as (success, message). The calls block, so callers run them off the main thread.
 */
class InboxApprovalController {

    /**
     * Appends one page of GetAllApproval to listInbox. The callback gets true with an empty
     * message, or false with the error text when the request or its parsing fails.
     */
    fun getListInbox(status: String?, startDate: String?, endDate: String?, workFlowName: String?, search: String?, pageNumber: Int, wfGuid: String, listInbox: ArrayList<InboxModel>, callback: (Boolean, String) -> Unit) {
        var result = true
        var message = ""
        try {
            listInbox.addAll(ApprovalHelper().getAllApproval(settings.username, status, startDate, endDate, workFlowName, search, pageNumber, wfGuid))
        } catch (e: Exception) {
            result = false
            message = e.message ?: "Terjadi kesalahan dalam memuat data"
        }
        callback(result, message)
    }

    /**
     * Sends one response through PostResponseApproval. The callback gets true with the success
     * text for the result sent, or false with a failure text.
     */
    fun sendResponse(wfguid: String, taskguid: String, note: String, result: String, callback: (Boolean, String) -> Unit) {
        var isSuccessful = false
        var message = "Gagal memproses data"
        try {
            isSuccessful = ApprovalHelper().sendResponseInbox(wfguid, taskguid, note, result)
        } catch (e: Exception) {
            message = "Gagal melakukan response inbox"
        }
        if (isSuccessful) {
            message = when (result) {
                "approved" -> "Data berhasil anda setujui"
                "rejected" -> "Data berhasil anda tolak"
                "returned" -> "Data berhasil anda kembalikan"
                else -> "Data berhasil diproses"
            }
        }
        callback(isSuccessful, message)
    }
}
