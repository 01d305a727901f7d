/*
 * Wraps a detail response: status, message and redirect fields, plus a list of
 * DataTicketDetailModel rows and a list of activity strings.
 */
package com.ralrovik.hr.Module.TicketByUser.Model

import java.io.Serializable

/**
 * The constructor takes non-null strings but stores them in nullable properties, so later code may
 * set them to null.
 */
class TicketDetailModel (status:String, message:String, redirectUrl:String, redirectFormId:String, var data: ArrayList<DataTicketDetailModel>?, var activity: ArrayList<String>?) : Serializable {
    var status:String? = status
    var message:String? = message
    var redirectUrl:String? = redirectUrl
    var redirectFormId:String? = redirectFormId
}
