/*
 * Holds a child row's judulchild and hasilchild text plus its flagheader.
 */
package com.ralrovik.hr.Module.MCU.Model

class ExpandablesListChildModel (var judulchild:String? , var hasilchild:String? , flagheader:String) {
    var flagheader:String? = flagheader
}
