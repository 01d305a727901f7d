/*
 * Holds three nullable grade strings, each defaulting to null.
 */
package com.ralrovik.hr.Module.Innovation.Model

data class Grade (
    val VGRADEA: String? = null,
    val VGRADEB : String? = null,
    val VGRADEC : String? = null
)
