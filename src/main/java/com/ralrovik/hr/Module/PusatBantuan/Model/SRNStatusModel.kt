/*
 * Three nullable text fields, each null until set; SRNDetailModel keeps a list of these.
 */
package com.ralrovik.hr.Module.PusatBantuan.Model

class SRNStatusModel() {
    var VTIME: String? = null
    var DSTATUS: String? = null
    var VACTIVITY: String? = null
}
