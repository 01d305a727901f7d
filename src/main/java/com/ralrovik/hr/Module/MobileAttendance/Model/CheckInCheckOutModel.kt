/*
 * Serializable pair of an attendance date and its check-in/out lists, both nullable.
 */
package com.ralrovik.hr.Module.MobileAttendance.Model

import java.io.Serializable
import java.util.Date

class CheckInCheckOutModel(date:Date?, model: CheckInOutModel?) : Serializable {
    var dateAttendance:Date?
    var mobileAttendance : CheckInOutModel?

    init {
        dateAttendance = date
        mobileAttendance = model
    }
}
