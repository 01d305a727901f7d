/*
 * Sends form-encoded POST requests to the help-center web services and turns their JSON replies
 * into callbacks. Both post and postArray append the Endpoint action name and the stored access
 * token to the caller's pairs. Each then encodes the pairs, picks one of two service URLs, and
 * checks a success marker before handing data to a PusatBantuanNetworkingCallback. Both read
 * settings.accessToken, which getAccessToken fills in, so whatever token is stored there is what
 * the requests carry.
 */
package com.ralrovik.hr.Module.PusatBantuan.Service

import android.util.Log
import com.ralrovik.hr.Entities.Constants
import com.ralrovik.hr.Entities.GlobalVariable
import com.ralrovik.hr.settings
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.android.extension.responseJson
import com.github.kittinunf.result.Result
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.json.JSONArray
import java.net.URLEncoder

object PusatBantuanNetworking {
    /**
     * Passed to onFailure when a successful reply cannot be read as a JSON object.
     */
    val GENERAL_ERROR_MESSAGE = "Terjadi kesalahan, mohon mencoba beberapa saat lagi, atau hubungi Help Desk."
    /**
     * Passed to onFailure whenever Fuel reports the request as failed, for example on a timeout or
     * when there is no connection.
     */
    val CONNECTION_ERROR_MESSAGE = "Gagal terhubung ke server, mohon mencoba beberapa saat lagi!"

    /**
     * Reports one JSON object to onSuccess, or a message to onFailure. The payload list is changed
     * in place: action and token are appended, so a list reused across calls carries repeated
     * keys. isFromWeb switches both the target URL and the success test.
     */
    fun post(endpoint: Endpoint, payload: MutableList<Pair<String, String>> = ArrayList(), callback: PusatBantuanNetworkingCallback, isFromWeb: Boolean = false) {
        payload.addAll(arrayOf(
                "action" to endpoint.endpoint,
                "token" to trimmedAccessToken
        ))

        val encodedPayload = encode(payload)
        val webServiceUrl = GlobalVariable.WebServiceUrls().PusatBantuanWebServiceUrl
        val targetWebServiceUrl = if (isFromWeb) GlobalVariable.WebServiceUrls().SRNWebServiceUrl else webServiceUrl

        Fuel.post(targetWebServiceUrl)
                .body(encodedPayload)
                .timeoutRead(Constants.Constant().timeoutRead)
                .timeout(Constants.Constant().timeout)
                .responseJson { request, response, result ->
                    when (result) {
                        is Result.Failure -> {
                            val error = result.getException()
                            callback.onFailure(CONNECTION_ERROR_MESSAGE)
                        }
                        is Result.Success -> {
                            // obj() throws when the body is not a JSON object, for example a
                            // top-level array, so that case ends as a general error before the
                            // checks below.
                            val response = try {
                                result.get().obj()
                            } catch (e: Exception) {
                                callback.onFailure(GENERAL_ERROR_MESSAGE)
                                return@responseJson
                            }

                            val responseString = response.toString(4)
                            Log.d("RESPONSE", responseString)

                            // Both success tests are substring matches. With isFromWeb a status of
                            // "1" or "10" passes, and otherwise a message such as "SUCCESS" or
                            // "GET SUCCESS" passes. A missing field reads as an empty string,
                            // which fails the test and sends an empty message to onFailure.
                            if (isFromWeb) {
                                if (response.optString("status").contains("1")) {
                                    // success
                                } else {
                                    val message = response.optString("message")
                                    callback.onFailure(message)
                                    return@responseJson
                                }
                            }
                            else {
                                if (response.optString("message").contains("SUCCESS")) {
                                    // success
                                } else {
                                    val message = response.optString("message")
                                    callback.onFailure(message)
                                    return@responseJson
                                }
                            }

                            // Only an object-valued data field is unwrapped. If data is an array,
                            // a string, JSON null or absent, the whole reply goes to onSuccess.
                            if (response.has("data")) {
                                if (response.optJSONObject("data") != null) {
                                    callback.onSuccess(response.optJSONObject("data"))
                                } else {
                                    callback.onSuccess(response)
                                }
                            } else {
                                callback.onSuccess(response)
                            }
                        }
                    }
                }
    }

    /**
     * Sends the same request and applies the same success checks as post, but is meant for replies
     * whose data is a list; the payload list is likewise extended in place.
     */
    fun postArray(endpoint: Endpoint, payload: MutableList<Pair<String, String>> = ArrayList(), callback: PusatBantuanNetworkingCallback, isFromWeb: Boolean = false) {
        payload.addAll(arrayOf(
                "action" to endpoint.endpoint,
                "token" to trimmedAccessToken
        ))

        val encodedPayload = encode(payload)
        val webServiceUrl = GlobalVariable.WebServiceUrls().PusatBantuanWebServiceUrl
        val targetWebServiceUrl = if (isFromWeb) GlobalVariable.WebServiceUrls().SRNWebServiceUrl else webServiceUrl

        Fuel.post(targetWebServiceUrl)
                .body(encodedPayload)
                .timeoutRead(Constants.Constant().timeoutRead)
                .timeout(Constants.Constant().timeout)
                .responseJson { request, response, result ->
                    when (result) {
                        is Result.Failure -> {
                            val error = result.getException()
                            callback.onFailure(CONNECTION_ERROR_MESSAGE)
                        }
                        is Result.Success -> {
                            val response = try {
                                result.get().obj()
                            } catch (e: Exception) {
                                callback.onFailure(GENERAL_ERROR_MESSAGE)
                                return@responseJson
                            }

                            val responseString = response.toString(4)
                            Log.d("RESPONSE", responseString)

                            if (isFromWeb) {
                                if (response.optString("status").contains("1")) {
                                    // success
                                } else {
                                    val message = response.optString("message")
                                    callback.onFailure(message)
                                    return@responseJson
                                }
                            }
                            else {
                                if (response.optString("message").contains("SUCCESS")) {
                                    // success
                                } else {
                                    val message = response.optString("message")
                                    callback.onFailure(message)
                                    return@responseJson
                                }
                            }

                            // If "data" is present, onSuccessArray is called even when the value
                            // is not an array (it then gets an empty array). If "data" is absent,
                            // the whole object goes to onSuccess.
                            if (response.has("data")) {
                                callback.onSuccessArray(response.optJSONArray("data") ?: JSONArray())
                            } else {
                                callback.onSuccess(response)
                            }
                        }
                    }
                }
    }

    /**
     * Builds a form-style body by joining the pairs with "&"; only the values are URL-encoded, and
     * the keys go in as written. Example: [("q","a b"),("action","getsearchfaq")] gives
     * q=a+b&action=getsearchfaq. It reads args[0] without a size check, which holds here because
     * post and postArray always add two pairs first.
     */
    private fun encode(args: MutableList<Pair<String, String>>): String {
        var query = "${args[0].first}=${URLEncoder.encode(args[0].second, "UTF-8")}"
        var i = 1
        while (i < args.size) {
            query += "&${args[i].first}=${URLEncoder.encode(args[i].second, "UTF-8")}"
            i++
        }
        return query
    }

    /**
     * Computed on every read, so a token stored later by getAccessToken is picked up. Every
     * double-quote character is removed, so a stored "abc" with quotes becomes abc.
     */
    private val trimmedAccessToken: String
        get() {
            val trimmedAccessToken = settings.accessToken.replace("\"", "")
            return trimmedAccessToken
        }

    /**
     * Fetches an access token for settings.username, sending settings.fedAuth as the Cookie
     * header, and reports true or false on the UI thread.
     */
    fun getAccessToken(callback: (success: Boolean) -> Unit) {
        val accessTokenWebServiceUrl = GlobalVariable.WebServiceUrls().WebServiceUrlGetAccessToken
        val params = "username=${URLEncoder.encode(settings.username, "UTF-8")}"

        // responseString without a handler blocks until the reply arrives, so the call runs inside
        // doAsync, off the main thread.
        doAsync {
            val (_, _, result) = Fuel.post(accessTokenWebServiceUrl)
                    .header("Cookie" to settings.fedAuth)
                    .body(params)
                    .responseString()

            when (result) {
                is Result.Failure -> {
                    val error = result.getException()
                    uiThread { callback(false) }
                }
                is Result.Success -> {
                    val data = result.get()
                    uiThread {
                        // The raw response body is stored as is; trimmedAccessToken strips any
                        // quotes when a request is built. Storing the token before calling back
                        // lets the callback start requests with the new token at once.
                        settings.accessToken = data
                        callback(true)
                    }
                }
            }
        }
    }

    /**
     * Each value is the action name sent in the "action" field of a post or postArray request.
     */
    enum class Endpoint(val endpoint: String) {
        GET_INFO_PENTING("getinfopenting"),
        GET_TOP_FAQ("gettopfaq"),
        GET_MENU_CATEGORY_FAQ("getmenucategoryfaq"),
        GET_CATEGORY_FAQ("getcategoryfaq"),
        GET_MODULE_FAQ("getmodulefaq"),
        GET_LIST_FAQ("getlistfaq"),
        GET_SEARCH_FAQ("getsearchfaq"),
        GET_DETAIL_FAQ("getdetailfaq"),
        GET_FEEDBACK_FAQ("getfeedbackfaq"),
        GET_LATEST_SRN("getlatestsrn"),
        GET_LATEST_SAR("getlatestsar"),
        GET_LATEST_FRP("getlatestfrp"),
        GET_LIST_SRN("getlistsrn"),
        GET_LIST_SAR("getlistsar"),
        GET_LIST_FRP("getlistfrp"),
        GET_DETAIL_SRN("getdetailsrn"),
        GET_DETAIL_SAR("getdetailsar"),
        GET_DETAIL_FRP("getdetailfrp"),
        SET_RESOLVED_SRN("selfresolvedsrn"),
        UPDATE_DETAIL_SRN("updatedetailsrn"),
        GET_USER_ROLES("getuserroles"),
        GET_MENU_STATUS("getmenustatus"),
        GET_LIST_AREA("getlistarea"),
        UPDATE_POKE_SRN("updatepokesrn"),
        GET_ATTACHMENT_SRN("getattachmentsrn"),
        GET_ATTACHMENT_STATUS("getstatusattach"),
        GET_IMAGE_AREA("getimagesrn"),
        GET_ALL_AREA("getallticketareamobile"),
        GET_CASE_TYPE("getallcasetype"),
        GET_INITIAL_DATA("setfielddefaultadddata"),
        GET_ALL_SITE("getallsite"),
        GET_ALL_SERVICE("getlistlayananmobile"),
        CHECK_SRN_RESOLVE("checksrnresolve"),
        SUBMIT_SRN_TICKET("newmobile")

    }
}
