/*
 * Immutable data class whose seven nullable fields default to null; equality compares all seven.
 */
package com.ralrovik.hr.Module.Innovation.Model.detailModel

data class ATTACTHMENTSItem(
	val xIPVNODOC: String? = null,
	val vCOND: String? = null,
	val nSEQ: Int? = null,
	val nBEFAFT: Int? = null,
	val vATTCHNAMEID: String? = null,
	val vFILE: String? = null,
	val vPATH: String? = null
)
