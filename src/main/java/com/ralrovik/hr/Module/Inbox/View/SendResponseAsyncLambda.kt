/*
 * Sends one workflow task's result and note from a background thread through ApprovalHelper. The
 * UI follow-up is handed to SendResponseUiLambda.
 */
package com.ralrovik.hr.Module.Inbox.View

import android.util.Log
import android.view.View
import com.ralrovik.hr.Module.Inbox.Service.ApprovalHelper
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

/**
 * result and view are public because SendResponseUiLambda reads them through its parent reference.
 */
class SendResponseAsyncLambda(
    val inbox: FragmentApprovalInbox,
    private val wfguid: String,
    private val taskguid: String,
    private val note: String,
    val result: String,
    val view: View
) : (AnkoAsyncContext<FragmentApprovalInbox>) -> Unit {
    /**
     * A send failure is only logged; SendResponseUiLambda is scheduled only when the server
     * reported the response as saved.
     */
    override fun invoke(async: AnkoAsyncContext<FragmentApprovalInbox>) {
        // Stays false when sendResponseInbox throws, so a failed call queues no UI work.
        var isSent = false
        try {
            isSent = ApprovalHelper().sendResponseInbox(wfguid, taskguid, note, result)
        } catch (err: Exception) {
            Log.e("Error", "Gagal melakukan response inbox")
        } finally {
            if (isSent) async.uiThread(SendResponseUiLambda(this))
        }
    }
}
