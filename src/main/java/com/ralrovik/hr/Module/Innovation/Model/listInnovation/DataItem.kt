package com.ralrovik.hr.Module.Innovation.Model.listInnovation

/**
 * All fields are nullable; nID is the only non-string field.
 */
data class DataItem(
    val vDOCNO: String? = null,
    val vSTATUS: String? = null,
    val vPERIODID: String? = null,
    val nID: Int? = null,
    val dSUBMIT: String? = null,
    val vTEMAIP: String? = null,
    val vGRADE: String? = null
)
