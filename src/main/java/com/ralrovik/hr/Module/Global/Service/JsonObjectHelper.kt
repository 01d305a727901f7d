/*
 * Extension getters that return null when the key is missing or holds JSON null, and the value
 * otherwise.
 */
package com.ralrovik.hr.Module.Global.Service

import org.json.JSONObject

fun JSONObject.getStringOrNull(key : String) : String? {
    return if (!isNull(key)) {
        getString(key)
    } else {
        null
    }
}

fun JSONObject.getIntOrNull(key : String) : Int? {
    return if (!isNull(key)) {
        getInt(key)
    } else {
        null
    }
}
