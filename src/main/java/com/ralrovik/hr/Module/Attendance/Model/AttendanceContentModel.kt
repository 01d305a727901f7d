/*
 * Holds one day's attendance for a division, department and organisation unit, with reader events
 * kept either as separate in and out lists or as one combined list whose entries also carry a
 * type. Each constructor fills only one of these shapes and leaves the other null, so code reading
 * a model has to check which lists are set.
 */
package com.ralrovik.hr.Module.Attendance.Model

import java.util.ArrayList
import java.util.Date

class AttendanceContentModel {
    var date: Date? = null
    var division: String? = null
    var department: String? = null
    var orgUnit: String? = null
    var timeInOut: ArrayList<GetInOut>? = null
    var timeIn : ArrayList<GetIn>? = null
    var timeOut: ArrayList<GetOut>? = null

    /**
     * Leaves timeInOut null; AttendanceHelper builds every parsed row through this form.
     */
    constructor(date: Date?, division: String?, department: String?, orgUnit: String?, timeIn: ArrayList<GetIn>?, timeOut: ArrayList<GetOut>?) {
        this.date = date
        this.division = division
        this.department = department
        this.orgUnit = orgUnit
        this.timeIn = timeIn
        this.timeOut = timeOut
    }

    /**
     * Leaves timeIn and timeOut null.
     */
    constructor(date: Date?, division: String?, department: String?, orgUnit: String?, timeInOut: ArrayList<GetInOut>?) {
        this.date = date
        this.division = division
        this.department = department
        this.orgUnit = orgUnit
        this.timeInOut = timeInOut
    }

    class GetInOut(idReader : String?, dateAbsen : Date?, branch : String?, typeAbsen : Int?) {
        var idReader = idReader
        var dateAbsen = dateAbsen
        var branch = branch
        var typeAbsen = typeAbsen
    }

    class GetIn(idReader : String?, dateIn : Date?, branch : String?) {
        var idReader = idReader
        var dateIn = dateIn
        var branch = branch
    }
    class GetOut(idReader : String?, dateOut : Date?, branch : String?) {
        var idReader = idReader
        var dateOut = dateOut
        var branch = branch
    }


}
