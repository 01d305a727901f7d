package com.ralrovik.hr.Module.Home.Model

/**
 * Both fields keep the service's raw text; nothing here parses the date.
 */
class HolidayModel {
    var Name: String? = null
    var Date: String? = null

    constructor(_name: String?,_date:String?) {
        Name = _name
        Date = _date
    }
}
