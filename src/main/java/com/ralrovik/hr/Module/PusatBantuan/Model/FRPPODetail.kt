/*
 * Mutable line record held in FRPPOHeader.listPoDetail; NQTY, NQTYGR and VPRNO are nullable
 * Doubles, the rest nullable strings.
 */
package com.ralrovik.hr.Module.PusatBantuan.Model

class FRPPODetail
{
    var NITEMPR: String? = null
    var NQTY: Double? = null
    var VMATNAME: String? = null
    var DGRDATE: String? = null
    var NQTYGR: Double? = null
    var VSTATUSGR: String? = null
    var VPRNO: Double? = null
    var VUOM: String? = null
    var VMATNO: String? = null
}
