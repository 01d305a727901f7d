package com.ralrovik.hr.Module.TicketByUser.Model

import java.io.Serializable

/**
 * All five fields are nullable Strings, so callers must handle absent values.
 */
class TicketAsset(var VASSTNAME:String?, var VSERIAL:String?, var VASSETNO:String?, var VNRP:String?, var VSLA:String?): Serializable {
}
