/*
 * Receives post results: the data object on success, message text on failure.
 */
package com.ralrovik.hr.Module.Fasilitasi.Services

import org.json.JSONException
import org.json.JSONObject

interface FasilitasiNetworkingCallback {
    @Throws(JSONException::class)
    fun onSuccess(payload: JSONObject)
    fun onFailure(error: String)
}
