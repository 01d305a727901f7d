// What a user does in the help centre in the tests: open it from the home grid, tap list rows, read and tap dialogs,
// pick a file, and hand a finished screen's result back to the one that asked for it.
package com.ralrovik.hr.Module.PusatBantuan

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.ralrovik.hr.logIn
import com.ralrovik.hr.standin.AndroidHost
import com.ralrovik.hr.tapHomeMenu
import java.io.File
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** Logs in as [userId] and opens the help centre from the home grid. */
fun AndroidHost.openHelpCentre(userId: String = "siti", password: String = "Siti2024"): Activity {
    logIn(userId, password)
    tapHomeMenu("Pusat Bantuan", 3000)
    return runUntil("ActivityPusatBantuan")!!
}

/** [activity] made again from its saved state, as Android does after a rotation; the caller closes it. */
fun rotated(activity: Activity): ActivityController<out Activity> {
    val state = Bundle()
    InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(activity, state)
    return Robolectric.buildActivity(activity.javaClass, activity.intent).setup(state)
}

/** Taps row [i] of [recycler] and lets the app run. */
fun AndroidHost.tapRow(recycler: RecyclerView, i: Int, millis: Long = 2000): Activity? {
    run(300)
    recycler.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
    return run(millis)
}

/** The texts of every visible TextView under [view]. */
fun texts(view: View): List<String> {
    val found = mutableListOf<String>()
    fun walk(v: View) {
        if (v.visibility != View.VISIBLE) return
        if (v is TextView && v.text.isNotBlank()) found.add(v.text.toString())
        if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
    }
    walk(view)
    return found
}

fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()

fun dialogTexts(): List<String> = texts(latestDialog().window!!.decorView)

/** Taps the button of the latest dialog that shows [text]. */
fun AndroidHost.tapDialogButton(text: String, millis: Long = 1000) {
    fun find(v: View): View? = if (v is TextView && v.text.toString() == text) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
    find(latestDialog().window!!.decorView)!!.performClick()
    run(millis)
}

/** A file of [size] bytes in the app's cache, as the file picker would hand it over. */
fun fileUri(activity: Activity, name: String, size: Int): Uri {
    val file = File(activity.cacheDir, name)
    file.writeBytes(ByteArray(size) { (it % 251).toByte() })
    return Uri.fromFile(file)
}

/** Answers the file picker (a chooser) that [activity] has just opened with [uri]. */
fun AndroidHost.pickFile(activity: Activity, uri: Uri) {
    val chooser = Intent.createChooser(Intent(Intent.ACTION_GET_CONTENT), "")
    shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, Intent().setData(uri))
    run(1000)
}

/** Back on [activity] after the screen above it closed: Android resumes it. */
fun AndroidHost.backTo(activity: Activity, millis: Long = 3000) {
    InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity)
    run(millis)
}

/** Hands the result that [callee] finished with back to [caller], as Android does. */
fun AndroidHost.deliverResult(caller: Activity, callee: Activity) {
    shadowOf(caller).receiveResult(callee.intent, shadowOf(callee).resultCode, shadowOf(callee).resultIntent)
    run(1000)
}
