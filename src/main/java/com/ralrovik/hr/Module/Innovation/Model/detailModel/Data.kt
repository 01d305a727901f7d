/*
 * Holds one detail record as a flat set of optional values, which DetailResponse carries in its
 * data property; every property defaults to null, so a Data can be built with any subset given.
 */
package com.ralrovik.hr.Module.Innovation.Model.detailModel

/**
 * All values are Strings except two: dAPPROVE is typed Any?, and aTTACTHMENTS is a nullable list
 * whose items may themselves be null, so callers must check both levels.
 */
data class Data(
    val vPROCESS: String? = null,
    val vSAFETY: String?  = null,
    val vQUALITY: String?  = null,
    val vIMPACT: String? = null,
    val vGRADESUP: String? = null,
    val vMORAL: String? = null,
    val aTTACTHMENTS: List<ATTACTHMENTSItem?>? = null,
    val vGRADE: String? = null,
    val vSTATUS: String? = null,
    val vPERIODID: String? = null,
    val vDELIVERY: String? = null,
    val vSTANDARD: String? = null,
    val dSUBMITTED: String? = null,
    val vCOST: String? = null,
    val vCREA: String? = null,
    val dAPPROVE: Any? = null,
    val vTEMAIP: String? = null,
    val vCOMMENTSUP: String? = null,
    val VCOND: String? = null,
    val vCOMMENTIC: String? = null,
    val vNID: String? = null,
    val vNOREG: String? = null,
    val vGIUD: String? = null,
    val vPhone: String? = null
)
