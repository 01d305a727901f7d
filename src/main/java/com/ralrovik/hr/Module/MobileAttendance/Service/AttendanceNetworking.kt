/*
 * Sends form-encoded POST requests to the attendance web service and reports outcomes through
 * AttendanceNetworkingCallback. post and postArray add the endpoint's action name and the stored
 * access token to the caller's pairs, encode them, parse the JSON reply and pick a callback from
 * its message and data fields. getAccessToken refreshes that stored token, so it must complete
 * before calls that depend on the new value.
 */
package com.ralrovik.hr.Module.MobileAttendance.Service

import android.util.Log
import com.ralrovik.hr.Entities.GlobalVariable
import com.ralrovik.hr.settings
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.android.extension.responseJson
import com.github.kittinunf.result.Result
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import java.net.URLEncoder
import java.text.SimpleDateFormat

object AttendanceNetworking {
    val GENERAL_ERROR_MESSAGE = "Terjadi kesalahan, mohon mencoba beberapa saat lagi, atau hubungi Help Desk."
    val CONNECTION_ERROR_MESSAGE = "Gagal terhubung ke server, mohon mencoba beberapa saat lagi!"
    var dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")


    /**
     * Success means the response message contains SUCCESS. The caller gets the data object, or the
     * whole response when there is no data field or it is not an object.
     */
    fun post(endpoint: Endpoint, payload: ArrayList<Pair<String, String>> = ArrayList(), callback: AttendanceNetworkingCallback) {
        // Appends to the caller's list itself, so reusing one list repeats these pairs; double
        // quotes are stripped from the token, so a stored "abc" is sent as abc.
        payload.addAll(listOf(
            Pair("action", endpoint.endpoint),
            Pair("token", settings.accessToken.replace("\"", ""))
        ))
        val encodedParams = encode(payload)

        Fuel.post(GlobalVariable.WebServiceUrls().AttendanceWebServiceUrl)
            .body(encodedParams)
            .responseJson { _, _, result ->
                when (result) {
                    is Result.Success -> {
                        // A reply whose root is not a JSON object, such as an array, throws here
                        // and is reported as the general error.
                        val payload = try {
                            result.value.obj()
                        } catch (e: Exception) {
                            return@responseJson callback.onFailure(GENERAL_ERROR_MESSAGE)
                        }
                        Log.d("RESPONSE", payload.toString(4))
                        // Matching is a case-sensitive substring search: SUCCESS_SAVE passes,
                        // success does not, and a missing message becomes an empty string and
                        // fails.
                        if(payload.optString("message").contains("SUCCESS"))
                        {
                            if(payload.has("data"))
                                // When data is an array or a plain value, optJSONObject yields
                                // null and the whole response is passed on instead.
                                callback.onSuccess(payload.optJSONObject("data") ?: payload)
                            else
                                callback.onSuccess(payload)
                        }
                        else
                        {
                            callback.onFailure(payload.optString("message"))
                        }
                    }
                    is Result.Failure -> {
                        val ex = result.error
                        // Transport errors of any kind collapse into one connection message; the
                        // error detail is not passed on.
                        callback.onFailure(CONNECTION_ERROR_MESSAGE)
                    }
                }
            }
    }

    /**
     * Same request and checks as post, but a present data field is delivered through
     * onSuccessArray as optJSONArray returns it.
     */
    fun postArray(endpoint: Endpoint, payload: ArrayList<Pair<String, String>> = ArrayList(), callback: AttendanceNetworkingCallback) {
        payload.addAll(listOf(
            Pair("action", endpoint.endpoint),
            Pair("token", settings.accessToken.replace("\"", ""))
        ))
        val encodedParams = encode(payload)

        Fuel.post(GlobalVariable.WebServiceUrls().AttendanceWebServiceUrl)
            .body(encodedParams)
            .responseJson { _, _, result ->
                when (result) {
                    is Result.Success -> {
                        val payload = try {
                            result.value.obj()
                        } catch (e: Exception) {
                            return@responseJson callback.onFailure(GENERAL_ERROR_MESSAGE)
                        }
                        Log.d("RESPONSE", payload.toString(4))
                        if(payload.optString("message").contains("SUCCESS"))
                        {
                            if(payload.has("data"))
                                callback.onSuccessArray(payload.optJSONArray("data"))
                            else
                                callback.onSuccess(payload)
                        }
                        else
                        {
                            callback.onFailure(payload.optString("message"))
                        }
                    }
                    is Result.Failure -> {
                        val ex = result.error
                        callback.onFailure(CONNECTION_ERROR_MESSAGE)
                    }
                }
            }
    }

    /**
     * Each constant's string is what post and postArray send as the action field.
     */
    enum class Endpoint(val endpoint: String) {
        GET_HISTORY_DATA("get_attendance_history"),
        GET_INIT_DATA("get_mobile_homepage"),
        SET_SCAN_IN("set_scan_in"),
        SET_SCAN_OUT("set_scan_out"),
        GET_ALL_DATA("get_mobile_homepage_all"),
        INSERT_MAP("insertmap"),
        UPDATE_MAP("updatemap")
    }

    private fun encode(args: ArrayList<Pair<String, String>>): String {
        // Reads args[0] unconditionally, so the list must be non-empty; only values are
        // URL-encoded, so [(a, x y), (b, 1&2)] becomes a=x+y&b=1%262.
        var params = "${args[0].first}=${URLEncoder.encode(args[0].second, "UTF-8")}"
        for (i in 1 until args.size) {
            val arg = args[i]
            params += "&${arg.first}=${URLEncoder.encode(arg.second, "UTF-8")}"
        }
        return params
    }

    private  fun getTrimmedAccessToken(): String {
        return settings.accessToken.replace("\"", "")
    }

    /**
     * Calls back on the UI thread with true on success and false on any failure.
     */
    fun getAccessToken(callback: (Boolean) -> Unit) {
        val url = GlobalVariable.WebServiceUrls().WebServiceUrlGetAccessToken
        val params = "username=${URLEncoder.encode(settings.username, "UTF-8")}"
        doAsync {
            // The blocking responseString call is why this request sits inside doAsync; the
            // fedAuth value goes as a Cookie header.
            val (_, _, result) = Fuel.post(url)
                .header("Cookie" to settings.fedAuth)
                .body(params)
                .responseString()

            when (result) {
                is Result.Success -> {
                    uiThread {
                        // Set before the callback so code reacting to true can call post at once
                        // with the new token.
                        settings.accessToken = result.value
                        callback(true)
                    }
                }
                is Result.Failure -> {
                    uiThread {
                        callback(false)
                    }
                }
            }
        }
    }
}
