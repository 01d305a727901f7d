/*
 * Declares the callbacks an attendance screen implements: loading planning data, showing
 * availability, placing target locations with an optional radius, running check-in and check-out,
 * warning before a scan, detecting an emulator, and showing or hiding a loading indicator.
 */
package com.ralrovik.hr.Module.MobileAttendance.Interface

import com.google.android.gms.maps.model.LatLng
import java.util.ArrayList

interface IAtendanceActivity {

    fun getPlanningData()

    fun checkAvailability(isAvail:Boolean=true, txtLabel:String="You don't have planning attendance today")

    fun initButtonAttendance()
    fun initTargetLocation(location: LatLng, isCurrent: Boolean, radius: Double = 0.0,
                           drawable: Int, title: String, address: String)


    fun checkInProcess()

    fun checkOutProcess()

    fun openWarningDialog(strBtn: String, distance:ArrayList<String>, lblAttdWarningPlanning: String, lblAttdWarningPlanningValue: String,
                          lblAttdWarningQuestion: String, isScanInParam: Boolean)

    fun isEmulator() : Boolean

    fun showLoading(isBackAllowed:Boolean = true)

    fun hideLoading()

}
