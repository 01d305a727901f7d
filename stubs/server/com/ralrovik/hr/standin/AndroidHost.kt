// Stand-in for the Android host's part when the app runs under Robolectric: it starts the manifest's launcher
// activity, lets the main looper and the app's background work run, gives each step a display frame, starts each
// activity the app asks for (as Android would) and reads what the screen shows.
package com.ralrovik.hr.standin

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer

class AndroidHost {
    val app = RuntimeEnvironment.getApplication()
    private val controllers = mutableListOf<ActivityController<out Activity>>()
    private val resultTo = mutableMapOf<Activity, Activity>()
    /** The intents the app sent to other apps (a viewer, a browser), which no activity here answers. */
    val outside = mutableListOf<Intent>()
    val current: Activity? get() = controllers.lastOrNull { !it.get().isFinishing }?.get()

    // the display's frames come only as the app's clock moves on in run(), not by themselves while the looper idles
    init { ShadowChoreographer.setPaused(true) }

    /** Starts the activity the manifest names as launcher. */
    fun launch(): Activity = start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)

    @Suppress("UNCHECKED_CAST")
    fun start(intent: Intent): Activity {
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val controller = Robolectric.buildActivity(type, intent).setup()
        controllers.add(controller)
        return controller.get()
    }

    /**
     * Lets the app run for up to [millis] of its clock: the main looper's tasks, the background threads' answers,
     * and each activity the app starts, which is started here in turn. Returns the activity in front.
     */
    fun run(millis: Long, step: Long = 100): Activity? {
        var left = millis
        while (left > 0) {
            Thread.sleep(20)
            // the background work under way ends before the app's clock moves on, however fast this machine runs
            awaitBackground()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step))
            // a frame of the display: the views in front see their pre-draw pass
            current?.window?.decorView?.viewTreeObserver?.dispatchOnPreDraw()
            left -= step
            val next = shadowOf(app).nextStartedActivity ?: controllers.asSequence().mapNotNull {
                shadowOf(it.get()).nextStartedActivity
            }.firstOrNull()
            // an activity started for a result hands it, when it finishes, to the one that asked (as Android does)
            val asked = if (next != null) current?.let { shadowOf(it).nextStartedActivityForResult } else null
            if (next != null && next.component == null) outside.add(next)
            if (next != null && next.component != null) {
                val caller = current
                val started = start(next)
                if (caller != null && asked != null && asked.requestCode >= 0 && asked.intent.filterEquals(next)) resultTo[started] = caller
            }
            resultTo.keys.firstOrNull { it.isFinishing }?.let { done ->
                shadowOf(resultTo.remove(done)!!).receiveResult(done.intent, shadowOf(done).resultCode, shadowOf(done).resultIntent)
            }
        }
        return current
    }

    /**
     * Ends the app after a test: the background work ends and hands its results to the screens (until none is left
     * at work), each activity is destroyed (its window taken off the display, which dismisses its snackbar), and what
     * that starts ends too, so that none of it reaches the next test.
     */
    fun close() {
        var rounds = 0
        do {
            awaitBackground(30_000)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        } while (busy() && ++rounds < 20)
        controllers.asReversed().filter { !it.get().isDestroyed }.forEach { it.close() }
        // an answer that reaches a destroyed screen may fail there, as the ended app's would; the rest still run
        var left = 20
        while (runCatching { shadowOf(Looper.getMainLooper()).idle() }.isFailure && --left > 0) continue
        awaitBackground(30_000)
    }

    /** Waits up to [millis] while the background work is under way. */
    private fun awaitBackground(millis: Long = 10_000) {
        val end = System.nanoTime() + millis * 1_000_000
        while (System.nanoTime() < end && busy()) Thread.sleep(2)
    }

    /** Whether a pool thread (the app's or the stand-in's) is at work, not waiting for a task. */
    private fun busy() = Thread.getAllStackTraces().any { (thread, stack) ->
        thread != Thread.currentThread() && (thread.state == Thread.State.RUNNABLE || thread.state == Thread.State.BLOCKED) &&
            stack.any { it.className == "java.util.concurrent.ThreadPoolExecutor" && it.methodName == "runWorker" }
    }

    /** Runs until an activity of [name] is in front, or [millis] pass. */
    fun runUntil(name: String, millis: Long = 30_000): Activity? {
        var left = millis
        while (left > 0 && current?.javaClass?.simpleName != name) { run(200); left -= 200 }
        return current
    }

    /**
     * Presses Back on the activity in front. When it finishes, Android hands its result to the activity below (if
     * that one started it for a result) and resumes it.
     */
    fun back(): Activity? {
        val top = controllers.last { !it.get().isFinishing }
        top.get().onBackPressed()
        run(200)
        if (top.get().isFinishing) controllers.lastOrNull { !it.get().isFinishing }?.let { below ->
            runCatching { shadowOf(below.get()).receiveResult(top.get().intent, shadowOf(top.get()).resultCode, shadowOf(top.get()).resultIntent) }
            below.pause().resume()
        }
        return run(200)
    }

    /** The visible texts of the activity in front, one per line, under its class name. */
    fun screen(): String {
        val activity = current ?: return "(no activity)"
        val lines = mutableListOf("== ${activity.javaClass.simpleName} ==")
        fun walk(view: View) {
            if (view.visibility != View.VISIBLE) return
            when (view) {
                is EditText -> lines.add("[${view.text.ifEmpty { view.hint ?: "" }}]")
                is TextView -> if (view.text.isNotBlank()) lines.add(view.text.toString())
            }
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(activity.window.decorView)
        return lines.joinToString("\n")
    }
}
