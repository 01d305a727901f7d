// What a user does in the log-in and account tests: reads and taps the dialog in front, types digits into boxes,
// opens the "Akun" tab and logs out, opens an entry of the login screen's "Lupa password?" popup.
package com.ralrovik.hr.Module.Login

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ralrovik.hr.R
import com.ralrovik.hr.standin.AndroidHost
import org.robolectric.shadows.ShadowDialog

private fun dialogViews(): List<View> {
    val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } ?: return emptyList()
    val views = mutableListOf<View>()
    fun walk(v: View) { views.add(v); if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i)) }
    walk(dialog.window!!.decorView)
    return views
}

/** The texts of the dialog in front, "" when none shows. */
fun dialogText(): String = dialogViews().filterIsInstance<TextView>().joinToString("\n") { it.text }

fun tapDialogButton(text: String) = dialogViews().filterIsInstance<Button>().first { it.text == text }.performClick()

/** Types [digits] into the boxes [ids], one a box. */
fun Activity.typeDigits(digits: String, vararg ids: Int) =
    digits.forEachIndexed { i, c -> findViewById<EditText>(ids[i]).setText(c.toString()) }

/** From the home screen: the "Akun" tab, then logout and "Ya"; returns the login screen. */
fun AndroidHost.logOutFromAccountTab(): Activity {
    current!!.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_my_account
    run(1000)
    current!!.findViewById<View>(R.id.buttonLogout).performClick()
    tapDialogButton("Ya")
    return runUntil("ActivityLogin")!!.also { run(2000) }
}

/** From the launcher: the login screen's "Lupa password?" popup, then its entry [entry]. */
fun AndroidHost.openResetPopup(entry: Int): Activity {
    launch()
    val login = runUntil("ActivityLogin")!!
    run(2000)
    login.findViewById<View>(R.id.textViewForgotPassword).performClick()
    tapDialogButton(login.getString(entry))
    run(300)
    return current!!.also { run(2000) }
}
