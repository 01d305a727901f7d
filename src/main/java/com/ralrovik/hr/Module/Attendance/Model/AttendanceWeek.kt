/*
 * Groups a month into weeks, each with a name, number, selection flag and list of dated days
 * tagged with their week.
 */
package com.ralrovik.hr.Module.Attendance.Model

import java.util.ArrayList
import java.util.Date

class AttendanceWeek {
    class WeekOfMonth(weekName : String?, week : Int?, selected : Boolean, days : ArrayList<DaysOfWeek>?) {
        var weekName = weekName
        var week = week
        var selected = selected
        var days = days
    }
    class DaysOfWeek(dateOfWeek : Date?, week : Int?) {
        var dateOfWeek = dateOfWeek
        var week = week
    }
}
