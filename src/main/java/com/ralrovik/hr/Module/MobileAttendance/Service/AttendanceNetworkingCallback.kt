/*
 * Receives outcomes from AttendanceNetworking: onSuccess for object payloads, onSuccessArray for
 * array data, onFailure with a user-facing message.
 */
package com.ralrovik.hr.Module.MobileAttendance.Service

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.text.ParseException

interface AttendanceNetworkingCallback {
    @Throws(JSONException::class)
    fun onSuccess(payload: JSONObject)
    @Throws(ParseException::class, JSONException::class)
    fun onSuccessArray(payload: JSONArray)
    fun onFailure(error: String)
}
