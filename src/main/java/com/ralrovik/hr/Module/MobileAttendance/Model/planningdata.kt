/*
 * Holds one attendance planning record as nullable strings that all start as null, with separate
 * coordinates, titles, addresses and place ids for the scan-in and scan-out sides.
 */
package com.ralrovik.hr.Module.MobileAttendance.Model

import java.io.Serializable

class planningdata: Serializable {
    var nrp: String ?= null
    var vstatus: String ?= null
    var vdocnum: String ?= null
    var vstartdate: String ?= null
    var scan_in_plan: String ?= null
    var scan_out_plan: String ?= null
    var event_desc: String ?= null
    /**
     * Coordinates are stored as text, so callers must parse them before any numeric use.
     */
    var latitude_in: String ?= null
    var latitude_out: String ?= null
    var longitude_in: String ?= null
    var longitude_out: String ?= null
    var title_in: String ?= null
    var title_out: String ?= null
    var address_in: String ?=null
    var address_out: String ?=null
    var place_id_in: String ?= null
    var place_id_out: String ?= null
}
