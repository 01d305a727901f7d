/*
 * Mutable summary record of four nullable strings plus an optional SRNModel list.
 */
package com.ralrovik.hr.Module.PusatBantuan.Model

import java.util.ArrayList

class SARModel {
    var VSARNO: String? = null
    var DCREA: String? = null
    var VSARSTAT: String? = null
    var VSTATUSDESC: String? = null

    var dataYgDimohonkan: ArrayList<SRNModel>? = null
}
