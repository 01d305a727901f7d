/*
 * Serializable record of one check-out transaction, shaped like CheckInModel. Each constructor
 * argument is stored unchanged, nulls included, with the date and time kept as strings.
 */
package com.ralrovik.hr.Module.MobileAttendance.Model

import java.io.Serializable

class CheckOutModel(transactionDate: String?, transactionTime: String?, tapType: String?, location: String?, address: String?, coordinate: String?) : Serializable {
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
