/*
 * Holds the actual in and out coordinates as strings.
 */
package com.ralrovik.hr.Module.MobileAttendance.Model

class AHMHRMTN001_LATLNG {
    var actual_latlng_in:String? = ""
    var actual_latlng_out:String? = ""

}
