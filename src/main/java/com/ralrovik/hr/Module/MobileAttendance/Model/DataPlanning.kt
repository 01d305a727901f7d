/*
 * Serializable bundle of three nullable sections, each null until assigned.
 */
package com.ralrovik.hr.Module.MobileAttendance.Model

import java.io.Serializable

class DataPlanning:Serializable {
    var planningdata: planningdata? = null
    var readerdata: readerdata? = null
    var actualdata: actualdata? = null
}
