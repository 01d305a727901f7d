/*
 * Mutable workflow entry of nullable fields, used as both header and child in FRPWfDetail; only
 * QTY is numeric.
 */
package com.ralrovik.hr.Module.PusatBantuan.Model

class FRPWfModel
{
    var QTY: Int? = null
    var VPARENT: String? = null
    var APP_DATE: String? = null
    var VFOLLUPTYPE: String? = null
    var VCNTRCTFLAG: String? = null
    var VHIDESHOW: String? = null
    var VSTATUS: String? = null
    var VITEMDESC: String? = null
    var VITEMCODE: String? = null
}
