/*
 * Wraps a ticket list response: status, message and redirect fields plus a DataTicketModel list,
 * with a separate dataDetail list that the constructor never fills.
 */
package com.ralrovik.hr.Module.TicketByUser.Model

import java.io.Serializable

class TicketModel(status:Int, message:String, redirectUrl:String, redirectFormId:String, data: ArrayList<DataTicketModel>?) : Serializable {
    var status:Int = 0
    var message:String = ""
    var redirectUrl:String = ""
    var redirectFormId:String = ""
    var data : ArrayList<DataTicketModel>? = null
    /**
     * Starts null and stays null unless a caller assigns it after construction.
     */
    var dataDetail : ArrayList<DataTicketDetailModel>? = null

    /**
     * Copies the constructor parameters over the property defaults, so status and the strings hold
     * what the caller passed.
     */
    init {
        this.status = status
        this.message = message
        this.redirectUrl = redirectUrl
        this.redirectFormId = redirectFormId
        this.data = data
    }
}
