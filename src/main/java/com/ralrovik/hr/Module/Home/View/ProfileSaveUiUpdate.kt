/*
 * Main-thread finish for ProfileSave that hides the photo progress bar and reloads the profile
 * picture only when status is true; the !! throws if viewFragment is null.
 */
package com.ralrovik.hr.Module.Home.View

import android.view.View
import android.widget.ProgressBar
import com.ralrovik.hr.R

class ProfileSaveUiUpdate(val save: ProfileSave) : (FragmentHome) -> Unit {
    override fun invoke(home: FragmentHome) {
        val viewFragment = save.home?.viewFragment
        viewFragment!!.findViewById<ProgressBar>(R.id.progressBarPhotos).visibility =
            View.GONE
        if (save.status.element) {
            save.home.getProfilePicture(save.home.requireView())
        }
    }
}
