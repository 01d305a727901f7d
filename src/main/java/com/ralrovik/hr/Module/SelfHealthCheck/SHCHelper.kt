/*
 * Sends form-encoded requests to the self health check web service and turns its JSON replies into
 * success or failure callbacks. It also refreshes the access token those requests carry and
 * formats dates for display. post adds the action and the token stored in settings to the caller's
 * pairs, encodes them with encode, and passes the parsed reply to an SHCNetworkingCallback.
 * getAccessToken writes that token on the UI thread. Dates are shown in the Indonesian locale and
 * the Asia/Jakarta time zone.
 */
package com.ralrovik.hr.Module.SelfHealthCheck

import android.util.Log
import com.ralrovik.hr.Entities.GlobalVariable
import com.ralrovik.hr.settings
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.android.extension.responseJson
import com.github.kittinunf.result.Result
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.json.JSONObject
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object SHCHelper
{
    val GENERAL_ERROR_MESSAGE = "Terjadi kesalahan, mohon mencoba beberapa saat lagi, atau hubungi Help Desk."
    val CONNECTION_ERROR_MESSAGE = "Gagal terhubung ke server, mohon mencoba beberapa saat lagi!"

    var dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH)
    var formatStringOutput: String = "EEEE, dd MMMM yyyy"

    // Each constant's string is sent as the action field of the request.
    enum class Endpoint(val endpoint: String)
    {
        CHECK_STATUS("checkstatusshc")
    }

    fun post(endpoint: Endpoint, payload: ArrayList<Pair<String, String>> = arrayListOf(), callback: SHCNetworkingCallback)
    {
        // This changes the caller's list, which afterwards also holds action and token; double
        // quotes are stripped from the stored token.
        payload.addAll(arrayOf(
                "action" to endpoint.endpoint,
                "token" to settings.accessToken.replace("\"", "")
        ))

        val body = encode(payload)

        Fuel.post(GlobalVariable.WebServiceUrls().SHCWebServiceUrl, null).body(body).responseJson { _, _, result ->
            when (result) {
                is Result.Failure -> {
                    val ex = result.getException()
                    // Any transport failure, whatever its exception, is reported with the fixed
                    // connection message.
                    callback.onFailure(CONNECTION_ERROR_MESSAGE)
                }
                is Result.Success -> {
                    var json: JSONObject
                    // A body that is not a JSON object ends up here and is reported with the
                    // general message.
                    try {
                        json = result.get().obj()
                    } catch (e: java.lang.Exception) {
                        callback.onFailure(GENERAL_ERROR_MESSAGE)
                        return@responseJson
                    }

                    Log.d("RESPONSE", json.toString(4))

                    val message = json.optString("message")
                    // Success is a substring test on "message". The inner "data" object is
                    // preferred, and the whole reply is passed on when it is absent or not an object.
                    if (message.contains("SUCCESS"))
                        if (json.has("data"))
                            callback.onSuccess(json.optJSONObject("data") ?: json)
                        else
                            callback.onSuccess(json)
                    else
                        callback.onFailure(json.optString("message"))
                }
            }
        }
    }

    // Joins pairs as key=value with &, encoding only the values as UTF-8 form data; for example,
    // action=checkstatusshc with token "a b" gives action=checkstatusshc&token=a+b. It needs at
    // least one pair, and post always supplies two.
    private fun encode(args: ArrayList<Pair<String, String>>): String
    {
        var array = ""

        array += "${args[0].first}=${URLEncoder.encode(args[0].second, "UTF-8")}"

        for (index in 1 until args.size)
            array += "&${args[index].first}=${URLEncoder.encode(args[index].second, "UTF-8")}"

        return array
    }

    fun getAccessToken(callback: (Boolean) -> Unit)
    {
        val url = GlobalVariable.WebServiceUrls().WebServiceUrlGetAccessToken

        val body = "username=${URLEncoder.encode(settings.username, "UTF-8")}"

        doAsync {
            // This is a blocking call on the doAsync background thread; settings is written only
            // inside uiThread.
            val result = Fuel.post(url, null)
                    .header("Cookie" to settings.fedAuth)
                    .body(body)
                    .responseString().third

            when (result)
            {
                is Result.Failure ->
                {
                    uiThread { callback(false) }
                }
                is Result.Success ->
                {
                    // The whole response body becomes the token, and post later removes any double
                    // quotes from it.
                    val token = result.get()
                    uiThread {
                        settings.accessToken = token
                        callback(true)
                    }
                }
            }
        }
    }

    fun getDateTimeString(time: Date, defaultFormat: String = this@SHCHelper.formatStringOutput): String
    {
        val sdfTimeZone = SimpleDateFormat(defaultFormat, Locale.ENGLISH)
        sdfTimeZone.timeZone = TimeZone.getDefault()

        val formatOfDayTime = SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.ENGLISH)
        val sdf = SimpleDateFormat(defaultFormat, Locale("id", "ID"))
        sdf.timeZone = TimeZone.getTimeZone("Asia/Jakarta")


        // Formatting and reparsing at second precision drops the milliseconds before the
        // Jakarta-zone, Indonesian-locale output.
        val date: Date = formatOfDayTime.parse(formatOfDayTime.format(time))!!
        return sdf.format(date)
    }
}
