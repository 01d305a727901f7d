/*
 * Receives PusatBantuanNetworking results: a user-facing message on failure, a JSON object or a
 * JSON array on success.
 */
package com.ralrovik.hr.Module.PusatBantuan.Service

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

interface PusatBantuanNetworkingCallback {
    fun onFailure(error: String)
    @Throws(JSONException::class)
    fun onSuccess(payload: JSONObject)
    @Throws(JSONException::class)
    fun onSuccessArray(payload: JSONArray)
}
