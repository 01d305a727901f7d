package com.ralrovik.hr.Module.Home.View

import android.util.Log
import com.ralrovik.hr.Business.GlobalFunctions

class ShiftEmployeeErrorUpdate(private val loader: ShiftEmployeeLoader, private val ex: Exception) : (FragmentHome) -> Unit {

    override fun invoke(it: FragmentHome) {
        // Jika activity dari fragment tidak null
        if (loader.home.activity != null)
        {
            // Jika exception mengandung message "Unable to resolve host"
            if (ex.toString().contains("Unable to resolve host"))
            {
                // Menampilkan dialog internet error
                GlobalFunctions().showInternetError(loader.view.context)
            }
            else
            {
                // Menampilkan popup logout
                GlobalFunctions().showLogoutPopup(loader.home.requireActivity())

                // Menampilkan log dari exception yang timbul
                Log.e(loader.home.TAG, "Exception (getShiftEmployee) : $ex")
            }
        }
    }

}
