/*
 * Holds nullable, mutable text for one detail row: title, values, flag.
 */
package com.ralrovik.hr.Module.MCU.Adapter

class ListDetailModel(
    var title : String?,
    var textNilaiGeneral: String?,
    var nilaiDetailRendah: String?,
    var flag : String?,
    var textNilaINonLab: String?)
