/*
 * Serializable record of one scan document: the docid, date, vevent and vcolor strings plus the
 * check-in, check-out, participant and actual-coordinate objects. The init block copies every
 * argument over the property defaults, so a null argument leaves that property null.
 */
package com.ralrovik.hr.Module.MobileAttendance.Model

import java.io.Serializable

class SCANMODEL(docid: String?, date: String?, vevent: String?, vcolor: String?, checkin: AHMHRMTN001_CHECK?, checkout: AHMHRMTN001_CHECK?, participants: AHMHRMTN001_PARTICIPANT?, actuallatlng: AHMHRMTN001_LATLNG?) : Serializable {
    var docid:String? = ""
    var date:String? = ""
    var vevent:String? = ""
    var vcolor:String? = ""
    var checkin:AHMHRMTN001_CHECK?
    var checkout:AHMHRMTN001_CHECK?
    var participants:AHMHRMTN001_PARTICIPANT?
    var actuallatlng:AHMHRMTN001_LATLNG?


    init {
        this.docid = docid
        this.date = date
        this.vevent = vevent
        this.vcolor = vcolor
        this.checkin = checkin
        this.checkout = checkout
        this.participants = participants
        this.actuallatlng = actuallatlng
    }
}
