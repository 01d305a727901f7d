/*
 * Holds one ticket summary row with nullable text fields, an Int status and LocalDateTime
 * timestamps; TicketModel keeps these rows in its data list.
 */
package com.ralrovik.hr.Module.TicketByUser.Model

import java.io.Serializable
import org.threeten.bp.LocalDateTime

/**
 * Every field may be null, so readers must check before formatting the dates or comparing VSTATUS.
 */
class DataTicketModel (var VAREA:String?, var VSRNNO:String?, var VNRPREQ:String?, var VCASETYPE:String?, var VSUMMARY:String?,
                       var VSTATUS:Int?, var VSTATUSVALUE:String?, var VCURASSGN:String?,  var DCREATED:LocalDateTime?,
                       var DBEGINEFF:LocalDateTime?, var DENDEFF:LocalDateTime?, var VCC:String?, var DCREATED_DISP:LocalDateTime?,
                       var DBEGINFF_DISP:LocalDateTime?, var DENDEFF_DISP:LocalDateTime?) :  Serializable {



}
