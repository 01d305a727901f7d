/*
 * Holds one ticket detail row as six nullable strings, and is Serializable so it can be carried
 * inside the lists of TicketDetailModel and TicketModel.
 */
package com.ralrovik.hr.Module.TicketByUser.Model

import java.io.Serializable

class DataTicketDetailModel( var ahmitism003_dtl_vsrnno_response:String?, var ahmitism003_dtl_vcasetype_response:String?,
                             var ahmitism003_dtl_vsummary_response:String?, var ahmitism003_dtl_vcreateddate_response:String?,
                             var ahmitism003_dtl_vdesc_response:String?, var ahmitism003_dtl_dataListactivity:String?) : Serializable {

}
