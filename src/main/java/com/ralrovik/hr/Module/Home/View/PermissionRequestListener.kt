/*
 * Dialog click handler that, for any button, requests read access to external storage under the
 * request code from FragmentHome.utility; the cast throws ClassCastException unless the context is
 * an Activity.
 */
package com.ralrovik.hr.Module.Home.View

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import androidx.core.app.ActivityCompat

class PermissionRequestListener(val context: Context) : DialogInterface.OnClickListener {
    override fun onClick(p0: DialogInterface?, p1: Int) {
        ActivityCompat.requestPermissions(
            context as Activity,
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
            FragmentHome.utility.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE
        )
    }
}
