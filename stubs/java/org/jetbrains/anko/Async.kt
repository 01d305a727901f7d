// Stand-in for Anko's doAsync/uiThread (org.jetbrains.anko, anko-commons), not served by any
// registry: doAsync runs the task on a shared background pool; uiThread posts to the main Looper.
package org.jetbrains.anko

import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.atomic.AtomicInteger

/** What a doAsync task sees: a weak reference to the object doAsync was called on. */
class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

/** The pool doAsync tasks run on (daemon threads, so they never keep the JVM alive). */
object BackgroundExecutor {
    private val count = AtomicInteger()
    var executor: ExecutorService = Executors.newCachedThreadPool { r ->
        Thread(r, "anko-async-" + count.incrementAndGet()).apply { isDaemon = true }
    }

    fun <T> submit(task: () -> T): Future<T> = executor.submit(task)
}

private val crashLogger = { throwable: Throwable -> throwable.printStackTrace() }

/** Runs [task] on a background thread; a throwable it raises goes to [exceptionHandler]. */
fun <T> T.doAsync(
    exceptionHandler: ((Throwable) -> Unit)? = crashLogger,
    task: AnkoAsyncContext<T>.() -> Unit
): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    return BackgroundExecutor.submit {
        try {
            context.task()
        } catch (thr: Throwable) {
            exceptionHandler?.invoke(thr)
            Unit
        }
    }
}

/**
 * Runs [f] with the receiver of doAsync on the main thread: at once when already there, else
 * posted to the main Looper. Returns false (and runs nothing) when the receiver is gone.
 */
fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit): Boolean {
    val ref = weakRef.get() ?: return false
    val main = Looper.getMainLooper()
    if (Looper.myLooper() == main) {
        f(ref)
    } else {
        Handler(main).post { f(ref) }
    }
    return true
}
