/*
 * Holds a record of personal, motorcycle and household details that Gson reads from or writes to
 * JSON; three properties map to renamed JSON keys and the rest use their own names.
 */
package com.ralrovik.hr.Module.Fasilitasi.Model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor; any key
 * absent from the JSON keeps its empty string or fresh nested object.
 */
data class CDB(
    @SerializedName("agama")
    var religion: String = "",
    var email: String = "",
    @SerializedName("pendidikan_terakhir")
    var latestEducation: String = "",
    var phoneOwnershipStatus: String = "",
    var lastMotorcycleType: String = "",
    var lastMotorcycleModel: String = "",
    var usage: String = "",
    var user: String = "",
    var socialMediaAccount: SocialMediaAccount = SocialMediaAccount(),
    var hobby: String = "",
    var addressForInformation: String = "",
    @SerializedName("alamat_sekarang")
    var currentAddress: Address = Address(),
    var homeStatus: String = "",
    var expense: String = ""
)
