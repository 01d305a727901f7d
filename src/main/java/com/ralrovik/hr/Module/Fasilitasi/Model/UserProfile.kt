/*
 * Holds an employee profile read by Gson, mapping keys such as "nama" and "alamat_ktp" to
 * properties; missing keys keep the empty defaults.
 */
package com.ralrovik.hr.Module.Fasilitasi.Model

import com.google.gson.annotations.SerializedName

data class UserProfile(
    @SerializedName("nama")
    var employeeName: String = "",
    @SerializedName("nrp")
    var nrp: String = "",
    @SerializedName("bagian")
    var section: String = "",
    @SerializedName("start_date")
    var startDate: String = "",
    @SerializedName("handphone")
    var phoneEmployee: String = "",
    var phoneReceiver: String = "",
    @SerializedName("alamat_ktp")
    var addressKtp : Address = Address(),
    @SerializedName("vdlvraddr")
    var addressDelivery : String = "",

)
