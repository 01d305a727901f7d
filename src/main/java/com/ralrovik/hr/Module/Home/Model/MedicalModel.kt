package com.ralrovik.hr.Module.Home.Model

import java.util.Date

/**
 * medicalDate keeps the caller's mutable Date reference, so later changes to that object show
 * here.
 */
class MedicalModel {
    var amount: Double? = null
    var medicalDate: Date? = null
    var info: String? = null
    var namaPassien: String? = null
    var sisaPlatform: Double? = null

    constructor(_Amount:Double?,_MedicalDate:Date?,_Info:String?,_NamaPassien:String?,_SisaPlatform:Double?) {
        amount=_Amount
        medicalDate=_MedicalDate
        info=_Info
        namaPassien=_NamaPassien
        sisaPlatform=_SisaPlatform
    }
}
