/*
 * Gson maps the service's capitalised JSON keys onto these common reply fields; keys absent from
 * the JSON keep the defaults false or null, and the class is open so specific replies can extend
 * it.
 */
package com.ralrovik.hr.Module.SelfResetPassword.Model

import com.google.gson.annotations.SerializedName

open class BaseResponseModel {
    @SerializedName("IsValid") var isValid: Boolean = false
    @SerializedName("Message") var message: String? = null
    @SerializedName("Validator") var validator: String? = null
    @SerializedName("ErrorMessage") var errorMessage: String? = null
    @SerializedName("CaptchaImage") var captchaImage: String? = null

}
