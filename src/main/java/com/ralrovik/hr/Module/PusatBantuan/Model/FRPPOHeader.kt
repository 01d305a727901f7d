/*
 * Mutable header record of nine nullable strings plus an optional list of FRPPODetail lines;
 * FRPDetailModel.poData holds one instance.
 */
package com.ralrovik.hr.Module.PusatBantuan.Model

import java.util.ArrayList

class FRPPOHeader
{
    var VSTATUSPO_PO: String? = null
    var VPRCREA_PO: String? = null
    var DPRRELEASEDP_PO: String? = null
    var DPOCREA_PO: String? = null
    var VPONO_PO: String? = null
    var DPRCREA_PO: String? = null
    var VPRNO_PO: String? = null
    var VFRPDTLID_PO: String? = null
    var VBDMNO_PO: String? = null
    var listPoDetail: ArrayList<FRPPODetail>? = null
}
