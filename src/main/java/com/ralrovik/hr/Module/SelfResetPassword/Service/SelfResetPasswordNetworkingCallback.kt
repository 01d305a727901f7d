/*
 * Receives post's outcome: the parsed JSON object, or an error message.
 */
package com.ralrovik.hr.Module.SelfResetPassword.Service

import org.json.JSONObject

interface SelfResetPasswordNetworkingCallback {
    fun onSuccess(payload: JSONObject)
    fun onFailure(error: String)
}
