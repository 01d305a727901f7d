/*
 * Holds one calendar day with its weekday, name, year and month, plus a mutable selection flag.
 */
package com.ralrovik.hr.Module.Attendance.Model

class AttendanceDays(dateAttendance : Int?, daysOfWeek : Int?, nameDays : String?, selected : Boolean, years : Int?, month : Int?) {
    var dateAttendance = dateAttendance
    var daysOfWeek = daysOfWeek
    var nameDays = nameDays
    var selected = selected
    var years = years
    var month = month
}
