/*
 * Returns the filter inputs to their defaults and clears the fragment's keywordFilter and
 * workflowIndex. It does not reload the list or close the dialog.
 */
package com.ralrovik.hr.Module.Inbox.View

import android.view.View
import android.widget.EditText
import android.widget.Spinner
import kotlin.jvm.internal.Ref

class DialogFilterResetClickListener(
    private val filter: DialogFilterClickListener,
    private val spinnerWorkflow: Ref.ObjectRef<Spinner?>,
    private val editTextKeyword: Ref.ObjectRef<EditText?>
) : View.OnClickListener {
    override fun onClick(view: View?) {
        spinnerWorkflow.element!!.setSelection(0)
        editTextKeyword.element!!.setText("")
        filter.inbox.keywordFilter = ""
        filter.inbox.workflowIndex = 0
    }
}
