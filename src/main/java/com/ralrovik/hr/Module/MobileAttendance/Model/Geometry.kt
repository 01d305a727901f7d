package com.ralrovik.hr.Module.MobileAttendance.Model

/**
 * A place's coordinates as the text the Places nearby search returns them in.
 */
class Geometry(lat: String?, lng: String?) {
    var lat:String? = ""
    var lng:String? = ""

    init {
        this.lat = lat
        this.lng = lng
    }
}
