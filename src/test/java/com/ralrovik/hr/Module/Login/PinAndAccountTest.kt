/*
 * Robolectric tests of signing in again after logout, and of the account screens. They cover the
 * failed-login lockout with its countdown, the PIN pad and fingerprint, and creating a PIN after a
 * first password login. They also cover resetting a forgotten PIN by birth date and password, and
 * the account tab's profile and logout. Users sign in through logIn or typeLogin, then the tests
 * step the host's clock. Stored PINs are read back with HrData.current.byUserId to check what the
 * server saved.
 */
package com.ralrovik.hr.Module.Login

import android.Manifest
import android.content.pm.PackageManager
import android.app.DatePickerDialog
import android.app.KeyguardManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.ralrovik.hr.R
import com.ralrovik.hr.logIn
import com.ralrovik.hr.settings
import com.ralrovik.hr.standin.AndroidHost
import com.ralrovik.hr.standin.HrData
import com.ralrovik.hr.startHost
import com.ralrovik.hr.typeLogin
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PinAndAccountTest {
    private lateinit var host: AndroidHost

    @Before
    fun setUp() {
        host = startHost()
    }

    @After
    fun tearDown() = host.close()

    private fun enterPin(pin: String) {
        // The whole PIN is set at once, with no submit button. The screen must react to the text
        // change within the 500 ms run.
        host.current!!.findViewById<EditText>(R.id.auth_pin).setText(pin)
        host.run(500)
    }

    /** On the create-PIN screen: the PIN, then [again] as its confirmation. */
    private fun createPin(pin: String, again: String = pin) {
        val screen = host.runUntil("ActivityCreateNewPIN")!!
        host.run(500)
        // The same auth_new_pin field takes the PIN and then its confirmation. The 1.5 s between
        // them lets the screen move to the confirmation stage.
        screen.findViewById<EditText>(R.id.auth_new_pin).setText(pin)
        host.run(1500)
        screen.findViewById<EditText>(R.id.auth_new_pin).setText(again)
        host.run(500)
    }

    @Test
    fun threeWrongPasswordsLockTheFormUntilTheCountdownEnds() {
        val login = host.typeLogin("siti", "salah")
        val user = login.findViewById<EditText>(R.id.editTextUsername)
        // typeLogin made attempt one. Two more clicks, each after 2 s for the previous reply,
        // bring the count to 3.
        repeat(2) {
            host.run(2000)
            login.findViewById<View>(R.id.buttonLogin).performClick()
        }
        host.run(2000)
        assertEquals(3, settings.numberOfFailedAttempts)
        assertTrue(dialogText().contains(login.getString(R.string.text_failed_login_attempt_wait)))
        assertFalse(user.isEnabled)
        assertFalse(login.findViewById<View>(R.id.buttonLogin).isEnabled)
        // While locked, buttonLoginText shows the remaining seconds, which must lie between 1 and
        // 30.
        assertTrue(login.findViewById<TextView>(R.id.buttonLoginText).text.toString().toInt() in 1..30)
        var waited = 0
        // The clock steps a second at a time until the form is enabled again. The bound of 200
        // steps ends the loop if the lock never lifts.
        while (!user.isEnabled && waited++ < 200) host.run(1000)
        assertTrue(user.isEnabled)
        assertEquals(login.getString(R.string.text_login), login.findViewById<TextView>(R.id.buttonLoginText).text)
    }

    @Test
    fun pinPadSignsInAgainWithTheRightPinAndRefusesAWrongOne() {
        host.logIn()
        val login = host.logOutFromAccountTab()
        // Once signed in before, the login shows the PIN pad in place of the user and password
        // frame.
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.layout_entry_pin).visibility)
        assertEquals(View.INVISIBLE, login.findViewById<View>(R.id.frameUserPass).visibility)
        enterPin("1111")
        assertEquals("Security Code anda salah, silahkan ulangi kembali", login.findViewById<TextView>(R.id.auth_pin_info).text)
        // After the wrong PIN's message, the 2 s run lets the pad clear before the right PIN is
        // entered.
        host.run(2000)
        enterPin("4321")
        // A longer bound of 20_000 is passed for the PIN sign-in to reach ActivityMain.
        host.runUntil("ActivityMain", 20_000)
        assertEquals("ActivityMain", host.current!!.javaClass.simpleName)
        assertTrue(settings.login)
        assertEquals("siti.rahma", settings.username)
    }

    @Test
    fun fingerprintSignsInAgainLikeThePin() {
        host.logIn()
        // A secure keyguard, the biometric permission and the fingerprint feature are all set
        // before logout. This lets the login screen start a BiometricPrompt, which the shadow then
        // reports as successful.
        shadowOf(host.app.getSystemService(KeyguardManager::class.java)).setIsKeyguardSecure(true)
        shadowOf(host.app).grantPermissions(Manifest.permission.USE_BIOMETRIC)
        shadowOf(host.app.packageManager).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true)
        host.logOutFromAccountTab()
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        assertEquals("ActivityMain", host.runUntil("ActivityMain", 20_000)!!.javaClass.simpleName)
        assertTrue(settings.login)
    }

    @Test
    fun newSecurityCodeIsStoredAndSignsInOnTheNextStart() {
        // budi has no PIN on record, so a password login leads to ActivityCreateNewPIN.
        host.typeLogin("budi", "Rahasia123")
        createPin("2468")
        host.current!!.findViewById<View>(R.id.btn_save_entry_new_pin).performClick()
        host.run(4000)
        assertTrue(dialogText().contains("Anda berhasil membuat PIN baru"))
        // The new PIN is on the server's record before the dialog is dismissed. It is then used
        // for the PIN sign-in after logout.
        assertEquals("2468", HrData.current.byUserId("budi")!!.pin)
        tapDialogButton("OK")
        host.runUntil("ActivityMain")
        host.run(3000)
        host.logOutFromAccountTab()
        enterPin("2468")
        assertEquals("ActivityMain", host.runUntil("ActivityMain", 20_000)!!.javaClass.simpleName)
    }

    @Test
    fun twoDifferentPinsAreRefused() {
        host.typeLogin("budi", "Rahasia123")
        // A confirmation that differs from the first entry is refused. The save button is hidden,
        // the field is cleared after 1.5 s, and budi's stored PIN stays empty.
        createPin("2468", "1357")
        val screen = host.current!!
        assertEquals(View.INVISIBLE, screen.findViewById<View>(R.id.btn_save_entry_new_pin).visibility)
        host.run(1500)
        assertEquals("", screen.findViewById<EditText>(R.id.auth_new_pin).text.toString())
        assertEquals("", HrData.current.byUserId("budi")!!.pin)
    }

    @Test
    fun forgotSecurityCodeChecksBirthDateAndPasswordThenMakesANewPin() {
        host.logIn()
        host.logOutFromAccountTab().findViewById<View>(R.id.forgot_security_code_auth).performClick()
        val screen = host.runUntil("ActivityForgotSecurityCode")!!
        val date = screen.findViewById<EditText>(R.id.forgot_security_code_tanggal_lahir)
        // Opens the field's DatePickerDialog and confirms a date. The month is zero-based, so
        // (1988, 10, 2) shows as "2/11/1988".
        fun pickDate(year: Int, month: Int, day: Int) {
            date.performClick()
            val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
            picker.updateDate(year, month, day)
            picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick()
            host.run(300)
        }
        pickDate(1988, 10, 3)
        screen.findViewById<EditText>(R.id.forgot_security_code_password).setText("Siti2024")
        // The 3 November date is refused with a dialog. The 2 November date, with the same
        // password, goes on to PIN creation.
        screen.findViewById<View>(R.id.btnCreateNewPin).performClick()
        assertTrue(dialogText().contains("Mohon periksa kembali tanggal lahir atau password anda"))
        pickDate(1988, 10, 2)
        assertEquals("2/11/1988", date.text.toString())
        screen.findViewById<View>(R.id.btnCreateNewPin).performClick()
        createPin("9753")
        host.current!!.findViewById<View>(R.id.btn_save_entry_new_pin).performClick()
        host.run(4000)
        assertTrue(dialogText().contains("Anda berhasil membuat PIN baru"))
        assertEquals("9753", HrData.current.byUserId("siti")!!.pin)
    }

    @Test
    fun myAccountShowsTheProfileAndLogoutReturnsToTheLogin() {
        host.logIn()
        // Selecting the navigation item in code opens the account tab as a tap would.
        host.current!!.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.navigation)
            .selectedItemId = R.id.navigation_my_account
        host.run(1000)
        val main = host.current!!
        fun text(id: Int) = main.findViewById<TextView>(id).text.toString()
        assertEquals("Siti Rahmawati", text(R.id.textViewName))
        assertEquals("1002", text(R.id.textViewNRP))
        assertEquals("3578010211880002", text(R.id.textViewNoKTP))
        assertEquals("23.456.789.0-615.000", text(R.id.textViewNoNPWP))
        assertEquals("Surabaya", text(R.id.textViewTempatLahir))
        assertEquals("081298765432", text(R.id.textViewNoTelp))
        main.findViewById<View>(R.id.buttonLogout).performClick()
        assertTrue(dialogText().contains("Apakah anda yakin akan keluar dari aplikasi ini ?"))
        tapDialogButton("Ya")
        val login = host.runUntil("ActivityLogin")!!
        assertEquals("ActivityLogin", login.javaClass.simpleName)
        // Logout clears both settings.login and settings.fedAuth.
        assertFalse(settings.login)
        assertEquals("", settings.fedAuth)
        // A fresh launch after logout must create a new ActivityLogin instance, not return to the
        // old one.
        host.launch()
        val next = host.runUntil("ActivityLogin")!!
        assertTrue(next !== login && next.javaClass.simpleName == "ActivityLogin")
    }
}
