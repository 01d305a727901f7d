/*
 * Holds the actual scan-in and scan-out values as strings, both null by default.
 */
package com.ralrovik.hr.Module.MobileAttendance.Model

import java.io.Serializable

class actualdata:Serializable{
    var actual_scan_in:String? = null
    var actual_scan_out:String? = null
}
