/*
 * Builds and shows the inbox filter popup and wires its close, reset and apply controls to their
 * listener classes. The dialog, spinner and keyword field are held in Ref.ObjectRef wrappers, so
 * those separate listeners work on the same instances created here. The spinner is filled through
 * the fragment's getWorkflowTypeList before the dialog is shown.
 */
package com.ralrovik.hr.Module.Inbox.View

import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import com.ralrovik.hr.R
import kotlin.jvm.internal.Ref

class DialogFilterClickListener(
        val inbox: FragmentApprovalInbox,
        val anchorView: View
) : View.OnClickListener {
    override fun onClick(view: View?) {
        val dialog = Ref.ObjectRef<Dialog>()
        dialog.element = Dialog(anchorView.context)
        // Must come before setContentView, because a window feature cannot be requested once
        // content has been added.
        dialog.element.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Back presses and outside touches do not close the dialog; only the close icon and the
        // apply button cancel it.
        dialog.element.setCancelable(false)
        dialog.element.setContentView(R.layout.popup_filter_inbox)
        val window = dialog.element.window!!
        val windowAttr = window.attributes
        windowAttr.gravity = Gravity.TOP
        // Masking with the inverse clears only FLAG_ALLOW_LOCK_WHILE_SCREEN_ON and keeps every
        // other flag. Reassigning the attributes on the next line applies both changes.
        windowAttr.flags = windowAttr.flags and WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON.inv()
        window.attributes = windowAttr
        val spinnerWorkflow = Ref.ObjectRef<Spinner?>()
        spinnerWorkflow.element = dialog.element.findViewById(R.id.spinnerApplication)
        val buttonReset = dialog.element.findViewById<Button>(R.id.buttonReset)
        val buttonFilter = dialog.element.findViewById<Button>(R.id.buttonFilter)
        val editTextKeyword = Ref.ObjectRef<EditText?>()
        editTextKeyword.element = dialog.element.findViewById(R.id.editTextKeyword)
        val imageViewClose = dialog.element.findViewById<ImageView>(R.id.imageViewClose)
        // Pre-filled from keywordFilter, which the reset button clears. The apply button stores
        // the typed text in keyword.
        editTextKeyword.element!!.setText(inbox.keywordFilter)
        imageViewClose.setOnClickListener(DialogFilterCancelClickListener(dialog))
        buttonReset.setOnClickListener(DialogFilterResetClickListener(this, spinnerWorkflow, editTextKeyword))
        buttonFilter.setOnClickListener(DialogFilterApplyClickListener(this, spinnerWorkflow, editTextKeyword, dialog))
        // Runs on every opening, so the workflow list is fetched again for each newly built
        // spinner.
        inbox.getWorkflowTypeList(
            anchorView,
            spinnerWorkflow.element!!
        )
        dialog.element.show()
    }
}
