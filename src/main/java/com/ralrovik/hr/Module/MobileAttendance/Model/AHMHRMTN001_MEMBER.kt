/*
 * Holds one member's nrp and name, both defaulting to empty strings.
 */
package com.ralrovik.hr.Module.MobileAttendance.Model

class AHMHRMTN001_MEMBER {
    var nrp:String? = ""
    var name:String? = ""
}
