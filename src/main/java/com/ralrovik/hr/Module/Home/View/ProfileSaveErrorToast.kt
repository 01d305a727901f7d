/*
 * Shows the save exception's message as a short toast; a null message is shown as the text "null".
 */
package com.ralrovik.hr.Module.Home.View

import android.widget.Toast

class ProfileSaveErrorToast(val save: ProfileSave, val e: Exception) : (FragmentHome) -> Unit {
    override fun invoke(home: FragmentHome) {
        Toast.makeText(
            save.home.context,
            e.message.toString(),
            Toast.LENGTH_SHORT
        ).show()
    }
}
