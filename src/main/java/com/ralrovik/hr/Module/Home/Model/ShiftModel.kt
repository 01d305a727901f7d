package com.ralrovik.hr.Module.Home.Model

/**
 * absenMasuk and absenKeluar hold either an HH:mm time or the literal string "null".
 */
class ShiftModel {
    var shiftName: String? = null
    var startTime: String? = null
    var endTime: String? = null
    var absenMasuk: String? = null
    var absenKeluar: String? = null
    /** The planned shift of mobile attendance: active or not, and its location ("0" = none). */
    var status: Boolean? = null
    var latitude: String? = null
    constructor(_shiftname:String?,_starttime:String?,_endtime:String?,_absenmasuk:String?,_absenkeluar:String?) {
        shiftName = _shiftname
        startTime = _starttime
        endTime = _endtime
        absenMasuk = _absenmasuk
        absenKeluar = _absenkeluar
    }
}
