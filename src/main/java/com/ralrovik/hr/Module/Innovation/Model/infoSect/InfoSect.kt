/*
 * Immutable holder of seventeen nullable string fields, each defaulting to null; being a data
 * class, its equality, hashing and copy compare all seventeen values.
 */
package com.ralrovik.hr.Module.Innovation.Model.infoSect

data class InfoSect(

	val dEPTID: String? = null,

	val dEPTNAME: String? = null,

	val aREADESC: String? = null,

	val sECID: String? = null,

	val nRP: String? = null,

	val dIVNAME: String? = null,

	val sECTYPE: String? = null,

	val aREA: String? = null,

	val dIRID: String? = null,

	val sECNAME: String? = null,

	val vDSUBMITTED: String? = null,

	val sUBDEPTNAME: String? = null,

	val vNAMA: String? = null,

	val eMPSTAT: String? = null,

	val sUBDEPTID: String? = null,

	val dIRNAME: String? = null,

	val dIVID: String? = null
)
