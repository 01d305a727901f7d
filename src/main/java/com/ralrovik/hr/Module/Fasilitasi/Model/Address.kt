/*
 * Holds a postal address mapped by Gson from JSON keys, with four nested region entries.
 * getCompleteAddress formats it only after isAddressComplete passes, and isAddressComplete first
 * calls fixNulls, so a check may replace region objects on this instance.
 */
package com.ralrovik.hr.Module.Fasilitasi.Model

import com.google.gson.annotations.SerializedName

data class Address(
    @SerializedName("alamat")
    var address: String = "",
    var rt: String = "",
    var rw: String = "",
    @SerializedName("kodepos")
    var zipCode: String = "",
    @SerializedName("kelurahan")
    var village: AddressEntry = AddressEntry(),
    @SerializedName("kecamatan")
    var subDistrict: AddressEntry = AddressEntry(),
    @SerializedName("kota")
    var city: AddressEntry = AddressEntry(),
    @SerializedName("provinsi")
    var province: AddressEntry = AddressEntry()
) {
    /**
     * Formats, e.g., rt "01" and rw "02" as "... RT. 01 RW. 02, ..." followed by the region names
     * and zip code. Incomplete data gives an empty string when forCopying is true, and otherwise a
     * prompt to complete the data.
     */
    fun getCompleteAddress(forCopying: Boolean = false): String {
        return if (isAddressComplete())
            "$address RT. $rt RW. $rw, ${village.name}, ${subDistrict.name}, ${city.name}, ${province.name} $zipCode"
        else {
            if (forCopying) ""
            else
                "Alamat tidak lengkap. Lengkapi data anda dengan menekan tombol pensil disebelah kanan."
        }
    }

    fun isAddressComplete(): Boolean {
        // Runs first so that reading name below cannot hit a null region entry.
        fixNulls()
        return address.isNotEmpty()
                && rt.isNotEmpty()
                && rw.isNotEmpty()
                && zipCode.isNotEmpty()
                && village.name.isNotEmpty()
                && subDistrict.name.isNotEmpty()
                && city.name.isNotEmpty()
                && province.name.isNotEmpty()
    }

    // Gson can leave non-null fields null; replace such entries with empty ones
    private fun fixNulls() {
        if (village.code == null) village = AddressEntry()
        if (subDistrict.code == null) subDistrict = AddressEntry()
        if (city.code == null) city = AddressEntry()
        if (province.code == null) province = AddressEntry()
    }
} // data class Address
