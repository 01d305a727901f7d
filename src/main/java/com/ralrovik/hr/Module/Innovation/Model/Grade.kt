package com.ralrovik.hr.Module.Innovation.Model

/**
 * Each grade defaults to null, so any subset of them may be given.
 */
data class Grade (
    val vGRADEA: String? = null,
    val vGRADEB : String? = null,
    val vGRADEC : String? = null
)
