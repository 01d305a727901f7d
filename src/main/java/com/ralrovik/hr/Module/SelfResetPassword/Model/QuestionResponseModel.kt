package com.ralrovik.hr.Module.SelfResetPassword.Model

/**
 * Adds question, block and OTP state. Every field stays null until it is set.
 */
class QuestionResponseModel : BaseResponseModel() {
    var Question: String? = null
    var QuestionNumber: Int? = null
    var IsBlocked: Boolean? = null
    var BlockedTime: Int? = null
    var IsShowOTP: Boolean? = null
    var OTPTimer: Int? = null
    var OTPMessage: String? = null
    var OTPChallengeCode: String? = null
}
