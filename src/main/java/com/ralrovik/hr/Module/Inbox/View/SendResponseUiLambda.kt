/*
 * Handles a saved response on the UI thread. Only an "approved" result shows a toast, reloads the
 * inbox and clears the selection and extra buttons; other results do nothing here.
 */
package com.ralrovik.hr.Module.Inbox.View

import android.os.Handler
import android.widget.Toast

class SendResponseUiLambda(
    private val parent: SendResponseAsyncLambda
) : (FragmentApprovalInbox) -> Unit {
    override fun invoke(it: FragmentApprovalInbox) {
        if (parent.result == "approved") {
            // Handler() binds to the current thread's looper, so the work runs after the current
            // UI callback has finished.
            Handler().post(object : Runnable {
                override fun run() {
                    Toast.makeText(
                        parent.inbox.context,
                        "Data berhasil anda setujui",
                        Toast.LENGTH_SHORT
                    ).show()
                    parent.inbox.refreshApprovalInbox(parent.inbox.activity!!)
                    parent.inbox.hiddenButtonMore(parent.view)
                    parent.inbox.unSelectListView(parent.view)
                }
            })
        }
    }
}
