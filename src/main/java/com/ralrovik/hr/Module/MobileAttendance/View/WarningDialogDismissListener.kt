/*
 * Click listener that dismisses the AlertDialog it was built with, ignoring the clicked view.
 */
package com.ralrovik.hr.Module.MobileAttendance.View

import android.view.View

import androidx.appcompat.app.AlertDialog

internal class WarningDialogDismissListener(private val dialog: AlertDialog) : View.OnClickListener {

    override fun onClick(v: View?) {

        dialog.dismiss()


    }
}
