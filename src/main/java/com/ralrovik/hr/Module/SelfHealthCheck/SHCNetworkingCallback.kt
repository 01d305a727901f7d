/*
 * Receives a request's outcome: onSuccess gets the reply object, onFailure a user-facing message.
 */
package com.ralrovik.hr.Module.SelfHealthCheck

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

interface SHCNetworkingCallback
{
    @Throws(JSONException::class)
    fun onSuccess(payload: JSONObject)
    fun onSuccessArray(payload: JSONArray)
    fun onFailure(error: String)
}
