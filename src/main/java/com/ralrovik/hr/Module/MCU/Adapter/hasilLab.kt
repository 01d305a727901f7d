/*
 * Holds a name and an image value, both changeable after construction.
 */
package com.ralrovik.hr.Module.MCU.Adapter

class hasilLab(name:String,image:Int){

    var name:String? = name
    var image:Int? = null
    init {
            this.image = image
    }
}
