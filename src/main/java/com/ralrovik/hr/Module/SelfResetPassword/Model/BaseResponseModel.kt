package com.ralrovik.hr.Module.SelfResetPassword.Model

/**
 * Fields shared by every response. IsValid starts false and the others start null.
 */
open class BaseResponseModel {
    var IsValid: Boolean = false
    var Message: String? = null
    var Validator: String? = null
    var ErrorMessage: String? = null
    var CaptchaImage: String? = null

}
