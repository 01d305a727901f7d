/*
 * Fetches the highlight list off the UI thread, stores it in the shared listOfHighlight reference,
 * then queues InfoPentingHighlightUpdate on the UI thread, which reads that reference back through
 * this loader.
 */
package com.ralrovik.hr.Module.Home.View

import android.util.Log
import android.view.View
import com.ralrovik.hr.Module.InfoPenting.Service.InfoPentingHelper
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

class InfoPentingLoader(val fragment: FragmentHome,
                        val listOfHighlight: Ref.ObjectRef<Any?>,
                        val view: View) : (AnkoAsyncContext<FragmentHome>) -> Unit {

    override fun invoke(it: AnkoAsyncContext<FragmentHome>) {
        try
        {
            val helper = InfoPentingHelper()
            listOfHighlight.element = helper.getAllInfoPenting(view.context)
        }
        catch (ex: Exception)
        {
            Log.e("Error getInfoPenting", ex.toString())
            // On failure this step is queued first, ahead of the highlight step from finally.
            it.uiThread(InfoPentingUpdater(view))
        }
        finally
        {
            it.uiThread(InfoPentingHighlightUpdate(this))
        }
    }

}
