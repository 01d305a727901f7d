/*
 * Holds reader scan-in, scan-out and radius values as nullable strings.
 */
package com.ralrovik.hr.Module.MobileAttendance.Model

import java.io.Serializable

class readerdata: Serializable {
    var reader_scan_in: String?= null
    var reader_scan_out: String?= null
    var reader_radius: String?= null
}
