/*
 * Mutable detail record of nullable fields, mostly strings, that also nests a list of workflow
 * steps and one purchase-order header with its own detail lines.
 */
package com.ralrovik.hr.Module.PusatBantuan.Model

import java.util.ArrayList

class FRPDetailModel {
    var NFRPBOID: String? = null
    var VCCONDITION: String? = null
    var BUDGET_ID: String? = null
    var VCUR: String? = null
    var ITEM_DESC: String? = null
    var NRATE: String? = null
    var VPROJECT: String? = null
    var DIV: String? = null
    /**
     * This is the only numeric field (Double); the other scalar fields, including NPRC and
     * NFRPQTY, are strings.
     */
    var NCONVPRC: Double? = null
    var VFRPLOC: String? = null
    var REQUEST_DATE: String? = null
    var BUDGET_OFFICER: String? = null
    var REASON: String? = null
    var NRP_ANALYST: String? = null
    var EXT_NUMBER: String? = null
    var NPRC: String? = null
    var REQ_NUMBERDTL: String? = null
    var WBS_DESC: String? = null
    var VCREA: String? = null
    var MITEM_VITMID: String? = null
    var DEPT: String? = null
    var VASSET: String? = null
    var REQ_NUMBER: String? = null
    var VECONDITION: String? = null
    var VDIVID: String? = null
    var NFRPQTY: String? = null
    var NAMA_ANALYST: String? = null

    /**
     * Each element pairs a workflow header with its child entries.
     */
    var wfData: ArrayList<FRPWfDetail>? = null
    var poData: FRPPOHeader? = null
}
