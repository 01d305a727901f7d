/*
 * The constructor's five arguments fill the first five properties in the same order; the other
 * three start null and change only through later assignment.
 */
package com.ralrovik.hr.Module.PusatBantuan.Model

class SRNModel(srnNo: String?,area: String?,probSum: String?,statusDesc: String?,dcrea: String?) {
    var VSRNNO: String? = srnNo
    var VAREA: String? = area
    var VPROBSUM: String? = probSum
    var VSTATUSDESC: String? = statusDesc
    var DCREA: String? = dcrea
    var VREQSOURCE: String? = null
    var VCURSTAT: String? = null
    var VNAME: String? = null
}
