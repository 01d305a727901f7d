/*
 * Lets a user create a four-digit PIN by typing it twice, then signs in again with the stored
 * credentials before saving it. onCreate reads the "fromlogin" extra and the stored username, then
 * wires the PIN field and the buttons. The PIN listener runs in two phases tracked by isInitial
 * and tempPin, and a matching second entry reveals the save button. Saving calls getuserCookies,
 * which decrypts the stored password and authenticates on a worker thread, and loginSuccess then
 * fetches the user PIN, updates session settings and opens the main screen. Every failure path
 * returns the screen to its first phase through setupInitalView.
 */
package com.ralrovik.hr.Module.Login.View

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Build
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewAnimationUtils
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.ralrovik.hr.Business.GlobalFunctions
import com.ralrovik.hr.Helper.AuthSettings
import com.ralrovik.hr.Helper.Encryption
import com.ralrovik.hr.Module.Home.View.ActivityMain
import com.ralrovik.hr.Module.Login.Service.LoginHelper
import com.ralrovik.hr.R
import com.ralrovik.hr.settings
import com.alimuzaffar.lib.pin.PinEntryEditText
import com.konaire.numerickeyboard.NumericKeyboard

import kotlinx.android.synthetic.main.activity_create_new_pin.*

import libs.mjn.prettydialog.PrettyDialog

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.noAnimation
import org.jetbrains.anko.uiThread
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter

class ActivityCreateNewPIN : AppCompatActivity() {
    lateinit var authSettings : AuthSettings
    /**
     * When true the screen was opened from login, so the cancel button is hidden and back
     * navigation is suppressed.
     */
    var isFromLogin : Boolean = false
    /**
     * Username sent to authentication; it stays empty when AuthSettings holds none.
     */
    var usernameTemp : String = ""
    /**
     * True while waiting for the first entry, false while waiting for the confirming entry.
     */
    var isInitial : Boolean = true
    /**
     * First entry, kept for comparison and written to authSettings.userPin only after login
     * succeeds.
     */
    var tempPin : String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_new_pin)
        supportActionBar?.hide()
        val prevData : Bundle? = this.intent?.extras
        prevData?.let {
            // getBoolean returns false when the key is absent, so a missing extra behaves as not
            // coming from login.
            isFromLogin = prevData.getBoolean("fromlogin")
        }
        if (isFromLogin){
            // INVISIBLE rather than GONE, so the button still holds its place in the layout.
            this.layout_entry_new_pin.findViewById<TextView>(R.id.btn_cancel_entry_new_pin).visibility = View.INVISIBLE
        }
        authSettings = AuthSettings(this)
        if (authSettings.usernameAuth != ""){
            usernameTemp = authSettings.usernameAuth
        }
        this.setupEntryPin()
        this.setupListener()
    }

    fun setupEntryPin(){
        this.layout_entry_new_pin.findViewById<PinEntryEditText>(R.id.auth_new_pin)?.let {
            pin_entry ->
            pin_entry.setAnimateText(true)
            pin_entry.setOnPinEnteredListener(object : PinEntryEditText.OnPinEnteredListener{
                override fun onPinEntered(str: CharSequence?) {
                    // Only complete four-character entries are handled. For example, "1234" in the
                    // first phase is stored in tempPin and the field clears; a second "1234"
                    // reveals save, while "1243" flags an error and clears the field for another
                    // try.
                    if (str?.length == 4){
                        if (isInitial){
                            this@ActivityCreateNewPIN.layout_entry_new_pin.findViewById<TextView>(R.id.auth_new_pin_info).text = "Silahkan masukkan security code anda"
                            isInitial = false
                            tempPin = str.toString()
                            // Clearing waits 1000 ms so the last digit stays visible briefly
                            // before the field empties.
                            pin_entry.postDelayed({
                                pin_entry.text = null
                            }, 1000)
                            this@ActivityCreateNewPIN.layout_entry_new_pin.findViewById<TextView>(R.id.auth_new_pin_info).text = "Silahkan masukkan kembali security code anda"
                        }else{
                            if (str.toString() == tempPin){
                                this@ActivityCreateNewPIN.layout_entry_new_pin.findViewById<TextView>(R.id.auth_new_pin_info).visibility = View.GONE
                                this@ActivityCreateNewPIN.layout_entry_new_pin.findViewById<Button>(R.id.btn_save_entry_new_pin).visibility = View.VISIBLE
                                // Freezing the field and keyboard keeps the matched PIN in place,
                                // so the text read on save equals tempPin.
                                pin_entry.isEnabled = false
                                this@ActivityCreateNewPIN.layout_entry_new_pin.findViewById<NumericKeyboard>(R.id.auth_new_pin_keyboard).isEnabled = false
                            }else{
                                // tempPin and isInitial are left unchanged, so a mismatch only
                                // repeats the confirming entry.
                                this@ActivityCreateNewPIN.layout_entry_new_pin.findViewById<Button>(R.id.btn_save_entry_new_pin).visibility = View.INVISIBLE
                                pin_entry.setError(true)
                                pin_entry.postDelayed({
                                    pin_entry.text = null
                                }, 1000)
                            }
                        }
                    }
                }
            })
        }
    }

    fun setupListener(){
        this.layout_entry_new_pin.findViewById<Button>(R.id.btn_save_entry_new_pin).setOnClickListener {
            this.layout_entry_new_pin.findViewById<ProgressBar>(R.id.auth_new_pin_pgbar).visibility = View.VISIBLE
            // The PIN is read from the field before it is hidden; after the freeze above it
            // matches tempPin.
            val pin_get : String = this.layout_entry_new_pin.findViewById<PinEntryEditText>(R.id.auth_new_pin).text.toString()
            this.layout_entry_new_pin.findViewById<PinEntryEditText>(R.id.auth_new_pin).visibility = View.GONE
            // The clicked button is passed along so it stays disabled until the attempt ends.
            this.getuserCookies(pin_get, it)
        }
        this.layout_entry_new_pin.findViewById<TextView>(R.id.btn_cancel_entry_new_pin).setOnClickListener {
            finish()
        }
    }

    fun loginSuccess(pin : String){
        // getUserPin runs on its own background thread, and session settings change only if it
        // returns without throwing.
        doAsync {
            try {
                LoginHelper().getUserPin(this@ActivityCreateNewPIN, usernameTemp, pin)
                uiThread {
                    GlobalFunctions().addLogActivity("Login", null, "Login")
                    settings.login = true
                    val current = LocalDateTime.now()
                    // Pattern gives day/month/year with 24-hour time, stored as text in
                    // lastLoginDateTime.
                    val formatter = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss")
                    val formatted = current.format(formatter)
                    settings.lastLoginDateTime = formatted
                    // A successful login resets the failed-attempt counter.
                    settings.numberOfFailedAttempts = 0
                    val pDialog = PrettyDialog(this@ActivityCreateNewPIN)
                    pDialog
                            .setTitle("Informasi")
                            .setIcon(R.drawable.pdlg_icon_info, R.color.colorPrimary, null)
                            .setMessage("Anda berhasil membuat PIN baru, anda akan masuk ke halaman utama")
                            .addButton(
                                    "OK",
                                    R.color.pdlg_color_white,
                                    R.color.colorPrimaryDark
                            ) {
                                // On Android M and later a circular reveal plays before
                                // navigation; on older versions navigation happens at once.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    // The reveal is centred at the middle of the bottom edge and
                                    // its radius grows from 0 to the layout height.
                                    val circularReveal = ViewAnimationUtils.createCircularReveal(circularLayout, circularLayout.width/2, circularLayout.height, 0f, circularLayout.height.toFloat())
                                    circularReveal.duration = 500
                                    circularReveal.addListener(object : AnimatorListenerAdapter() {
                                        override fun onAnimationEnd(animation: Animator) {
                                            // The PIN is saved before finish(), so onDestroy sees
                                            // a non-empty PIN and keeps the stored username.
                                            authSettings.userPin = tempPin
                                            startActivity(intentFor<ActivityMain>().noAnimation())
                                            finish()
                                        }
                                    })
                                    circularLayout.visibility=View.VISIBLE
                                    circularReveal.start()
                                }else{
                                    authSettings.userPin = tempPin
                                    startActivity(intentFor<ActivityMain>().noAnimation())
                                    finish()
                                }
                                // The dialog closes at once while the reveal keeps running beneath
                                // it.
                                pDialog.dismiss()
                            }
                    // A non-cancelable dialog makes OK the only way forward; showing is skipped
                    // when the activity is already finishing.
                    pDialog.setCancelable(false)
                    if (!this@ActivityCreateNewPIN.isFinishing)
                        pDialog.show()
                }
            } catch (e: Exception) {
                Log.e("Error Create PIN", e.message ?: "")
                uiThread {
                    // The exception message is shown and the screen returns to the first entry
                    // phase.
                    GlobalFunctions().showInformation(this@ActivityCreateNewPIN, e.message.toString())
                    setupInitalView()
                }
            }
        }
    }

    /**
     * Restores the first phase: progress hidden, field and keyboard empty and enabled, save
     * hidden, isInitial reset. tempPin is not cleared but is overwritten by the next first entry.
     */
    fun setupInitalView(){
        this.layout_entry_new_pin.findViewById<ProgressBar>(R.id.auth_new_pin_pgbar).visibility = View.GONE
        this.layout_entry_new_pin.findViewById<PinEntryEditText>(R.id.auth_new_pin).visibility = View.VISIBLE
        this.layout_entry_new_pin.findViewById<Button>(R.id.btn_save_entry_new_pin).visibility = View.INVISIBLE
        this.layout_entry_new_pin.findViewById<Button>(R.id.btn_save_entry_new_pin).isEnabled = true
        this.layout_entry_new_pin.findViewById<PinEntryEditText>(R.id.auth_new_pin).text = null
        this.layout_entry_new_pin.findViewById<PinEntryEditText>(R.id.auth_new_pin).isEnabled = true
        this.layout_entry_new_pin.findViewById<NumericKeyboard>(R.id.auth_new_pin_keyboard).isEnabled = true
        this.layout_entry_new_pin.findViewById<TextView>(R.id.auth_new_pin_info).text = "Silahkan masukkan security code anda"
        isInitial = true
    }


    private fun getuserCookies(pin : String, view : View){
        // Disabling the save button blocks repeat taps while the worker thread runs; every failure
        // branch enables it again.
        view.isEnabled = false
        doAsync {
            try {
                // The three Base64 values are decoded with NO_WRAP; malformed input throws
                // IllegalArgumentException, which the catch below handles.
                val valueDecode : ByteArray = Base64.decode(authSettings.valueBase64String, Base64.NO_WRAP)
                val ivDecode: ByteArray = Base64.decode(authSettings.ivBase64String, Base64.NO_WRAP)
                val saltDecode: ByteArray = Base64.decode(authSettings.saltBase64String, Base64.NO_WRAP)
                val encryption = Encryption()
                // decrypt gets a map keyed "iv", "salt" and "encrypted", with lastlogin's
                // characters as passphrase; a null lastlogin makes `!!` throw, landing in the
                // catch.
                val decryptPassword : ByteArray? = encryption.decrypt(hashMapOf("iv" to ivDecode, "salt" to saltDecode, "encrypted" to valueDecode), authSettings.lastlogin!!.toCharArray())
                decryptPassword?.let {
                    val passwordString = String(it)
                    // A true result continues to loginSuccess, which starts its own background
                    // work; a false result resets the screen without a message.
                    if (LoginHelper().authenticate(this@ActivityCreateNewPIN, usernameTemp, passwordString)){
                        loginSuccess(pin)
                    }else{
                        uiThread {
                            setupInitalView()
                            view.isEnabled = true
                        }
                    }
                }
                // A null decryption result resets the screen silently, like a failed
                // authentication.
                if (decryptPassword == null) {
                    uiThread {
                        setupInitalView()
                        view.isEnabled = true
                    }
                }
            } catch (e: Exception) {
                Log.e("Error Login", e.message ?: "")
                uiThread {
                    var message = e.message ?: ""
                    // An exception with no message falls back to a string resource, so the
                    // information dialog is never blank.
                    if (message.isEmpty() ){
                        message = getString(R.string.error_connect_addAccessToken)
                    }
                    GlobalFunctions().showInformation(this@ActivityCreateNewPIN, message)
                    setupInitalView()
                    view.isEnabled = true
                }
            }
        }
    }

    override fun onBackPressed() {
        // From login, back is swallowed so the user cannot leave before a PIN is created.
        if (!isFromLogin) {
            super.onBackPressed()
        }
    }

    override fun onKeyDown(key_code: Int, key_event: KeyEvent?): Boolean {
        // For the back key the default handling runs, and the event is reported as consumed only
        // when coming from login; other keys return false without calling super.
        if (key_code == KeyEvent.KEYCODE_BACK) {
            super.onKeyDown(key_code, key_event)
            return isFromLogin
        }
        return false
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The stored username is cleared when this screen closes without a PIN, so login does not
        // offer a PIN that was never made.
        if (authSettings.userPin == "") authSettings.usernameAuth = ""
    }
}
