package com.ralrovik.hr.Module.Home.View

import android.graphics.Bitmap
import android.view.View
import android.widget.ProgressBar
import com.ralrovik.hr.R
import com.mikhaellopez.circularimageview.CircularImageView

class ProfilePictureUpdate(private val loader: ProfilePictureLoader) : (FragmentHome) -> Unit {

    override fun invoke(it: FragmentHome) {
        // When loading threw or brought no picture, the default user drawable is used.
        if (!loader.error.element && loader.image.element != null)
        {
            // Mengganti placeholder loading photos dengan photo profile
            loader.view.findViewById<CircularImageView>(R.id.imageViewProfile).setImageBitmap(loader.image.element as Bitmap?)

            // Menyembunyikan placeholder loading photos
            loader.view.findViewById<ProgressBar>(R.id.progressBarPhotos).visibility = View.GONE
        }
        else
        {
            // Mengganti placeholder loading photos dengan default photo profile
            loader.view.findViewById<CircularImageView>(R.id.imageViewProfile).setImageResource(R.drawable.user)

            // Menyembunyikan placeholder loading photos
            loader.view.findViewById<ProgressBar>(R.id.progressBarPhotos).visibility = View.GONE
        }
    }

}
