/*
 * Loads profile info off the UI thread, then queues ProfileInfoResultUpdate, which may set the
 * shared status flag, and ProfileMenuUpdate, which builds the profile menu only if that flag is
 * true.
 */
package com.ralrovik.hr.Module.Home.View

import android.util.Log
import android.view.View
import com.ralrovik.hr.Module.Profile.Service.ProfileHelper
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

class ProfileInfoLoader(val fragment: FragmentHome,
                        val view: View,
                        val status: Ref.BooleanRef) : (AnkoAsyncContext<FragmentHome>) -> Unit {

    override fun invoke(it: AnkoAsyncContext<FragmentHome>) {
        try
        {
            val helper = ProfileHelper()
            // A null result throws, so only the menu step runs.
            val data = helper.getProfileInfo(view.context)!!

            it.uiThread(ProfileInfoResultUpdate(this, data))
        }
        catch (ex: Exception)
        {
            Log.e(fragment.TAG, "Exception (getInfoProfile) : $ex")
        }
        finally
        {
            it.uiThread(ProfileMenuUpdate(this))
        }
    }

}
