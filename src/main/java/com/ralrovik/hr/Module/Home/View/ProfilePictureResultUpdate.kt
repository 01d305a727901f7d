/*
 * On the UI thread, a true result converts the saved settings.profilePicture into image for
 * ProfilePictureUpdate to show; false shows an error toast and leaves image unchanged.
 */
package com.ralrovik.hr.Module.Home.View

import android.widget.Toast
import com.ralrovik.hr.Business.GlobalFunctions
import com.ralrovik.hr.settings

class ProfilePictureResultUpdate(private val loader: ProfilePictureLoader, private val data: Boolean) : (FragmentHome) -> Unit {

    override fun invoke(it: FragmentHome) {
        if (data)
        {
            loader.image.element = GlobalFunctions().convertImage(settings.profilePicture)
        }
        else
        {
            Toast.makeText(loader.fragment.context, "Error", Toast.LENGTH_SHORT).show()
        }
    }

}
