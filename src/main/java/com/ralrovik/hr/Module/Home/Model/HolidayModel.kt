/*
 * Plain holder for a holiday's name and date, both kept as strings.
 */
package com.ralrovik.hr.Module.Home.Model

class HolidayModel {
    var name: String? = null
    var date: String? = null

    constructor(_name: String?,_date:String?) {
        name = _name
        date = _date
    }
}
