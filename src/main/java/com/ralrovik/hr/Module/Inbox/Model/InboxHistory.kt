/*
 * Holds one inbox history entry as mutable fields copied from constructor arguments.
 */
package com.ralrovik.hr.Module.Inbox.Model

import java.util.Date

class InboxHistory(vtaskid:String, vtaskname:String, vcrea:String, dcrea:Date?, vresult:String, vcomment:String, veventype:String) {
    var vtaskid: String = ""
    var vtaskname: String = ""
    var vcrea: String = ""
    var dcrea: Date? = null
    var vresult: String = ""
    var vcomment: String = ""
    var veventype: String = ""

    /**
     * Copies each argument into the matching property, which replaces the initial values declared
     * above.
     */
    init {
        this.vtaskid = vtaskid
        this.vtaskname = vtaskname
        this.vcrea = vcrea
        this.dcrea = dcrea
        this.vresult = vresult
        this.vcomment = vcomment
        this.veventype = veventype
    }
}
