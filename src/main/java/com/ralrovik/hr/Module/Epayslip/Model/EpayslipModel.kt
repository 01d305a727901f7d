/*
 * Holds one payslip entry as listed by the web service.
 */
package com.ralrovik.hr.Module.Epayslip.Model

class EpayslipModel(
    var bulan:Int?,
    var tahun:Int?,
    var keterangan:String?,
    var filename:String?
)
