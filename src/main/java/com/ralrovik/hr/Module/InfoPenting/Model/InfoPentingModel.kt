/*
 * Mutable holder for one item built by InfoPentingHelper: JSON fields as read, three dates
 * converted to Date, and image bytes.
 */
package com.ralrovik.hr.Module.InfoPenting.Model

import java.util.Date

class InfoPentingModel(
        var IID: Int?,
        var VIMGNAME: String?,
        var BISPBLS: Boolean,
        var VTITLE: String?,
        var VDESC: String?,
        var DCREA: Date?,
        var VCREA: String?,
        var DMODI: Date?,
        var VMODI: String?,
        var DPUBLISH: Date?,
        var IMAGEDATA: ByteArray?
)
