/*
 * Serializable record of one check-in transaction. The capitalised properties take each
 * constructor argument unchanged, nulls included, and keep the date and time as strings rather
 * than parsed values.
 */
package com.ralrovik.hr.Module.MobileAttendance.Model

import java.io.Serializable

class CheckInModel(transactionDate: String?, transactionTime: String?, tapType: String?, location: String?, address: String?, coordinate: String?) : Serializable {
    var TransactionDate:String?
    var TransactionTime:String?
    var TapType:String?
    var Location:String?
    var Address:String?
    var Coordinate:String?

    init {
        TransactionDate = transactionDate
        TransactionTime = transactionTime
        TapType = tapType
        Location = location
        Address = address
        Coordinate = coordinate
    }
}
