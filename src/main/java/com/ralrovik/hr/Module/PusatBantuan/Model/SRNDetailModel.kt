/*
 * Holds one record's nullable text fields, each null until a caller assigns it, plus a list of
 * SRNStatusModel entries.
 */
package com.ralrovik.hr.Module.PusatBantuan.Model

import java.util.ArrayList

class SRNDetailModel {
    var VSRNNO: String? = null
    var VAREA: String? = null
    var VCASETYPE: String? = null
    var VCURASSGN: String? = null
    var VPROBSUM: String? = null
    var VPROBDESC: String? = null
    var VNRPREQ: String? = null
    var VNAME: String? = null
    var VNAMEBLOB: String? = null
    var VSTATUSDESC: String? = null
    var DCREA: String? = null
    /**
     * Stays null, not an empty list, until a list is assigned.
     */
    var statusPengerjaan:ArrayList<SRNStatusModel>? = null
}
