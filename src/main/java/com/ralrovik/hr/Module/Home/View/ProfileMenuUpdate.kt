/*
 * Builds the profile menu on the UI thread only when the status flag is true.
 */
package com.ralrovik.hr.Module.Home.View

class ProfileMenuUpdate(private val loader: ProfileInfoLoader) : (FragmentHome) -> Unit {

    override fun invoke(it: FragmentHome) {
        if (loader.status.element)
        {
            loader.fragment.setProfileMenu(loader.view)
        }
    }

}
