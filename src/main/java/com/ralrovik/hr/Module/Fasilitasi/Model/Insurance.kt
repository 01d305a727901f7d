/*
 * Holds insurance options in mutable fields, where three Boolean coverage flags each pair with a
 * String amount field.
 */
package com.ralrovik.hr.Module.Fasilitasi.Model

/**
 * Only perlindungan defaults to true; every other flag starts false and every string starts empty.
 */
data class Insurance (

	var type : String = "",

	var transmission : String = "",

	var perlindungan : Boolean = true,

	var paketDetail : Boolean = false,

	var terorisme : Boolean = false,

	var pihakKetiga : Boolean = false,

	var nominalPihakKetiga : String = "",

	var kecelakaanPengemudi : Boolean = false,

	var nominalKecelakaanPengemudi : String = "",

	var kecelakaanPenumpang : Boolean = false,

	var nominalKecelakaanPenumpang : String = ""

)
