package com.ralrovik.hr.Module.Home.Model

/**
 * AbsenMasuk and AbsenKeluar hold either an HH:mm time or the literal string "null".
 */
class ShiftModel {
    var ShiftName: String? = null
    var StartTime: String? = null
    var EndTime: String? = null
    var AbsenMasuk: String? = null
    var AbsenKeluar: String? = null
    constructor(_shiftname:String?,_starttime:String?,_endtime:String?,_absenmasuk:String?,_absenkeluar:String?) {
        ShiftName = _shiftname
        StartTime = _starttime
        EndTime = _endtime
        AbsenMasuk = _absenmasuk
        AbsenKeluar = _absenkeluar
    }
}
