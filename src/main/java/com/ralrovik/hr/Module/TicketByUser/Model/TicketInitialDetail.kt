/*
 * Holds nine nullable strings in one Serializable object, including paired name and id fields for
 * dept and div.
 */
package com.ralrovik.hr.Module.TicketByUser.Model

import java.io.Serializable

class TicketInitialDetail ( var ahmitism003_vnrp:String?, var ahmitism003_vname:String?, var ahmitism003_vemail:String?,
                             var ahmitism003_vphone:String?, var ahmitism003_vdept:String?, var ahmitism003_vdeptid:String?,
                             var ahmitism003_vdiv:String?, var ahmitism003_vdivid:String?, var ahmitism003_vsite:String?) : Serializable {
}
