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
     * Each entry joins a base URL from service with an optional path suffix.
     */
    enum class Endpoint(val endpoint: String) {
        GET_CAPTCHA(service.webserviceUrlGetCaptcha),

        CHECK_USER(service.webServiceUrlCheckUser + "/checkuser"),
        CHECK_USER_EXTERNAL(service.webServiceUrlCheckUser + "/checkuserexternal"),
        CHANGE_PASSWORD(service.webServiceUrlChangePassword),
        CHANGE_PASSWORD_EXTERNAL(service.webServiceUrlChangePassword + "/external"),

        VALIDATE_CAPTCHA(service.webServiceUrlUserValidation + "/validatecaptcha"),
        VALIDATE_CAPTCHA_EXTERNAL(service.webServiceUrlUserExternal + "/validatecaptcha"),
        VALIDATE_ANSWER(service.webServiceUrlUserValidation + "/validateanswer"),
        VALIDATE_ANSWER_EXTERNAL(service.webServiceUrlUserExternal + "/validateanswer"),
        RESEND_OTP(service.webServiceUrlUserValidation + "resendotp"),
        VALIDATE_OTP(service.webServiceUrlForgotPassword + "/validateotp"),
        RESET_PASSWORD(service.webServiceUrlForgotPassword),
        RESET_PASSWORD_EXTERNAL(service.webServiceUrlForgotPassword + "/external"),

        // UNLOCK
        UNLOCK_USER(service.webServiceUrlUnlockUser),
        UNLOCK_VALIDATE_ANSWER(service.webServiceUrlUnlockUser + "/validateanswer"),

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
        payload: ArrayList<Pair<String, String>> = ArrayList(),
        callback: SelfResetPasswordNetworkingCallback
    ) {

        // The payload is sent as a form-style body string, for example [("a","x y")] becomes
        // "&a=x+y".
        val entity = encode(payload)
        Fuel.post(endpoint.endpoint)
            .body(entity)
            .timeoutRead(Constants.Constant().timeoutRead)
            .timeout(Constants.Constant().timeout)
            .responseJson { _, _, result ->
                when (result) {
                    is Result.Failure -> {
                        // Every failure is reduced to the general message, and the cause is not
                        // passed to the caller.
                        callback.onFailure(GENERAL_ERROR_MESSAGE)
                    }
                    is Result.Success -> {
                        val response: JSONObject
                        // onSuccess runs inside the try, so if it throws, onFailure is also called
                        // for the same response.
                        try {
                            response = result.value.obj()

                            callback.onSuccess(response)

                        } catch (e: Exception) {
                            callback.onFailure(GENERAL_ERROR_MESSAGE)
                            return@responseJson
                        }

                        // This runs only after onSuccess returns normally. toString(4) indents by
                        // four spaces.
                        Log.d("RESPONSE", response.toString(4))
                    }
                }
            }

    }

    /**
     * Every pair gets a leading '&'. Only values are URL-encoded in UTF-8, and keys are kept as
     * given. An empty list gives "".
     */
    private fun encode(args: ArrayList<Pair<String, String>>): String {

        var entity = ""
        for (i in args.indices) {
            entity += "&" + args[i].first + "=" + URLEncoder.encode(args[i].second, "UTF-8")
        }

        return entity
    }


}
