/*
 * Holds one planned event with its in and out locations and times. The init block replaces each
 * empty-string default, so null arguments stay null.
 */
package com.ralrovik.hr.Module.MobileAttendance.Model

class AttendancePlanModel(event: String?, location_in: String?, location_out: String?, time_in: String?, time_out: String?) {
    var event:String? = ""
    var location_in:String? = ""
    var location_out:String? = ""
    var time_in:String? = ""
    var time_out:String? = ""


    init {
        this.event = event
        this.location_in = location_in
        this.location_out = location_out
        this.time_in = time_in
        this.time_out = time_out
    }
}
