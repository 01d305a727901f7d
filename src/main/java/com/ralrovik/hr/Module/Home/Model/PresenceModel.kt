package com.ralrovik.hr.Module.Home.Model

/**
 * jumlahHari is nullable, so consumers must handle a missing count.
 */
class PresenceModel {
    var nama: String? = null
    var jumlahHari: Int? = null
    /** The day's attendance status, e.g. "BUSINESS TRIP". */
    var status: String? = null
    constructor(_Nama:String?,_JumlahHari:Int?) {
        nama=_Nama
        jumlahHari=_JumlahHari
    }
}
