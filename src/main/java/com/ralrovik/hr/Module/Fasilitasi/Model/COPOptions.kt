/*
 * Holds lists of choice strings for Gson parsing; three properties map from snake_case JSON keys
 * through @SerializedName, while tipe and transmisi match their keys by name, and each list
 * defaults to an empty array.
 */
package com.ralrovik.hr.Module.Fasilitasi.Model

import com.google.gson.annotations.SerializedName

data class COPOptions (
        val tipe: Array<String> = arrayOf(),
        val transmisi: Array<String> = arrayOf(),
        @SerializedName("tanggung_jawab_pihak_ketiga")
        val tanggungJawabPihakKetiga: Array<String> = arrayOf(),
        @SerializedName("kecelakaan_pengemudi")
        val kecelakaanPengemudi: Array<String> = arrayOf(),
        @SerializedName("kecelakaan_penumpang")
        val kecelakaanPenumpang: Array<String> = arrayOf()
) {
    // Identity-based equality instead of the generated array comparison
    override fun equals(other: Any?): Boolean {
        // Delegating to Any.equals makes a copy() of an instance unequal to the original, even
        // though both share the same array references.
        return super.equals(other)
    }

    /**
     * Kept consistent with equals, so instances behave as distinct keys in hash-based sets and
     * maps.
     */
    override fun hashCode(): Int {
        return super.hashCode()
    }
}
