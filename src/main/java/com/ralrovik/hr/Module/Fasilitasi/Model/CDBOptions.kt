/*
 * Holds the option lists that Gson reads from JSON, one string array per key; an absent key leaves
 * its array empty.
 */
package com.ralrovik.hr.Module.Fasilitasi.Model

import com.google.gson.annotations.SerializedName

data class CDBOptions(
    @SerializedName("pendidikan_terakhir")
    val pendidikanTerakhir : Array<String> = arrayOf(),
    @SerializedName("status_kepemilikan_hp")
    val statusKepemilikanNoHp : Array<String> = arrayOf(),
    @SerializedName("merek_motor_sebelumnya")
    val merekMotorSebelumnya : Array<String> = arrayOf(),
    @SerializedName("jenis_motor_sebelumnya")
    val jenisMotorSebelumnya : Array<String> = arrayOf(),
    @SerializedName("motor_digunakan_untuk")
    val motorDigunakanUntuk : Array<String> = arrayOf(),
    @SerializedName("motor_digunakan_oleh")
    val motorDigunakanOleh : Array<String> = arrayOf(),
    @SerializedName("status_rumah")
    val statusRumah : Array<String> = arrayOf(),
    @SerializedName("pengeluaran_perbulan")
    val pengeluaranPerBulan : Array<String> = arrayOf()
){
    // Identity-based equality and hashing
    override fun equals(other: Any?): Boolean {
        // Two instances are equal only when they are the same object, so copies with identical
        // array contents compare unequal.
        return super.equals(other)
    }

    /**
     * Delegating to super keeps the hash consistent with the identity equality above.
     */
    override fun hashCode(): Int {
        return super.hashCode()
    }
}
