/*
 * Fetches profile picture info off the UI thread, then queues two UI-thread steps sharing this
 * loader's image and error references: ProfilePictureResultUpdate fills image on success, and
 * ProfilePictureUpdate shows it or a default.
 */
package com.ralrovik.hr.Module.Home.View

import android.view.View
import com.ralrovik.hr.Module.Profile.Service.ProfileHelper
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

class ProfilePictureLoader(val fragment: FragmentHome,
                           val image: Ref.ObjectRef<Any?>,
                           val error: Ref.BooleanRef,
                           val view: View) : (AnkoAsyncContext<FragmentHome>) -> Unit {

    override fun invoke(it: AnkoAsyncContext<FragmentHome>) {
        try
        {
            val helper = ProfileHelper()
            // If this throws, the result step is never queued, so image keeps its earlier value.
            val data = helper.getProfilePictureInfo()

            it.uiThread(ProfilePictureResultUpdate(this, data))
        }
        catch (ex: Exception)
        {
            // Only an exception sets error. A false result leaves it unchanged;
            // ProfilePictureUpdate then shows the default picture.
            error.element = true
        }
        finally
        {
            it.uiThread(ProfilePictureUpdate(this))
        }
    }

}
