package com.ralrovik.hr.Module.Home.Model

/**
 * jumlahHari is nullable, so consumers must handle a missing count.
 */
class PresenceModel {
    var Nama: String? = null
    var jumlahHari: Int? = null
    constructor(_Nama:String?,_JumlahHari:Int?) {
        Nama=_Nama
        jumlahHari=_JumlahHari
    }
}
