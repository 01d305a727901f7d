/*
 * Holds eight nullable text fields and takes no constructor arguments, so each field stays null
 * until a caller assigns it.
 */
package com.ralrovik.hr.Module.PusatBantuan.Model

class SettingModel {
    var VDESCID: String? = null
    var VDESC1: String? = null
    var VDESC2: String? = null
    var VDESC3: String? = null
    var VDESC4: String? = null
    var VDESC5: String? = null
    var VTIME: String? = null
    var VAREA: String? = null
}
