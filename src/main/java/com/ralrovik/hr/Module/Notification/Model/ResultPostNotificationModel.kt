/*
 * Pairs a status string with a message string, both copied from the constructor.
 */
package com.ralrovik.hr.Module.Notification.Model

import java.io.Serializable

class ResultPostNotificationModel(status: String, message: String) :
    Serializable {
    var status: String = ""
    var message: String = ""

    init {
        this.status = status
        this.message = message
    }
}
