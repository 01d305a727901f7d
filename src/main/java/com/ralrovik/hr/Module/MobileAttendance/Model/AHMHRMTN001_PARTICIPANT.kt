/*
 * Pairs the includeme string with a member list that stays null until set.
 */
package com.ralrovik.hr.Module.MobileAttendance.Model

class AHMHRMTN001_PARTICIPANT {
    var includeme:String? = ""
    var members:List<AHMHRMTN001_MEMBER>?=null
}
