/*
 * Holds form settings parsed by Gson. The annotated fields read snake_case JSON keys such as
 * limit_plafon, and grade is read from the golongan key. The fields interest, type and tenor match
 * JSON keys with the same names.
 */
package com.ralrovik.hr.Module.Fasilitasi.Model

import com.google.gson.annotations.SerializedName

data class FormSettings(
    @SerializedName("has_plafon") var hasPlafon: Boolean = false,
    @SerializedName("has_loan") var hasLoan: Boolean = false,
    @SerializedName("limit_plafon") var limitPlafon: Long = 0L,
    @SerializedName("limit_loan") var limitLoan: Long = 0L,
    @SerializedName("golongan") var grade: String = "",
    @SerializedName("is_new_kpsm") var isNewKpsm: Boolean = false,
    var interest: Double = 0.0,
    var type: String = "",
    var tenor: Int = 0
)
