/*
 * Mutable detail record of five nullable strings plus optional lists of SRNModel items and
 * SARWfModel workflow entries.
 */
package com.ralrovik.hr.Module.PusatBantuan.Model

import java.util.ArrayList

class SARDetailModel()
{
    var VWFGUID: String? = null
    var VSARNO: String? = null
    var DCREA: String? = null
    var VNRPREQ: String? = null
    var VREQNAME: String? = null
    var dataYgDimohonkan: ArrayList<SRNModel>? = null
    var wfSar: ArrayList<SARWfModel>? = null
}
