/*
 * On the UI thread, sets the loader's shared status to true when the profile JSON has an
 * informasiUmum entry, or else shows an error toast and leaves status unchanged.
 */
package com.ralrovik.hr.Module.Home.View

import android.widget.Toast
import org.json.JSONObject

class ProfileInfoResultUpdate(private val loader: ProfileInfoLoader, private val data: JSONObject) : (FragmentHome) -> Unit {

    override fun invoke(it: FragmentHome) {
        // Jika informasiUmum tersedia
        if (data.optString("informasiUmum", null) != null)
        {
            // Set status ke true
            loader.status.element = true
        }
        else
        {
            Toast.makeText(loader.fragment.context, "Error", Toast.LENGTH_SHORT).show()
        }
    }

}
