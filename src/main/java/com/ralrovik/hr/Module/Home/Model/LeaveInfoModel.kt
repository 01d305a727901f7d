package com.ralrovik.hr.Module.Home.Model

/**
 * The counts are kept as strings, so callers parse them before doing arithmetic.
 */
class LeaveInfoModel {
    var Name: String? = null
    var NumberOfLeaveStock: String? = null
    var RemainingLeave: String? = null
    constructor(_name: String?,_noOfLeaveStock:String?,_remainingLeave:String?) {
        Name = _name
        NumberOfLeaveStock = _noOfLeaveStock
        RemainingLeave = _remainingLeave
    }
}
