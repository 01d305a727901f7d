/*
 * Handles the send button of a rejection popup. A non-empty comment is sent with status "rejected"
 * for each selected inbox item, and then ShowPopupResponseRunnable is posted on a Handler. An
 * empty comment only shows a toast. The EditText and Dialog come wrapped in Ref.ObjectRef, so
 * their current element is read when the click happens.
 */
package com.ralrovik.hr.Module.Inbox.View

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.view.View
import android.widget.EditText
import android.widget.Toast
import com.ralrovik.hr.Module.Inbox.Model.InboxModel
import kotlin.jvm.internal.Ref

class PopupResponseClickListener(
    val inbox: FragmentApprovalInbox,
    val editTextComment: Ref.ObjectRef<EditText>,
    val listOfSelected: ArrayList<InboxModel>,
    val view: View,
    val context: Context,
    val dialog: Ref.ObjectRef<Dialog>
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (editTextComment.element.text.toString() != "") {
            val comment = editTextComment.element.text.toString()
            val size = listOfSelected.size
            for (i in 0 until size) {
                // A null guid throws here, after responses for earlier items have already been
                // sent.
                val wfguid = listOfSelected[i].workflowGuid!!
                val tskguid = listOfSelected[i].taskGuid!!
                inbox.sendResponseInbox(view, wfguid, tskguid, comment, "rejected")
            }
            Handler().post(ShowPopupResponseRunnable(this))
        } else {
            val toast = Toast.makeText(view.context, "Kolom komentar tidak boleh kosong", Toast.LENGTH_SHORT)
            toast.show()
        }
    }
}
