/*
 * Shows the upload exception's message as a short toast, using the uploading fragment's context
 * rather than the fragment passed in.
 */
package com.ralrovik.hr.Module.Home.View

import android.widget.Toast

class ProfileUploadErrorToast(val upload: ProfileUpload, val e: Exception) :
    (FragmentHome) -> Unit {
    override fun invoke(home: FragmentHome) {
        Toast.makeText(
            upload.home.context,
            e.message.toString(),
            Toast.LENGTH_SHORT
        ).show()
    }
}
