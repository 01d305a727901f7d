/*
 * Serializable holder that Gson fills from the status-check reply before its fields are passed on
 * as extras.
 */
package com.ralrovik.hr.Module.SelfHealthCheck

import java.io.Serializable

class STATUSDATA : Serializable {
    constructor(status: Boolean?, imageuser: String?, isSick: Boolean?) {
        this.status = status
        this.imageuser = imageuser
        this.isSick = isSick
    }

    var status: Boolean? = false
    var imageuser: String? = ""
    var isSick: Boolean? = false
}
