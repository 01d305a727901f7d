/*
 * Holds one message action as six mutable properties filled from the constructor, and is
 * Serializable so an instance can be written with Java object serialization.
 */
package com.ralrovik.hr.Module.Notification.Model

import java.io.Serializable

class ActionModel(idmessageaction : Int, idmessage : Int, actionType : Int, value : String, data : String, name : String) : Serializable {

    var idmessageaction : Int = 0
    var idmessage   : Int   = 0
    var actionType  : Int   = 0
    var value       : String = ""
    var data        : String = ""
    var name        : String = ""

    init {
        this.idmessageaction = idmessageaction
        this.idmessage  = idmessage
        this.actionType  = actionType
        this.value = value
        this.data  = data
        this.name  = name
    }

}
