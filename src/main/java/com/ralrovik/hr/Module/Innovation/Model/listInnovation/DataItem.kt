/*
 * Holds one list entry's fields as nullable strings plus a nullable Int NID, each defaulting to
 * null when no value is given.
 */
package com.ralrovik.hr.Module.Innovation.Model.listInnovation

data class DataItem(
    val VDOCNO: String? = null,
    val VSTATUS: String? = null,
    val VPERIODID: String? = null,
    val NID: Int? = null,
    val DSUBMIT: String? = null,
    val VTEMAIP: String? = null,
    val VGRADE: String? = null
)
