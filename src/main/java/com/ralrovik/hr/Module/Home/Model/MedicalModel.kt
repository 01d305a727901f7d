package com.ralrovik.hr.Module.Home.Model

import java.util.Date

/**
 * MedicalDate keeps the caller's mutable Date reference, so later changes to that object show
 * here.
 */
class MedicalModel {
    var Amount: Double? = null
    var MedicalDate: Date? = null
    var Info: String? = null
    var NamaPassien: String? = null
    var SisaPlatform: Double? = null

    constructor(_Amount:Double?,_MedicalDate:Date?,_Info:String?,_NamaPassien:String?,_SisaPlatform:Double?) {
        Amount=_Amount
        MedicalDate=_MedicalDate
        Info=_Info
        NamaPassien=_NamaPassien
        SisaPlatform=_SisaPlatform
    }
}
