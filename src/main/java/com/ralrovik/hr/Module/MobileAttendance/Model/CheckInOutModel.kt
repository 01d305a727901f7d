/*
 * Serializable container for the check-in and check-out lists. The no-argument constructor leaves
 * both lists null, so readers must handle null before iterating.
 */
package com.ralrovik.hr.Module.MobileAttendance.Model

import java.io.Serializable
import java.util.ArrayList

class CheckInOutModel : Serializable {
    var listOfCheckIn : ArrayList<CheckInModel>? = null
    var listOfCheckOut : ArrayList<CheckOutModel>? = null

    constructor(listOfCheckIn: ArrayList<CheckInModel>?, listOfCheckOut: ArrayList<CheckOutModel>?) {
        this.listOfCheckIn = listOfCheckIn
        this.listOfCheckOut = listOfCheckOut
    }

    constructor()
}
