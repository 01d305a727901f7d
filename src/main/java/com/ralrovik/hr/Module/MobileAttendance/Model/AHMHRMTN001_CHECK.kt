/*
 * Holds one check record as nullable strings, including coordinates. The init block overwrites
 * every empty-string default, so a null argument leaves its field null.
 */
package com.ralrovik.hr.Module.MobileAttendance.Model

class AHMHRMTN001_CHECK(usereader: String?, hour: String?, minute: String?, placeid: String?, title: String?, address: String?, lat: String?, lng: String?) {
    var usereader:String? = ""
    var hour:String? = ""
    var minute:String? = ""
    var placeid:String? = ""
    var title:String? = ""
    var address:String? = ""
    var lat:String? = ""
    var lng:String? = ""


    init {
        this.usereader = usereader
        this.hour = hour
        this.minute = minute
        this.placeid = placeid
        this.title = title
        this.address = address
        this.lat = lat
        this.lng = lng
    }
}
