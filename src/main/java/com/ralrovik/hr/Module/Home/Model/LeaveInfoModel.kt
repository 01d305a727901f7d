/*
 * Plain holder for one leave type: its name, how many days were granted and how many remain, all
 * as strings.
 */
package com.ralrovik.hr.Module.Home.Model

class LeaveInfoModel {
    var name: String? = null
    var numberOfLeaveStock: String? = null
    var remainingLeave: String? = null
    constructor(_name: String?,_noOfLeaveStock:String?,_remainingLeave:String?) {
        name = _name
        numberOfLeaveStock = _noOfLeaveStock
        remainingLeave = _remainingLeave
    }
}
