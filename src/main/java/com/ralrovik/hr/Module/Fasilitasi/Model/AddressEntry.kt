/*
 * Pairs a code with a display name for one region level, deserialized by Gson.
 */
package com.ralrovik.hr.Module.Fasilitasi.Model

import com.google.gson.annotations.SerializedName

data class AddressEntry(
    @SerializedName("code")
    var code: String = "",
    @SerializedName("name")
    var name: String = ""
) // data class AddressEntry
