/*
 * Stateless helpers for the self-reset-password screens that keep no fields, so each call works
 * only on the context and views passed in. checkErrorMessage turns server error text into display
 * text, and showError can present any text in a one-button dialog.
 */
package com.ralrovik.hr.Module.SelfResetPassword.Helper

import android.app.Activity
import android.content.Context
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import com.ralrovik.hr.R
import libs.mjn.prettydialog.PrettyDialog
import libs.mjn.prettydialog.PrettyDialogCallback

object SelfResetPasswordHelper {

    /**
     * Builds a new dialog on each call; outside decides whether tapping beyond it closes it, and
     * OK closes it through the captured dialog reference.
     */
    fun showError(context: Context, message: String, outside: Boolean = true) {

        val dialog = PrettyDialog(context)
        dialog.setCanceledOnTouchOutside(outside)
        dialog.setTitle("Perhatian")
            .setIcon(R.drawable.pdlg_icon_close, R.color.pdlg_color_red, null)
            .setMessage(message)
            .addButton(
                "OK",
                R.color.pdlg_color_white,
                R.color.pdlg_color_red,
                PrettyDialogCallback {
                    dialog.dismiss()
                })
            .show()
    }

    /**
     * Shows the password only while the icon is held: pressing switches to plain text and
     * releasing masks it again.
     */
    fun initTogglePassword(imageView: ImageView, editText: EditText) {
        imageView.setOnTouchListener { _, motionEvent ->

            val selectionStart = editText.selectionStart

            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> {
                    // show password
                    editText.transformationMethod = HideReturnsTransformationMethod.getInstance()
                }
                MotionEvent.ACTION_UP -> {
                    // hide password
                    editText.transformationMethod = PasswordTransformationMethod.getInstance()

                }
            }

            // Puts the cursor back where it was, since changing the transformation method can move
            // it.
            editText.setSelection(selectionStart)

            // Consuming ACTION_DOWN is what keeps ACTION_UP coming to this listener; returning
            // false would leave the password shown.
            true
        }
    }

    /**
     * Branches are tried in order, the first match wins, and a message matching none is returned
     * unchanged. Only the first check ignores case, so "3 incorrect answers" hits the incorrect
     * answers branch, while "Incorrect answers" falls through to the Incorrect answer branch.
     */
    fun checkErrorMessage(context: Context, message: String): String {
        return when {
            message.contains("old password", true) -> context.getString(R.string.srp_lbl_wrongoldpass)
            message.contains("retype a valid captcha") -> context.getString(R.string.srp_lbl_retypecaptcha)
            message.contains("Please enter a strong password") -> context.getString(R.string.srp_lbl_retypepassword)
            message.contains("change password failed") -> context.getString(R.string.srp_lbl_changefailed)
            // These patterns contain non-breaking spaces, a curly apostrophe and an HTML tag, so
            // only server text with those exact characters matches.
            message.contains("Your\u00A0<strong>handphone\u00A0no") -> context.getString(R.string.srp_lbl_datanotfound)
            message.contains("your\u00A0request can\u2019t be\u00A0processed. Once your account is unlocked") -> context.getString(R.string.srp_lbl_datanotfoundext)
            message.contains("incorrect answers") -> "Maaf, Jawaban salah mencapai batas maksimum"
            message.contains("Incorrect answer") -> "Maaf, Jawaban atas pertanyaan anda salah"
            else -> message
        }
    }

    fun hideKeyboard(context: Context, v: View?) {
        val imm: InputMethodManager =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // With no view given, the activity's focused view or its window supplies the window token.
        val view = v ?: (context as? Activity)?.currentFocus ?: (context as? Activity)?.window?.decorView ?: View(context)
        imm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

}
