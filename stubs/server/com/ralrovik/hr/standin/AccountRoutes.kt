// Stand-in HR service, log-in and account: lockout, PIN, security code, change and forgot password, unlock: the answers of this area's calls, computed from HrData and the
// request, in the shapes the app reads. Stands in for the employee-info method (GetApprovedEmployeeInfo) and for
// the self-service Auth API (apps/b2eAuth/api/...: captcha, user check, change, forgot and reset password, OTP,
// unlock), which the app calls without a session.
package com.ralrovik.hr.standin

import org.json.JSONObject

object AccountRoutes {
    private val data: HrData get() = HrData.current
    private val account: AccountData get() = data.account
    private val strong = Regex("^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=.*[!@#\$%^&*+=])(?=\\S+\$).{8,}\$")

    /** The answer to [call] when it is one of this area's, else null. */
    fun handle(call: Call, user: Employee): Answer? = when (call.name) {
        "GetApprovedEmployeeInfo" -> Routes.ok(JSONObject().put("data", JSONObject()
            .put("informasiUmum", JSONObject().put("vnama", user.name).put("vtempatLahir", user.birthPlace)
                .put("dtanggalLahir", user.birthDate + "T00:00:00").put("iumur", age(user.birthDate))
                .put("vjenisKelaminId", user.gender))
            .put("listAlamat", JSONObject().put("alamatKtp", JSONObject().put("vnotlp", user.mobile)))
            .put("pendukung", JSONObject().put("ktp", JSONObject().put("vnoKtp", user.ktp))
                .put("npwp", JSONObject().put("vnoNpwp", user.npwp)))).toString())
        else -> null
    }

    private fun age(birthDate: String): Int =
        java.time.Period.between(java.time.LocalDate.parse(birthDate), java.time.LocalDate.now()).years

    /** The Auth API (no session): the path after "api/" names the call. */
    fun api(call: Call): Answer {
        val employee = data.byUserId(call.param("UserId"))
        val run = account.validations[call.param("Validator")]
        return when (call.path.substringAfter("/api/")) {
            "captcha" -> reply(captcha(JSONObject().put("IsValid", true).put("ErrorMessage", "")))
            "user/checkuser" -> reply(JSONObject().put("IsExist", employee != null && !employee.external))
            "user/checkuserexternal" -> reply(JSONObject().put("IsExist", employee?.external == true))
            "changepassword" -> changePassword(call, employee?.takeIf { !it.external })
            "changepassword/external" -> changePassword(call, employee?.takeIf { it.external })
            "uservalidation/validatecaptcha" -> startRun(call, employee?.takeIf { !it.external })
            "userexternal/validatecaptcha" -> startRun(call, employee?.takeIf { it.external })
            "uservalidation/validateanswer", "userexternal/validateanswer", "unlockuser/validateanswer" ->
                answer(call, run)
            "uservalidation/resendotp" -> if (run == null || run.answered < 3) fail("Request is not valid")
                else reply(otp(JSONObject().put("IsValid", true), run))
            "forgotpassword/validateotp" -> if (run == null || run.answered < 3 || account.otps[run.userId] != call.param("OTP"))
                fail("Kode OTP yang anda masukkan salah")
                else if (System.currentTimeMillis() - account.otpSent[run.userId]!! > account.otpSeconds * 1000L)
                    fail("Kode OTP sudah kedaluwarsa")
                else { run.otpOk = true; reply(JSONObject().put("IsValid", true)) }
            "forgotpassword" -> when {
                run == null || !run.otpOk -> fail("Request is not valid")
                !strong.matches(call.param("NewPassword")) -> fail("Please enter a strong password")
                call.param("NewPassword") != call.param("ConfirmPassword") -> fail("Change password failed")
                else -> {
                    data.byUserId(run.userId)!!.apply { password = call.param("NewPassword"); expired = false }
                    account.validations.remove(call.param("Validator"))
                    reply(JSONObject().put("IsValid", true))
                }
            }
            "forgotpassword/external" -> if (run == null || run.answered < 3 || !run.userId.equals(call.param("UserId"), true))
                fail("Request is not valid") else {
                val user = data.byUserId(run.userId)!!
                user.password = "Reset" + (1000..9999).random() + "!"
                account.validations.remove(call.param("Validator"))
                reply(JSONObject().put("IsValid", true)
                    .put("Message", "Password baru telah dikirim ke email ${user.email}"))
            }
            else -> Answer(404, "<!DOCTYPE html><html><body>Not found: ${call.path}</body></html>", "text/html")
        }
    }

    private fun changePassword(call: Call, employee: Employee?): Answer {
        val error = when {
            !account.checkCaptcha(call.param("Validator"), call.param("CaptchaFromUser")) -> "Please retype a valid captcha"
            employee == null -> "Change password failed"
            employee.password != call.param("OldPassword") -> "Your old password is incorrect"
            !strong.matches(call.param("NewPassword")) -> "Please enter a strong password"
            call.param("NewPassword") != call.param("ConfirmPassword") -> "Change password failed"
            else -> null
        }
        if (error != null) return reply(captcha(JSONObject().put("IsValid", false).put("ErrorMessage", error)))
        employee!!.password = call.param("NewPassword")
        employee.expired = false
        return reply(JSONObject().put("IsValid", true))
    }

    /** A right captcha for a known user starts a question run: its validator and the first question. */
    private fun startRun(call: Call, employee: Employee?): Answer {
        val error = when {
            !account.checkCaptcha(call.param("Captcha"), call.param("CaptchaFromUser")) -> "Please retype a valid captcha"
            employee == null -> "Request is not valid"
            else -> null
        }
        if (error != null) return reply(captcha(JSONObject().put("IsValid", false).put("ErrorMessage", error)))
        val validator = java.util.UUID.randomUUID().toString()
        account.validations[validator] = Validation(employee!!.userId)
        return reply(question(JSONObject().put("IsValid", true).put("Validator", validator), employee.userId, 0))
    }

    /** Checks the answer to the run's current question; after the third: the OTP (forgot), unlocked (unlock). */
    private fun answer(call: Call, run: Validation?): Answer {
        if (run == null || run.answered >= 3) return fail("Request is not valid")
        val result = JSONObject().put("IsShowOTP", false).put("IsBlocked", false)
        val now = System.currentTimeMillis()
        if (run.blockedUntil > now) return reply(result.put("IsValid", false).put("IsBlocked", true)
            .put("BlockedTime", ((run.blockedUntil - now) / 1000).toInt() + 1)
            .put("ErrorMessage", "You have reached the maximum number of incorrect answers"))
        if (!account.questions[run.userId]!![run.answered].answer.equals(call.param("Answer").trim(), true)) {
            if (++run.wrong < account.maxWrong) return reply(result.put("IsValid", false)
                .put("ErrorMessage", "Incorrect answer, please try again"))
            run.wrong = 0
            run.blockedUntil = now + account.blockSeconds * 1000L
            return reply(result.put("IsValid", false).put("IsBlocked", true).put("BlockedTime", account.blockSeconds)
                .put("ErrorMessage", "You have reached the maximum number of incorrect answers"))
        }
        run.answered++
        result.put("IsValid", true)
        if (run.answered < 3) return reply(question(result, run.userId, run.answered))
        return when {
            call.path.contains("/unlockuser/") -> {
                data.byUserId(run.userId)!!.locked = false
                account.validations.remove(call.param("Validator"))
                reply(result.put("IsShowOTP", true).put("Message", "Account anda telah berhasil dibuka"))
            }
            call.path.contains("/userexternal/") -> reply(result)
            else -> reply(otp(result, run))
        }
    }

    private fun question(json: JSONObject, userId: String, index: Int): JSONObject =
        json.put("Question", account.questions[userId]!![index].text).put("QuestionNumber", index + 1)

    private fun otp(json: JSONObject, run: Validation): JSONObject {
        account.newOtp(run.userId)
        val mobile = data.byUserId(run.userId)!!.mobile
        return json.put("OTPMessage", "Kode OTP telah dikirim ke nomor ${mobile.take(4)}****${mobile.takeLast(4)}")
            .put("OTPChallengeCode", (1..4).map { ('A'..'Z').random() }.joinToString("")).put("OTPTimer", account.otpSeconds)
    }

    private fun captcha(json: JSONObject): JSONObject {
        val (validator, image) = account.newCaptcha()
        return json.put("Validator", validator).put("CaptchaImage", image)
    }

    private fun fail(message: String) = reply(JSONObject().put("IsValid", false).put("ErrorMessage", message)
        .put("IsBlocked", false).put("IsShowOTP", false))

    private fun reply(json: JSONObject) = Routes.ok(json.toString())
}
