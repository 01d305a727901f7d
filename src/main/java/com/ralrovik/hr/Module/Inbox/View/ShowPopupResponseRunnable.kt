/*
 * Shows the not-approved toast and closes the dialog held by PopupResponseClickListener. It then
 * reloads the inbox and clears the list selection and extra buttons.
 */
package com.ralrovik.hr.Module.Inbox.View

import android.widget.Toast

class ShowPopupResponseRunnable(
    private val parent: PopupResponseClickListener
) : Runnable {
    override fun run() {
        Toast.makeText(parent.context, "Data tidak anda setujui", Toast.LENGTH_SHORT).show()
        parent.dialog.element.cancel()
        parent.inbox.refreshApprovalInbox(parent.inbox.activity!!)
        parent.inbox.hiddenButtonMore(parent.view)
        parent.inbox.unSelectListView(parent.view)
    }
}
