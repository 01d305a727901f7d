/*
 * Sends form-encoded POST requests to the self-reset-password web services and reports each
 * outcome through a callback. Endpoint pairs each operation with a URL built from the base URLs in
 * GlobalVariable.WebServiceUrls, several with an external variant. post encodes the key-value
 * pairs through encode, sends them with the Constants timeouts, and turns any transport failure or
 * unparsable reply into the single general error message.
 */
package com.ralrovik.hr.Module.SelfResetPassword.Service

import com.ralrovik.hr.Entities.Constants
import com.ralrovik.hr.Entities.GlobalVariable
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.android.extension.responseJson
import com.github.kittinunf.fuel.core.FuelManager
import com.github.kittinunf.result.Result
import android.util.Log
import org.json.JSONObject
import java.net.URLEncoder

object SelfResetPasswordNetworking {
    /**
     * Each URL is concatenated once, when the enum is first initialised, from the base URLs that
     * service holds at that moment.
     */
    enum class Endpoint(val endpoint: String) {
        GET_CAPTCHA(service.WebserviceUrlGetCaptcha),

        CHECK_USER(service.WebServiceUrlCheckUser + "/checkuser"),
        CHECK_USER_EXTERNAL(service.WebServiceUrlCheckUser + "/checkuserexternal"),
        CHANGE_PASSWORD(service.WebServiceUrlChangePassword),
        CHANGE_PASSWORD_EXTERNAL(service.WebServiceUrlChangePassword + "/external"),

        VALIDATE_CAPTCHA(service.WebServiceUrlUserValidation + "/validatecaptcha"),
        VALIDATE_CAPTCHA_EXTERNAL(service.WebServiceUrlUserExternal + "/validatecaptcha"),
        VALIDATE_ANSWER(service.WebServiceUrlUserValidation + "/validateanswer"),
        VALIDATE_ANSWER_EXTERNAL(service.WebServiceUrlUserExternal + "/validateanswer"),
        RESEND_OTP(service.WebServiceUrlUserValidation + "/resendotp"),
        VALIDATE_OTP(service.WebServiceUrlForgotPassword + "/validateotp"),
        RESET_PASSWORD(service.WebServiceUrlForgotPassword),
        RESET_PASSWORD_EXTERNAL(service.WebServiceUrlForgotPassword + "/external"),

        // UNLOCK
        UNLOCK_USER(service.WebServiceUrlUnlockUser),
        UNLOCK_VALIDATE_ANSWER(service.WebServiceUrlUnlockUser + "/validateanswer"),

    }

    private val fuelManager = FuelManager.instance
    private val fuelNoRedirect = FuelManager()
    private val timeout = Constants.Constant().timeout
    private val timeoutRead = Constants.Constant().timeoutRead
    val GENERAL_ERROR_MESSAGE = "Terjadi kesalahan, mohon mencoba beberapa saat lagi, atau hubungi Help Desk."

    var url = ""
    val service = GlobalVariable.WebServiceUrls()

    fun post(
        endpoint: Endpoint,
        payload: ArrayList<out Pair<String, String?>> = ArrayList(),
        callback: SelfResetPasswordNetworkingCallback
    ) {

        val entity = encode(payload)
        // Fuel handles the response asynchronously, so post returns before either callback method
        // runs.
        Fuel.post(endpoint.endpoint)
            .body(entity)
            .timeoutRead(Constants.Constant().timeoutRead)
            .timeout(Constants.Constant().timeout)
            .responseJson { _, _, result ->
                when (result) {
                    is Result.Failure -> {
                        callback.onFailure(GENERAL_ERROR_MESSAGE)
                    }
                    is Result.Success -> {
                        val response: JSONObject
                        // An exception from obj(), as when the reply is not a JSON object, or from
                        // onSuccess itself is reported through onFailure and skips the log below.
                        try {
                            response = result.value.obj()

                            callback.onSuccess(response)

                        } catch (e: Exception) {
                            callback.onFailure(GENERAL_ERROR_MESSAGE)
                            return@responseJson
                        }

                        // Logs the reply only after onSuccess has returned normally.
                        Log.d("RESPONSE", response.toString(4))
                    }
                }
            }

    }

    /**
     * Joins the pairs as "&key=value" with a leading ampersand, URL-encoding only the values in
     * UTF-8; [("user","a b"),("code","1")] gives "&user=a+b&code=1", and an empty list gives an
     * empty body.
     */
    private fun encode(args: ArrayList<out Pair<String, String?>>): String {

        var entity = ""
        for (i in args.indices) {
            entity += "&" + args[i].first + "=" + URLEncoder.encode(args[i].second, "UTF-8")
        }

        return entity
    }


}
