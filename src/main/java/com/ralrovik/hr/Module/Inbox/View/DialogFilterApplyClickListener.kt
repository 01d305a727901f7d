/*
 * Applies the filter dialog's choices to the approval inbox. It drops the current selection and
 * hides the approve, reject and action buttons. It then stores the chosen workflow and keyword on
 * the fragment, restarts paging and requests a fresh first page. Last, it records the spinner
 * position and closes the dialog.
 */
package com.ralrovik.hr.Module.Inbox.View

import android.app.Dialog
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import com.ralrovik.hr.Animation.ViewAnimation
import com.ralrovik.hr.R
import com.google.android.material.floatingactionbutton.FloatingActionButton
import kotlin.jvm.internal.Ref

class DialogFilterApplyClickListener(
    private val filter: DialogFilterClickListener,
    private val spinnerWorkflow: Ref.ObjectRef<Spinner?>,
    private val editTextKeyword: Ref.ObjectRef<EditText?>,
    private val dialog: Ref.ObjectRef<Dialog>
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // A filtered reload starts a new result set, so the items selected in the previous list
        // are discarded.
        filter.inbox.listOfSelected.clear()
        if (filter.inbox.listOfSelected != null && filter.inbox.listOfSelected.size > 0) {
            val fab = filter.anchorView.findViewById<FloatingActionButton>(R.id.floatingAction)
            fab.visibility = View.VISIBLE
        } else {
            val linearLayoutApprove =
                filter.anchorView.findViewById<LinearLayout>(R.id.linearLayoutApprove)
            linearLayoutApprove.visibility = View.GONE

            val linearLayoutReject =
                filter.anchorView.findViewById<LinearLayout>(R.id.linearLayoutReject)
            linearLayoutReject.visibility = View.GONE

            val fab = filter.anchorView.findViewById<FloatingActionButton>(R.id.floatingAction)
            fab.visibility = View.GONE
            ViewAnimation().rotateFab(
                filter.anchorView.findViewById<FloatingActionButton>(R.id.floatingAction),
                !filter.inbox.rotate
            )
        }
        filter.inbox.workflowName = spinnerWorkflow.element!!.selectedItem.toString()
        // The "Pilih Aplikasi" label is not sent as a workflow name; it becomes an empty string.
        if (filter.inbox.workflowName == "Pilih Aplikasi") {
            filter.inbox.workflowName = ""
        }
        // ApprovalInboxAsyncLambda reads this flag and replaces listOfCurrentInbox with the
        // incoming page instead of appending to it.
        filter.inbox.statusRefresh = true
        filter.inbox.keyword = editTextKeyword.element!!.text.toString()
        // Paging restarts at page 1. firstVisible is the position that ApprovalInboxUiLambda later
        // passes to setSelection.
        filter.inbox.page = 1
        filter.inbox.firstVisible = 1
        // Reloads with the fragment's stored date range and status together with the new workflow
        // name and keyword. The !! on the range fields throws if either range field is still null.
        filter.inbox.getApprovalInbox(
            filter.anchorView,
            filter.inbox.rangeDataFrom!!,
            filter.inbox.rangeDataTo!!,
            filter.inbox.statusInbox,
            filter.inbox.workflowName,
            filter.inbox.keyword,
            filter.inbox.page,
            ""
        )
        // Saved in workflowIndex, which the reset button sets back to 0.
        filter.inbox.workflowIndex = spinnerWorkflow.element!!.selectedItemPosition
        // The dialog is built non-cancelable, so back and outside touches do not close it. This
        // call and the close icon are the ways it is dismissed.
        dialog.element.cancel()
    }
}
