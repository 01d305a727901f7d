/*
 * Countdown that drives the startup of ActivityMobileAttendance by writing straight to that
 * activity's fields and methods. On every tick it calls showLoading(false). When it expires it
 * asks for the current location; with a location it fetches an access token, then loads
 * animations, requests the map and loads planning data. Without a location it shows a dialog
 * offering Google Maps, and either answer closes the activity.
 */
package com.ralrovik.hr.Module.MobileAttendance.View

import android.content.Intent
import android.net.Uri
import android.os.CountDownTimer
import android.view.animation.AnimationUtils

import com.ralrovik.hr.Module.MobileAttendance.Service.AttendanceNetworking
import com.ralrovik.hr.R
import com.google.android.gms.maps.SupportMapFragment

import libs.mjn.prettydialog.PrettyDialog
import libs.mjn.prettydialog.PrettyDialogCallback

class MobileAttendanceCountDownTimer(private val attendance: ActivityMobileAttendance, millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

    override fun onTick(millisUntilFinished: Long) {

        // Runs on each countDownInterval tick until millisInFuture elapses.
        attendance.showLoading(false)
    }

    override fun onFinish() {

        // current_location is read right after this call, so only a location available at that
        // moment avoids the GPS dialog.
        attendance.getCurrentLocation()
        if (attendance.current_location != null) {
            AttendanceNetworking.getAccessToken { success ->
                if (success) {
                    // All four animations are loaded before the map request and planning data,
                    // which come after them in this branch.
                    attendance.aniFadeFromUp = AnimationUtils.loadAnimation(attendance.applicationContext, R.anim.slidefromtop)
                    attendance.aniFadeFromBottom = AnimationUtils.loadAnimation(attendance.applicationContext, R.anim.pdlg_anim_fade_in)
                    attendance.aniFadeFromLeft = AnimationUtils.loadAnimation(attendance.applicationContext, R.anim.slidefromleft)
                    attendance.aniFadeFromRight = AnimationUtils.loadAnimation(attendance.applicationContext, R.anim.slidefromright)
                    // The lookup guards the cast; getMapAsync takes the activity as its
                    // OnMapReadyCallback, so map setup continues there.
                    if (attendance.supportFragmentManager.findFragmentById(R.id.map) != null) {
                        (attendance.supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync(attendance)
                    }
                    attendance.getPlanningData()

                } else {
                    // A failed token fetch shows the activity's userFormStatus text as a warning
                    // and ends loading.
                    attendance.showWarning(attendance.userFormStatus)
                    attendance.hideLoading()
                }
            }
        } else {

            // Outside touches cannot cancel the dialog, so the user must answer YES or NO.
            val dialog = PrettyDialog(attendance)
            dialog.setCanceledOnTouchOutside(false)
            dialog.setTitle("Info")
                    .setIcon(R.drawable.pdlg_icon_info, R.color.colorOrange, null)
                    .setMessage("Please check your GPS signal, do you want open Google Maps Apps to check your location? ")
                    .addButton(
                            "YES",                    // button text
                            R.color.pdlg_color_white,        // button text color
                            R.color.colorOrange,            // button background color
                            PrettyDialogCallback {
                                try {

                                    // Restricted to the Maps app package; if that app cannot
                                    // handle the intent, startActivity throws and the catch shows
                                    // a warning.
                                    val gmmIntentUri = Uri.parse("http://maps.google.com/maps?")
                                    val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
                                    mapIntent.setPackage("com.google.android.apps.maps")
                                    attendance.startActivity(mapIntent)

                                } catch (e: Exception) {
                                    attendance.showWarning("Error when open Google Maps")

                                }
                                // The dialog closes and the activity finishes whether or not Maps
                                // opened.
                                dialog.dismiss()
                                attendance.finish()
                            }
                    )
                    .addButton(
                            "NO",
                            R.color.pdlg_color_white,
                            R.color.pdlg_color_gray
                    ) {
                        // Declining also finishes the activity, so it never continues without a
                        // location.
                        dialog.dismiss()
                        attendance.finish()
                    }


            // Skips showing when the activity is already finishing, so the dialog is not attached
            // to a closing window.
            if (!attendance.isFinishing) {
                dialog.show()
            }
        }
    }
}
