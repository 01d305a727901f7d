/*
 * Background step that saves a new profile picture through ProfileHelper and reports back on the
 * main thread. The caller shares refs with it: imageString is read, and status receives the
 * helper's result.
 */
package com.ralrovik.hr.Module.Home.View

import com.ralrovik.hr.Module.Profile.Service.ProfileHelper
import com.ralrovik.hr.settings
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

class ProfileSave(
    val home: FragmentHome,
    val status: Ref.BooleanRef,
    val imageString: Ref.ObjectRef<Any?>
) : (AnkoAsyncContext<FragmentHome>) -> Unit {
    override fun invoke(ctx: AnkoAsyncContext<FragmentHome>) {
        try {
            settings.profilePicture = ""
            // A null or non-String imageString makes this cast throw, so the catch runs and status
            // keeps its prior value.
            status.element =
                ProfileHelper().setProfilePictureInfo(imageString.element as String)
        } catch (e: Exception) {
            // The error toast is queued before the finally block's UI update, so it runs first on
            // the main thread.
            ctx.uiThread(ProfileSaveErrorToast(this, e))
        } finally {
            ctx.uiThread(ProfileSaveUiUpdate(this))
        }
    }
}
