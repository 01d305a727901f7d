/*
 * Mutable summary record of seven nullable strings with no logic of its own.
 */
package com.ralrovik.hr.Module.PusatBantuan.Model

class FRPModel
{
    var VITEMCODE: String? = null
    var VITEM: String? = null
    var VDIVISION: String? = null
    var VSTATUS: String? = null
    var VFRPNO: String? = null
    var DCREA: String? = null
    var VSTATUSDESC: String? = null
}
