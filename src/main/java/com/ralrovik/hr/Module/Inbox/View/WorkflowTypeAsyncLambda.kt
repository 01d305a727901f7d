/*
 * Fetches the workflow names in the background and stores them in the fragment's listOfWorkflow.
 * It then fills the filter spinner on the UI thread through WorkflowTypeUiLambda.
 */
package com.ralrovik.hr.Module.Inbox.View

import android.view.View
import android.widget.Spinner
import com.ralrovik.hr.Module.Inbox.Service.ApprovalHelper
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

class WorkflowTypeAsyncLambda(
    val inbox: FragmentApprovalInbox,
    val view: View,
    val spinnerWorkflow: Spinner
) : (AnkoAsyncContext<FragmentApprovalInbox>) -> Unit {
    override fun invoke(async: AnkoAsyncContext<FragmentApprovalInbox>) {
        inbox.listOfWorkflow = ApprovalHelper().getListWorkflow()
        // The UI lambda reads the list back from the fragment field, not from a parameter.
        async.uiThread(WorkflowTypeUiLambda(this))
    }
}
