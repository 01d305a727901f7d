/*
 * Sends form-encoded POST requests to the Fasilitasi web service and turns its JSON replies into
 * callbacks or return values. Each request body holds the caller's pairs plus an action field from
 * Endpoint and a token field from the stored access token, encoded by encode and sent with the
 * stored fedAuth value as a Cookie header. post runs through Fuel asynchronously, blockingPost
 * returns Fuel's raw triple, and getAttachmentsBase64 builds on blockingPost. getAccessToken
 * refreshes the token the other requests read from settings.
 */
package com.ralrovik.hr.Module.Fasilitasi.Services

import android.util.Log
import com.ralrovik.hr.Entities.GlobalVariable
import com.ralrovik.hr.settings
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.android.core.Json
import com.github.kittinunf.fuel.android.extension.responseJson
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.json.JSONArray
import org.json.JSONObject
import java.net.URLEncoder

/**
 * Usage:
 *
 * Normal:
 *      FasilitasiNetworking.post(GET_PROVINCE_ENTRIES, callback = object: FasilitasiNetworkingCallback {
 *          override fun onSuccess(payload: JSONObject) {
 *              makeToast(payload.toString())
 *          }
 *          override fun onFailure(error: String) {
 *              makeToast(error)
 *          }
 *      })
 * With payload:
 *      val payload = ArrayList<Pair<String, String>>()
 *      payload.add(Pair("city", "Jabar"))
 *      FasilitasiNetworking.post(GET_CITY_ENTRIES, payload, callback = object: FasilitasiNetworkingCallback {
 *          override fun onSuccess(payload: JSONObject) {
 *              makeToast(payload.toString())
 *          }
 *          override fun onFailure(error: String) {
 *              makeToast(error)
 *          }
 *      })
 *
 */



object FasilitasiNetworking {

    /**
     * Each constant's string is sent as the action form field, which selects the server-side
     * operation.
     */
    enum class Endpoint(val endpoint: String) {
        GET_PROVINCE_ENTRIES("getProvince"),
        GET_CITY_ENTRIES("getcity"),
        GET_SUBDISTRICT_ENTRIES("getsubdis"),
        GET_VILLAGE_ENTRIES("getvillage"),
        GET_ALL_FORM("getallform"),
        GET_FORM_STATUS("getformstatus"),
        GET_INIT_DATA("getinitdata"),
        GET_CAR_BRAND("getcarbrand"),
        GET_DETAIL_FORM("getdetailform"),
        GET_ALL_MOTORCYCLE("getallmotorcycle"),
        GET_BASE_64("getbase64"),
        GET_AVAILABILITY("getavailability"),
        GET_ASURANSI_LTE_SETTINGS("getasuransiltesettings"),
        CHECK_CAR_VALIDITY("checkcarvalidity"),
        CHECK_MOTORCYCLE_VALIDITY("checkmotorcyclevalidity"),
        SUBMIT_COP("submitcop"),
        SUBMIT_KPSMFSM("submitkpsmfsm")
    }

    /**
     * User-facing texts handed to the failure callbacks: the general one for unreadable or
     * unsuccessful replies, the connection one when post gets no usable Fuel result.
     */
    val GENERAL_ERROR_MESSAGE = "Terjadi kesalahan, mohon mencoba beberapa saat lagi, atau hubungi Help Desk."
    val CONNECTION_ERROR_MESSAGE = "Gagal terhubung ke server, mohon mencoba beberapa saat lagi!"

    /**
     * Appends action and token to the caller's list itself, so a list reused across calls gains
     * another pair of both each time; the default argument builds a fresh list per call.
     */
    fun post(endpoint: FasilitasiNetworking.Endpoint, payload: ArrayList<Pair<String, String>> = ArrayList(), callback: FasilitasiNetworkingCallback) {
        payload.addAll(
            arrayOf(
                Pair("action", endpoint.endpoint),
                Pair("token", trimmedAccessToken)
            )
        )

        val encodedPayload = encode(payload)

        Fuel.post(GlobalVariable.WebServiceUrls().FasilitasiWebServiceUrl)
            .header(
                    "Cookie" to settings.fedAuth
            )
            .body(encodedPayload)
            .responseJson { request, response, result ->
                when (result) {
                    is Result.Success -> {
                        val responseJson = result.value

                        // A reply whose top level is not a JSON object makes obj() throw; that
                        // becomes the general error and the handler returns without calling
                        // onSuccess.
                        val obj = try {
                            responseJson.obj()
                        }
                        catch (e: Exception) {
                            callback.onFailure(GENERAL_ERROR_MESSAGE)
                            return@responseJson
                        }

                        Log.d("RESPONSE", obj.toString(4))

                        // Only the exact message SUCCESS counts; a data field that is missing or
                        // not an object yields an empty JSONObject, and any other message text
                        // goes to onFailure unchanged.
                        if (obj.optString("message") == "SUCCESS") {
                            if (obj.has("data"))
                                callback.onSuccess(obj.optJSONObject("data") ?: JSONObject())
                            else
                                callback.onSuccess(JSONObject())
                        }
                        else
                            callback.onFailure(obj.optString("message"))
                    }
                    is Result.Failure -> {
                        val ex = result.error
                        // Every Fuel failure is reported with the connection message; the error
                        // itself is not passed on.
                        callback.onFailure(CONNECTION_ERROR_MESSAGE)
                    }
                }
            }
    }

    /**
     * responseJson() without a handler blocks until the reply arrives, so this must run off
     * Android's main thread; it also appends action and token to the given list.
     */
    fun blockingPost(endpoint: FasilitasiNetworking.Endpoint, payload: ArrayList<Pair<String, String>>): Triple<Request, Response, Result<Json, FuelError>> {
        payload.addAll(
            arrayOf(
                Pair("action", endpoint.endpoint),
                Pair("token", trimmedAccessToken)
            )
        )

        val encodedPayload = encode(payload)

        return Fuel.post(GlobalVariable.WebServiceUrls().FasilitasiWebServiceUrl)
            .header(
                    "Cookie" to settings.fedAuth
            )
            .timeout(1560000)
            .timeoutRead(1590000)
            .body(encodedPayload)
            .responseJson()
    }

    /**
     * Built on blockingPost, so it blocks the caller and runs onSuccess or onError on that same
     * thread.
     */
    fun getAttachmentsBase64(
            formNumber: String,
            onSuccess: (attachments: Array<String?>) -> Unit,
            onError: (error: String) -> Unit
    ) {
        val payload = ArrayList<Pair<String, String>>()

        payload.add(
                Pair("formNumber", formNumber)
        )

        val responseResult = blockingPost(FasilitasiNetworking.Endpoint.GET_BASE_64, payload).third

        when (responseResult) {
            is Result.Success -> {
                val result = responseResult.value

                val resultObject = try {
                    result.obj()
                }
                catch (e: Exception) {
                    onError(GENERAL_ERROR_MESSAGE)
                    return
                }

                Log.d("DEB", resultObject.optString("message"))

                when (resultObject.optString("message")) {
                    "SUCCESS" -> {
                        // getJSONObject throws JSONException when data is absent or not an object,
                        // and that exception leaves this method uncaught.
                        val data = resultObject.getJSONObject("data")
                        // Slots follow attachmentKeys order; a missing or JSON-null key leaves its
                        // slot null. For example data.sim = ["AB", "CD"] fills slot 0 with "ABCD".
                        val attachments = arrayOfNulls<String>(4)
                        val attachmentKeys = arrayOf("sim", "ktp", "idCard", "spk")

                        // Each attachment arrives as an array of base64 chunks that are joined back together
                        for (i in attachmentKeys.indices) {
                            if (data.has(attachmentKeys[i]) && !data.isNull(attachmentKeys[i])) {
                                val attachmentArray: JSONArray = data.getJSONArray(attachmentKeys[i])
                                val stringBuilder = StringBuilder()

                                for (j in 0 until attachmentArray.length())
                                    stringBuilder.append(attachmentArray.getString(j))

                                attachments[i] = stringBuilder.toString()
                            }
                        }

                        onSuccess(attachments)
                    }
                    else   -> {
                        onError(GENERAL_ERROR_MESSAGE)
                    }
                }
            }
            is Result.Failure -> {
                val ex = responseResult.error

                onError(GENERAL_ERROR_MESSAGE)
            }
        }
    }

    /**
     * Builds a form-urlencoded string in list order, encoding values but not keys: [(city, Jabar),
     * (action, getcity), (token, t1)] gives city=Jabar&action=getcity&token=t1. Reading args[0]
     * needs a non-empty list, which both callers ensure by appending action and token first.
     */
    private fun encode(args: ArrayList<Pair<String, String>>): String {
        var encodedString = args[0].first + "=" + URLEncoder.encode(args[0].second, "UTF-8")

        for (i in 1 until args.size) {
            encodedString += "&" + args[i].first + "=" + URLEncoder.encode(args[i].second, "UTF-8")
        }

        return encodedString
    }

    /**
     * Strips every double quote, so a token stored as "abc" with quotes is sent as abc.
     */
    private val trimmedAccessToken: String
        get() = settings.accessToken.replace("\"", "")

    /**
     * Requests a new access token for the current user and stores it in the settings
     */
    fun getAccessToken(callback: (success: Boolean) -> Unit) {
        val url = GlobalVariable.WebServiceUrls().WebServiceUrlGetAccessToken
        val body = "username=" + URLEncoder.encode(settings.username, "UTF-8")

        // The request runs on a background thread; uiThread returns to the main thread before the
        // token is stored and the callback fires.
        doAsync {
            val responseResult = Fuel.post(url)
                    .header(
                            "Cookie" to settings.fedAuth
                    )
                    .body(body)
                    .responseString()
                    .third

            when (responseResult) {
                is Result.Success -> {
                    val token = responseResult.value

                    uiThread {
                        // The raw response body is stored unchanged; trimmedAccessToken removes
                        // quotes when it is read.
                        settings.accessToken = token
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
