/*
 * Security-question reply that adds question, blocking and one-time-code fields to the common
 * reply; every added field is nullable, so a key missing from the JSON stays null.
 */
package com.ralrovik.hr.Module.SelfResetPassword.Model

import com.google.gson.annotations.SerializedName

class QuestionResponseModel : BaseResponseModel() {
    @SerializedName("Question") var question: String? = null
    @SerializedName("QuestionNumber") var questionNumber: Int? = null
    @SerializedName("IsBlocked") var isBlocked: Boolean? = null
    @SerializedName("BlockedTime") var blockedTime: Int? = null
    @SerializedName("IsShowOTP") var isShowOTP: Boolean? = null
    @SerializedName("OTPTimer") var otpTimer: Int? = null
    @SerializedName("OTPMessage") var otpMessage: String? = null
    @SerializedName("OTPChallengeCode") var otpChallengeCode: String? = null
}
