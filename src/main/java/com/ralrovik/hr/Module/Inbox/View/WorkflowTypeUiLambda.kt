/*
 * Puts the workflow names stored on the fragment into the filter dialog's spinner.
 */
package com.ralrovik.hr.Module.Inbox.View

import android.widget.ArrayAdapter

class WorkflowTypeUiLambda(
    private val parent: WorkflowTypeAsyncLambda
) : (FragmentApprovalInbox) -> Unit {
    override fun invoke(it: FragmentApprovalInbox) {
        // With an empty list, the spinner keeps whatever adapter it already had.
        if (parent.inbox.listOfWorkflow.size > 0) {
            val adapter =
                ArrayAdapter(
                    parent.view.context,
                    android.R.layout.simple_spinner_dropdown_item,
                    parent.inbox.listOfWorkflow
                )
            // The same dropdown layout is used for both the closed spinner and its dropdown rows.
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            parent.spinnerWorkflow.adapter = adapter
        }
    }
}
