/*
 * Main-thread finish for ProfileUpload that hides the photo progress bar and, only if status is
 * true, reloads the profile picture from the fragment's view.
 */
package com.ralrovik.hr.Module.Home.View

import android.view.View
import android.widget.ProgressBar
import com.ralrovik.hr.R

class ProfileUploadUiUpdate(val upload: ProfileUpload) : (FragmentHome) -> Unit {
    override fun invoke(home: FragmentHome) {
        val viewFragment = upload.home?.viewFragment
        viewFragment!!.findViewById<ProgressBar>(R.id.progressBarPhotos).visibility = View.GONE
        if (upload.status.element) {
            upload.home.getProfilePicture(upload.home.requireView())
        }
    }
}
