/*
 * Holds a place's name, vicinity and geometry; vicinity is non-null, so callers must pass a
 * string.
 */
package com.ralrovik.hr.Module.MobileAttendance.Model

class PlaceModel(name: String?, vicinity: String, geometry: Geometry?) {
    var name:String? = ""
    var vicinity:String = ""
    var geometry:Geometry? = null

    init {
        this.name = name
        this.vicinity = vicinity
        this.geometry = geometry
    }
}
