/*
 * Holds a name and an image value, with image set in init.
 */
package com.ralrovik.hr.Module.MCU.Model

class HasilPemeriksaaFisikModel(var name:String?,image:Int?){

    var image:Int? = null
    init {
            this.image = image
    }
}
