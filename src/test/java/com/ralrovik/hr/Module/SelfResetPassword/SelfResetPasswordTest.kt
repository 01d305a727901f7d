/*
 * Robolectric tests for the change-password, forgot-password and unlock-account flows. These are
 * reached either from the log-in screen's reset popup or from the dialog after a refused log-in.
 * Captchas, OTPs and security questions are read from HrData.current.account, so the tests type
 * whatever was last issued rather than fixed values. Every tap runs the host for 2000 ms, letting
 * requests and dialogs settle before the next assertion. Each flow ends by checking the user
 * record from HrData.current.byUserId, so both the shown message and the stored password or lock
 * state are verified.
 */
package com.ralrovik.hr.Module.SelfResetPassword

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.ralrovik.hr.Module.Login.dialogText
import com.ralrovik.hr.Module.Login.openResetPopup
import com.ralrovik.hr.Module.Login.tapDialogButton
import com.ralrovik.hr.Module.Login.typeDigits
import com.ralrovik.hr.R
import com.ralrovik.hr.standin.AccountData
import com.ralrovik.hr.standin.AndroidHost
import com.ralrovik.hr.standin.HrData
import com.ralrovik.hr.startHost
import com.ralrovik.hr.typeLogin
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SelfResetPasswordTest {
    private lateinit var host: AndroidHost
    /**
     * A getter, so it reads the account data of the current HrData on every access rather than a
     * copy taken at construction.
     */
    private val account: AccountData get() = HrData.current.account
    /**
     * The five single-character input ids, in screen order; typeDigits spreads answers and OTPs
     * across them.
     */
    private val boxes = intArrayOf(R.id.editTextInput1, R.id.editTextInput2, R.id.editTextInput3, R.id.editTextInput4,
        R.id.editTextInput5)

    @Before
    fun setUp() {
        host = startHost()
    }

    @After
    fun tearDown() = host.close()

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Every tap is followed by 2000 ms of running, so callers can assert on dialogs and fields
     * straight after.
     */
    private fun Activity.tap(id: Int) { findViewById<View>(id).performClick(); host.run(2000) }

    /** The user and the captcha's text, as read off the screen, then "Check". */
    private fun Activity.checkUser(userId: String) {
        type(R.id.editTextUser, userId)
        // lastCaptcha() returns the most recently issued captcha, so the typed value matches what
        // the screen currently shows.
        type(R.id.editTextCaptcha, account.lastCaptcha())
        tap(R.id.btnCheck)
    }

    /** The change-password form below the user: old password, the new one twice, the captcha, then "Save". */
    private fun Activity.submitChange(old: String, new: String, captcha: String = account.lastCaptcha()) {
        type(R.id.editTextOldPass, old)
        type(R.id.editTextNewPass, new)
        type(R.id.editTextConfirmPass, new)
        // The default captcha is read when submitChange is called, after the user field is filled,
        // so it matches the captcha shown at that moment.
        type(R.id.editTextCaptcha, captcha)
        tap(R.id.btnSave)
    }

    /** Answers [userId]'s questions from [from] on, as the screen asks them, with "Next". */
    private fun Activity.answerQuestions(userId: String, from: Int = 0) {
        // drop(from) lets a caller skip questions already answered another way. Each remaining
        // question's text must match the screen in order, so the order in account.questions must
        // follow the screen's order.
        for (q in account.questions[userId]!!.drop(from)) {
            assertEquals(q.text, text(R.id.textViewQuestion))
            typeDigits(q.answer, *boxes)
            tap(R.id.btnNext)
        }
    }

    /** After an external user's refused change, an internal user's change on the same screen goes to the internal service. */
    @Test
    fun anInternalUserAfterAnExternalOneIsChanged() {
        val screen = host.openResetPopup(R.string.text_changepassword)
        screen.type(R.id.editTextUser, "rina")
        // This user's change is refused with the wrong-old-password message, and the screen stays
        // open for the next attempt.
        screen.submitChange("Salah2023", "Siti#2025")
        assertTrue(dialogText().contains(screen.getString(R.string.srp_lbl_wrongoldpass)))
        screen.type(R.id.editTextUser, "siti")
        // Only the user field changes on the same screen; the success message and stored password
        // show this second request was handled separately from the refused one.
        screen.submitChange("Siti2024", "Siti#2025")
        assertTrue(dialogText().contains("Password anda berhasil diperbaharui"))
        assertEquals("Siti#2025", HrData.current.byUserId("siti")!!.password)
    }

    /** Log-in refuses an expired password; its dialog leads to the change-password screen, which changes it. */
    @Test
    fun expiredPasswordIsChangedAndOnlyTheNewOneSignsIn() {
        val login = host.typeLogin("andi", "Andi2023")
        host.run(3000)
        // The first log-in with the old password is stopped by the expiry dialog; its Done button
        // leads to the change screen with the user already filled in.
        assertTrue(dialogText().contains("Your password has expired."))
        tapDialogButton("Done")
        val screen = host.runUntil("ActivityChangePassword")!!
        host.run(2000)
        assertEquals("andi", screen.text(R.id.editTextUser))
        screen.submitChange("Andi2023", "Andi#2025")
        assertTrue(dialogText().contains("Password anda berhasil diperbaharui"))
        assertEquals("Andi#2025", HrData.current.byUserId("andi")!!.password)
        tapDialogButton("Done")
        host.run(500)
        // Done on the success dialog returns to the same log-in activity instance, not a new one.
        assertEquals(login, host.current)
        // The old password must now fail and only the new one pass, which proves the stored
        // password really changed.
        login.type(R.id.editTextPassword, "Andi2023")
        login.tap(R.id.buttonLogin)
        assertTrue(dialogText().contains(login.getString(R.string.text_failed_login_attempt)))
        login.type(R.id.editTextPassword, "Andi#2025")
        login.tap(R.id.buttonLogin)
        assertEquals("ActivityCreateNewPIN", host.runUntil("ActivityCreateNewPIN")!!.javaClass.simpleName)
    }

    @Test
    fun wrongCaptchaBringsAFreshCaptchaAndTheMessage() {
        val screen = host.openResetPopup(R.string.text_changepassword)
        // single() asserts that exactly one captcha has been issued so far, so shown identifies
        // it.
        val shown = account.captchas.keys.single()
        screen.type(R.id.editTextUser, "siti")
        // Appending "1" makes the typed captcha wrong while keeping everything else valid, so only
        // the captcha check can refuse it.
        screen.submitChange("Siti2024", "Siti#2025", account.lastCaptcha() + "1")
        assertTrue(dialogText().contains(screen.getString(R.string.srp_lbl_retypecaptcha)))
        // A refused captcha replaces the issued one and clears the field, and the password must
        // remain the old one.
        assertNotEquals(shown, account.captchas.keys.single())
        assertEquals("", screen.text(R.id.editTextCaptcha))
        assertEquals("Siti2024", HrData.current.byUserId("siti")!!.password)
    }

    @Test
    fun forgotPasswordTakesQuestionsAndAResentOtpThenANewPassword() {
        val screen = host.openResetPopup(R.string.text_forgotPassword)
        screen.checkUser("budi")
        screen.answerQuestions("budi")
        assertEquals("Verifikasi One-Time Password(OTP)", screen.text(R.id.textViewNumber))
        assertTrue(screen.text(R.id.textViewOTPTimer).startsWith("Ketik kode OTP dalam 00:"))
        // 30 seconds of run time lets the OTP timer run out, so the resend link can be used.
        host.run(30_000)
        val first = account.otps["budi"]
        screen.tap(R.id.textViewResendOtp)
        // The resend issues a new OTP, which is then the only code typed.
        assertNotEquals(first, account.otps["budi"])
        screen.typeDigits(account.otps["budi"]!!, *boxes)
        screen.tap(R.id.btnNext)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.linearLayoutResetPassword).visibility)
        screen.type(R.id.editTextNewPass, "Budi#2025")
        screen.type(R.id.editTextConfirmPass, "Budi#2025")
        screen.tap(R.id.btnSubmit)
        assertTrue(dialogText().contains("Password anda telah berhasil diperbaharui"))
        assertEquals("Budi#2025", HrData.current.byUserId("budi")!!.password)
    }

    @Test
    fun wrongOtpIsRefused() {
        val screen = host.openResetPopup(R.string.text_forgotPassword)
        screen.checkUser("siti")
        screen.answerQuestions("siti")
        // Whichever code was issued, this picks a five-digit code that differs from it.
        screen.typeDigits(if (account.otps["siti"] == "11111") "22222" else "11111", *boxes)
        screen.tap(R.id.btnNext)
        assertTrue(dialogText().contains("Kode OTP yang anda masukkan salah"))
        assertEquals(View.GONE, screen.findViewById<View>(R.id.linearLayoutResetPassword).visibility)
    }

    @Test
    fun wrongAnswersAreRefusedThenBlockTheNextStep() {
        val screen = host.openResetPopup(R.string.text_forgotPassword)
        screen.checkUser("siti")
        screen.typeDigits("0000", *boxes)
        screen.tap(R.id.btnNext)
        assertTrue(dialogText().contains("Maaf, Jawaban atas pertanyaan anda salah"))
        // Two more wrong answers make three in total. That reaches the limit, disables Next and
        // starts the wait countdown.
        repeat(2) {
            screen.typeDigits("0000", *boxes)
            screen.tap(R.id.btnNext)
        }
        assertTrue(dialogText().contains("Maaf, Jawaban salah mencapai batas maksimum"))
        assertFalse(screen.findViewById<Button>(R.id.btnNext).isEnabled)
        assertTrue(screen.text(R.id.textViewOTPTimer).startsWith("Mohon menunggu selama 00:"))
        // After the 30-second wait, Next is enabled again.
        host.run(30_000)
        assertTrue(screen.findViewById<Button>(R.id.btnNext).isEnabled)
    }

    @Test
    fun externalUserIsResetByTheServerAfterThreeQuestions() {
        val screen = host.openResetPopup(R.string.text_forgotPassword)
        screen.checkUser("rina")
        val questions = account.questions["rina"]!!
        assertEquals(questions[0].text, screen.text(R.id.textViewQuestion))
        // This user's first question is answered as free text in editTextInputText, not the digit
        // boxes; answerQuestions then continues from index 1.
        screen.type(R.id.editTextInputText, questions[0].answer)
        screen.tap(R.id.btnNext)
        screen.answerQuestions("rina", 1)
        assertTrue(dialogText().contains("Password baru telah dikirim ke email rina.kartika@hrportal.example"))
        // The server sets a password the test cannot know, so only the change from the old one is
        // checked.
        assertNotEquals("Rina2023", HrData.current.byUserId("rina")!!.password)
    }

    /** Log-in refuses a locked account; its dialog leads to the unlock screen, and after it the log-in passes. */
    @Test
    fun lockedAccountIsUnlockedByItsQuestionsAndThenSignsIn() {
        val login = host.typeLogin("dewi", "Dewi2023")
        host.run(3000)
        assertTrue(dialogText().contains("Your account is locked."))
        tapDialogButton("Done")
        val screen = host.runUntil("ActivityUnlockAccount")!!
        host.run(2000)
        assertEquals("dewi", screen.text(R.id.editTextUser))
        screen.type(R.id.editTextCaptcha, account.lastCaptcha())
        screen.tap(R.id.btnCheck)
        screen.answerQuestions("dewi")
        assertTrue(dialogText().contains("Account anda telah berhasil dibuka"))
        assertFalse(HrData.current.byUserId("dewi")!!.locked)
        tapDialogButton("Done")
        host.run(500)
        // The password field still holds the password typed at log-in, so tapping log-in again
        // reuses it after the unlock.
        login.tap(R.id.buttonLogin)
        assertEquals("ActivityCreateNewPIN", host.runUntil("ActivityCreateNewPIN")!!.javaClass.simpleName)
    }

    @Test
    fun unlockRefusesAnExternalUser() {
        val screen = host.openResetPopup(R.string.text_unlockaccount)
        screen.checkUser("rina")
        assertTrue(dialogText().contains("Maaf, permohonan tidak dapat dilakukan.\n\nBuka akun anda melalui menu"))
        // The check button stays visible, so the flow has not advanced past the user step.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.btnCheck).visibility)
    }
}
