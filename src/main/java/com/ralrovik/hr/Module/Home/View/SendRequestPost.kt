package com.ralrovik.hr.Module.Home.View

import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.result.Result
import com.ralrovik.hr.Entities.Constants
import com.ralrovik.hr.settings
import org.json.JSONObject

/**
 * The answer of a portal API call: whether it succeeded (a 2xx status) and the body text.
 */
class RequestResult(val isSuccess: Boolean, val result: String)

/**
 * POSTs a JSON body to the portal API with the user's access token as bearer token. Blocking:
 * call it off the main thread; the callback runs on the calling thread before post returns.
 */
class SendRequestPost {
    fun post(url: String, body: JSONObject, callback: (RequestResult) -> Unit) {
        val (_, _, result) = Fuel.post(url)
            .header("Content-Type" to "application/json")
            .header("Authorization" to "Bearer " + settings.accessToken)
            .body(body.toString())
            .timeout(Constants.Constant().timeout)
            .timeoutRead(Constants.Constant().timeoutRead)
            .responseString()
        when (result) {
            is Result.Success -> callback(RequestResult(true, result.get()))
            is Result.Failure -> callback(RequestResult(false, String(result.error.errorData)))
        }
    }
}
