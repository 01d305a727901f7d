/*
 * Runs the same background save as ProfileSave, but on success it first queues ProfileUploadNoOp
 * and then the UI update. On failure, the error toast is queued before the UI update, and status
 * keeps whatever value the caller gave it.
 */
package com.ralrovik.hr.Module.Home.View

import com.ralrovik.hr.Module.Profile.Service.ProfileHelper
import com.ralrovik.hr.settings
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

class ProfileUpload(
    val home: FragmentHome,
    val status: Ref.BooleanRef,
    val imageString: Ref.ObjectRef<Any?>
) : (AnkoAsyncContext<FragmentHome>) -> Unit {
    override fun invoke(ctx: AnkoAsyncContext<FragmentHome>) {
        try {
            settings.profilePicture = ""
            status.element = ProfileHelper().setProfilePictureInfo(imageString.element as String)
            ctx.uiThread(ProfileUploadNoOp)
        } catch (e: Exception) {
            ctx.uiThread(ProfileUploadErrorToast(this, e))
        } finally {
            ctx.uiThread(ProfileUploadUiUpdate(this))
        }
    }
}
