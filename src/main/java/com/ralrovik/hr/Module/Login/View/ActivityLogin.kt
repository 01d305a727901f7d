/*
 * Runs the login screen, which offers a username/password form, a PIN pad or a biometric prompt
 * depending on what AuthSettings holds. Credentials go to LoginHelper on a worker thread, and a
 * successful login ends in ActivityMain. A password login stores the password encrypted in
 * AuthSettings. Later PIN or biometric logins decrypt it and authenticate the remembered username
 * again. Each failed login adds to a counter kept in settings, and from the third failure on the
 * form locks for a time that grows with that count, shown as a seconds countdown on the login
 * button.
 */
package com.ralrovik.hr.Module.Login.View

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.biometrics.BiometricPrompt
import android.os.Build
import android.os.Bundle
import android.os.CancellationSignal
import android.os.Handler
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.Base64
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewAnimationUtils
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat

import com.ralrovik.hr.Business.GlobalFunctions
import com.ralrovik.hr.Entities.Constants
import com.ralrovik.hr.Helper.AuthSettings
import com.ralrovik.hr.Helper.Encryption
import com.ralrovik.hr.Module.Global.Service.DatabaseHelper
import com.ralrovik.hr.Module.Home.View.ActivityMain
import com.ralrovik.hr.Module.Login.Service.LoginHelper
import com.ralrovik.hr.Module.SelfResetPassword.View.ActivityChangePassword
import com.ralrovik.hr.Module.SelfResetPassword.View.ActivityForgotPassword
import com.ralrovik.hr.Module.SelfResetPassword.View.ActivityUnlockAccount
import com.ralrovik.hr.R
import com.ralrovik.hr.settings
import com.transitionseverywhere.Slide
import com.transitionseverywhere.Transition
import com.transitionseverywhere.TransitionManager

import java.io.IOException
import java.text.DateFormat
import java.util.Date

import kotlinx.android.synthetic.main.activity_login.*

import libs.mjn.prettydialog.PrettyDialog

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.temporal.ChronoUnit

class ActivityLogin : AppCompatActivity() {
    /**
     * Time in milliseconds of the last back press that showed the exit toast; it starts at zero,
     * so the first press never leaves the app.
     */
    private var backPressedTime: Long = 0
    private var isInitial = true
    /**
     * Assigned first in onCreate. It holds the remembered username, the PIN, and the encrypted
     * password fields that savePassword writes and loginWithoutPassField reads back.
     */
    lateinit var authSettings: AuthSettings
    private var pinEntry = ""
    /**
     * Holds the signal of the most recent biometric prompt and is replaced each time
     * getCancellationSignal runs.
     */
    private var cancellationSignal: CancellationSignal? = null

    /**
     * authSettings is built before the helpers that read it. checkLoginFailedAttempts runs on
     * every start, so a running lockout survives leaving and reopening the screen, because its
     * counter and timestamp live in settings rather than in this activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        // The !! throws if the theme supplies no action bar.
        supportActionBar!!.hide()

        authSettings = AuthSettings(this)

        createAnimation()
        checkLoginFailedAttempts()

        initViewLoginAlternate()

        initButton()
        initTogglePassword()
        initPopupForgotPassword()

        setupPermission()
    }

    /**
     * On API 23 and above, all four permissions are requested together if any one of them is
     * missing. The bundled database is copied on a worker thread only when both storage
     * permissions are already granted. Otherwise onRequestPermissionsResult starts that copy once
     * the user answers.
     */
    private fun setupPermission(){
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED)
            {
                // Request code 1 is the only code onRequestPermissionsResult handles.
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ), 1
                )
            }

            // Checked again right after the request, but the request is asynchronous, so on a
            // first run this is false and the copy is left to onRequestPermissionsResult.
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED) {
                // createDataBase runs off the main thread. IOException and any other failure are
                // only printed, so the screen carries on either way.
                val welcomeThread = Thread {
                    try {
                        try {
                            val dbHelper = DatabaseHelper(this@ActivityLogin)
                            dbHelper.createDataBase()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                welcomeThread.start()
            }
        } else {
            // Below API 23 ActivityCompat shows no dialog; it posts the install-time grant state
            // back to onRequestPermissionsResult, which then starts the database copy.
            val welcomeThread = Thread {
                try {
                    ActivityCompat.requestPermissions(
                        this@ActivityLogin,
                        arrayOf(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                        ), 1
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            welcomeThread.start() }
    }

    /**
     * Picks one of three layouts from AuthSettings. No remembered username shows the password
     * form. A username without a PIN shows the new-PIN layout and opens ActivityCreateNewPIN. A
     * username with a PIN shows the PIN pad and, where the checks pass, the biometric prompt too.
     * It runs again after a password login that leaves no PIN and after switching accounts.
     */
    internal fun initViewLoginAlternate(){
        if (authSettings.usernameAuth != ""){
            if (authSettings.userPin == ""){
                val layout = findViewById<View>(R.id.layout_entry_new_pin)
                layout.visibility = View.VISIBLE
                val layout_entry = findViewById<LinearLayout>(R.id.layout_entry_pin)
                layout_entry.visibility = View.INVISIBLE
                val layout_input_username_password = findViewById<ConstraintLayout>(R.id.frameUserPass)
                layout_input_username_password.visibility = View.INVISIBLE

                // This activity is not finished here, so it stays underneath ActivityCreateNewPIN
                // on the back stack.
                val intent = Intent(this,ActivityCreateNewPIN::class.java)
                intent.putExtra("fromlogin",true)
                startActivity(intent)
            }else{
                val layout = findViewById<View>(R.id.layout_entry_new_pin)
                layout.visibility = View.INVISIBLE
                val layout_entry = findViewById<LinearLayout>(R.id.layout_entry_pin)
                layout_entry.visibility = View.VISIBLE
                val layout_input_username_password = findViewById<ConstraintLayout>(R.id.frameUserPass)
                layout_input_username_password.visibility = View.INVISIBLE
                val usebiometric = findViewById<TextView>(R.id.tvUseBiometric)
                usebiometric.visibility = View.INVISIBLE
                val useanotheraccount = findViewById<TextView>(R.id.tvUseAnotherAccount)
                useanotheraccount.visibility = View.VISIBLE
                val usepin = findViewById<TextView>(R.id.tvUsePin)
                usepin.visibility = View.INVISIBLE

                // setupPin only binds the listener; the stored PIN is read each time a full entry
                // is typed.
                setupPin()

                // checkBiometricSupport shows a toast for each check that fails, so a device
                // without a secure lock screen gets that notice every time this screen opens in
                // PIN mode.
                if (checkBiometricSupport()){
                    if (authSettings.usernameAuth != ""){
                        initBiometric()
                    }
                }

            }
        }else{
            // No remembered account, so only the password form is shown and every alternate-login
            // link is hidden.
            val layout = findViewById<View>(R.id.layout_entry_new_pin)
            layout.visibility = View.INVISIBLE
            val layout_entry = findViewById<LinearLayout>(R.id.layout_entry_pin)
            layout_entry.visibility = View.INVISIBLE
            val layout_input_username_password = findViewById<ConstraintLayout>(R.id.frameUserPass)
            layout_input_username_password.visibility = View.VISIBLE
            val usebiometric = findViewById<TextView>(R.id.tvUseBiometric)
            usebiometric.visibility = View.INVISIBLE
            val useanotheraccount = findViewById<TextView>(R.id.tvUseAnotherAccount)
            useanotheraccount.visibility = View.INVISIBLE
            val usepin = findViewById<TextView>(R.id.tvUsePin)
            usepin.visibility = View.INVISIBLE
        }
    }

    private fun initButton(){
        buttonLogin.setOnClickListener { checkLogin() }
        // Switches from the password form back to the PIN pad without touching AuthSettings.
        tvUsePin.setOnClickListener {
            tvUsePin.visibility = View.INVISIBLE
            tvUseAnotherAccount.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layout_entry_pin).visibility=View.VISIBLE
            findViewById<ConstraintLayout>(R.id.frameUserPass).visibility=View.INVISIBLE
        }
        // Clearing the username and PIN forgets the remembered account. The encrypted password
        // fields stay in AuthSettings until the next successful password login overwrites them.
        tvUseAnotherAccount.setOnClickListener {
            authSettings.usernameAuth = ""
            authSettings.userPin = ""
            findViewById<ConstraintLayout>(R.id.frameUserPass).visibility=View.VISIBLE
            findViewById<LinearLayout>(R.id.layout_entry_pin).visibility=View.INVISIBLE
            initViewLoginAlternate()
        }
        forgot_security_code_auth.setOnClickListener {
            val intent = Intent(this, ActivityForgotSecurityCode::class.java)
            startActivity(intent)
        }
    }

    /**
     * Shows the password only while the icon is held down, and restores the caret position around
     * each swap. Returning true consumes the touch.
     */
    private fun initTogglePassword(){
        imageViewTogglePassword.setOnTouchListener { _, motionEvent ->
            val selectionPosition = editTextPassword.selectionStart
            when(motionEvent.action){
                MotionEvent.ACTION_DOWN -> editTextPassword.transformationMethod = HideReturnsTransformationMethod.getInstance()
                MotionEvent.ACTION_UP  -> editTextPassword.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            editTextPassword.setSelection(selectionPosition)
            true
        }
    }

    /**
     * Offers three self-service routes in one dialog. Each button starts its activity and then
     * dismisses the dialog, leaving this screen underneath.
     */
    private fun initPopupForgotPassword(){
        findViewById<TextView>(R.id.textViewForgotPassword).setOnClickListener {
            val pDialog = PrettyDialog(this)

            pDialog
                .setTitle(getString(R.string.text_dialog_resetpassword))
                .addButton(getString(R.string.text_changepassword),R.color.pdlg_color_white,R.color.pdlg_color_blue){
                    startActivity(Intent(this, ActivityChangePassword::class.java))
                    pDialog.dismiss()
                }
                .addButton(getString(R.string.text_forgotPassword),R.color.pdlg_color_white,R.color.pdlg_color_blue){
                    startActivity(Intent(this, ActivityForgotPassword::class.java))
                    pDialog.dismiss()
                }
                .addButton(getString(R.string.text_unlockaccount),R.color.pdlg_color_white,R.color.pdlg_color_blue){
                    startActivity(Intent(this, ActivityUnlockAccount::class.java))
                    pDialog.dismiss()}
                .addButton("Cancel",R.color.pdlg_color_white,R.color.pdlg_color_gray){
                    pDialog.dismiss()
                }
                .show()

        }
    }

    /**
     * Disables the inputs and shows progress first, then sends both fields to
     * LoginHelper.authenticate on a worker thread. A true result saves the encrypted password and
     * continues in loginSuccess. A false result re-enables the form with a generic error.
     * Exceptions are routed by their message text, matched case-insensitively.
     */
    private fun checkLogin(){
        progressBarLogin.visibility = View.VISIBLE
        buttonLogin.isEnabled = false
        editTextUsername.isEnabled = false
        editTextPassword.isEnabled = false

        if (editTextUsername.text.toString() != "" && editTextPassword.text.toString() != ""){
            doAsync {
                try {
                    val mLoginHelper = LoginHelper()
                    // The field texts are read from the worker thread while the fields are
                    // disabled and cannot change.
                    val authenticate = mLoginHelper.authenticate(this@ActivityLogin, editTextUsername.text.toString(), editTextPassword.text.toString())
                    uiThread {
                        if (authenticate){
                            // Saves the encrypted password before loginSuccess, so later PIN or
                            // biometric logins on this device can decrypt it.
                            savePassword(editTextPassword.text.toString(),editTextUsername.text.toString())
                            // Passes the PIN currently saved, which is empty after a first login
                            // on this device or after choosing another account.
                            loginSuccess(authSettings.userPin)
                        }else{
                            progressBarLogin.visibility = View.GONE
                            buttonLogin.isEnabled = true
                            editTextUsername.isEnabled = true
                            editTextPassword.isEnabled = true
                            GlobalFunctions().showInformation(this@ActivityLogin, getString(R.string.text_error_login))
                        }
                    }
                } catch (ex: Exception) {
                    Log.e("Error Login", ex.message ?: "")
                    uiThread {
                        var errorMessage = ex.message ?: ""
                        // Any exception clears the remembered username, so the next start of this
                        // screen shows the password form.
                        authSettings.usernameAuth=""
                        // An exception with no message is shown as the connection error text
                        // instead of an empty dialog.
                        if (errorMessage.isEmpty()) {
                            errorMessage = getString(R.string.error_connect_addAccessToken)
                        }
                        // A wrong-credentials message counts as a failed attempt. loginFailed then
                        // decides, through checkLoginFailedAttempts, whether a lockout countdown
                        // starts.
                        if(errorMessage.contains("incorrect user id or password",true)){
                            loginFailed()
                        }else{
                            progressBarLogin.visibility = View.GONE
                            buttonLogin.isEnabled = true
                            editTextUsername.isEnabled = true
                            editTextPassword.isEnabled = true
                            val pDialog = PrettyDialog(this@ActivityLogin)

                            pDialog
                                .setTitle("Perhatian")
                                .setIcon(R.drawable.pdlg_icon_info, R.color.colorOrange, null)
                                .setMessage(errorMessage)
                                .addButton("Done", R.color.pdlg_color_white, R.color.colorOrange) {
                                    // A message containing expired or changed opens
                                    // ActivityChangePassword, and locked opens
                                    // ActivityUnlockAccount, both with the typed username. Any
                                    // other message only closes the dialog.
                                    if (errorMessage.contains("expired",true) || errorMessage.contains("changed",true)){
                                        val intent = Intent(this@ActivityLogin,ActivityChangePassword::class.java)
                                        intent.putExtra("username",editTextUsername.text.toString())
                                        startActivity(intent)
                                    }else if (errorMessage.contains("locked",true)){
                                        val intent = Intent(this@ActivityLogin,ActivityUnlockAccount::class.java)
                                        intent.putExtra("username",editTextUsername.text.toString())
                                        startActivity(intent)
                                    }
                                    pDialog.dismiss()
                                }
                            // Showing a dialog on a finishing activity can throw for a missing
                            // window, so the dialog is skipped then.
                            if (!this@ActivityLogin.isFinishing) {
                                pDialog.show()
                            }
                        }
                    }
                }
            }
        }else if (auth_pin.text.toString() != ""){
            // a PIN is entered, only restore the inputs here
            progressBarLogin.visibility = View.GONE
            buttonLogin.isEnabled = true
            editTextUsername.isEnabled = true
            editTextPassword.isEnabled = true
        }else{
            // Reached when either field is empty and no PIN is typed. The inputs stay disabled
            // until OK is pressed.
            val pDialog = PrettyDialog(this)

            pDialog
                .setTitle("Perhatian")
                .setIcon(R.drawable.pdlg_icon_info, R.color.colorOrange, null)
                .setMessage("Silahkan masukkan username dan password anda")
                .addButton("OK", R.color.pdlg_color_white, R.color.colorOrange) {
                    progressBarLogin.visibility = View.GONE
                    buttonLogin.isEnabled = true
                    editTextUsername.isEnabled = true
                    editTextPassword.isEnabled = true
                    pDialog.dismiss()
                }
            if (!this@ActivityLogin.isFinishing)
                pDialog.show()
        }
    }

    /**
     * Calls LoginHelper.getUserPin with the remembered username and the given pin, then rereads
     * authSettings.userPin on the UI thread. If it is still empty, initViewLoginAlternate routes
     * to PIN creation. Otherwise the login is logged, settings are marked logged in, the time is
     * stamped and failures are cleared. The login button then slides away before the move to the
     * home screen.
     */
    internal fun loginSuccess(pin: String){
        doAsync {
            try {
                val mLoginHelper = LoginHelper()
                mLoginHelper.getUserPin(this@ActivityLogin, authSettings.usernameAuth, pin)

                uiThread {
                    if (authSettings.userPin == ""){
                        initViewLoginAlternate()
                    }else{
                        GlobalFunctions().addLogActivity("Login", null, "Login")
                        settings.login = true
                        // Stored as text in the same dd/MM/yyyy HH:mm:ss pattern that
                        // checkLoginFailedAttempts uses for failure timestamps.
                        val loginDateTime = LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss"))
                        settings.lastLoginDateTime = loginDateTime
                        settings.numberOfFailedAttempts = 0

                        // Only onTransitionEnd does anything. The reveal and the switch to
                        // ActivityMain start once the button has finished sliding out.
                        val listener = object: Transition.TransitionListener{
                            override fun onTransitionStart(transition: Transition) {
                            }

                            override fun onTransitionEnd(transition: Transition) {
                                transisionToHome()
                            }

                            override fun onTransitionCancel(transition: Transition) {
                            }

                            override fun onTransitionPause(transition: Transition) {
                            }

                            override fun onTransitionResume(transition: Transition) {
                            }

                        }
                        try {
                            // beginDelayedTransition has to come before the visibility change so
                            // that the change is animated. If this throws, the error is only
                            // logged and the listener never calls transisionToHome.
                            TransitionManager.beginDelayedTransition(findViewById<ConstraintLayout>(R.id.frameLogin),
                                Slide(Gravity.BOTTOM).addTarget(findViewById<ImageButton>(R.id.buttonLogin)).addListener(listener))
                            buttonLogin.visibility = View.INVISIBLE
                            buttonLoginText.visibility = View.INVISIBLE
                        }catch (ex: Exception){
                            Log.e("LOGIN",ex.message + " - " + ex.stackTrace)
                        }
                    }
                }
            } catch (ex: Exception) {
                Log.e("Error Login", ex.message ?: "")
                // Errors from getUserPin are shown as their raw message text.
                uiThread {
                    GlobalFunctions().showInformation(this@ActivityLogin, ex.message.toString())
                }
            }
        }
    }

    /**
     * Records one more failure with the current time in settings, shows a dialog with the count,
     * then reruns checkLoginFailedAttempts so any lockout starts at once. From the third failure
     * the dialog uses the wait message. The count line replaces %% in its string resource; a
     * fourth failure, for example, puts 4 there.
     */
    internal fun loginFailed(){
        //menyimpan jumlah attempting salah login
        settings.numberOfFailedAttempts += 1
        settings.lastLoginFailedAttempt = LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss"))

        val countOfFailedAttempts = settings.numberOfFailedAttempts

        var notificationFailedLogin = getString(R.string.text_failed_login_attempt)
        if (countOfFailedAttempts > 2){ notificationFailedLogin = getString(R.string.text_failed_login_attempt_wait )}
        val notificationFailedLoginCount = getString(R.string.text_failed_login_attempt_count)
            .replace("%%",countOfFailedAttempts.toString())


        val pDialog = PrettyDialog(this)

        pDialog
            .setTitle("Perhatian")
            .setIcon(R.drawable.pdlg_icon_info, R.color.colorOrange, null)
            .setMessage(notificationFailedLogin + "\n\n"+ notificationFailedLoginCount)
            .addButton("Done", R.color.pdlg_color_white, R.color.colorOrange) {
                pDialog.dismiss()
            }
        if (!this.isFinishing) {
            pDialog.show()
        }

        checkLoginFailedAttempts()
    }

    /**
     * Lockout applies only after more than two failures that have a stored timestamp. The count
     * minus two, times lockOutMultiplier, is multiplied by 1,000,000 nanoseconds, so the lock
     * lasts that many milliseconds after the last failure; a fifth failure, for example, waits 3 ×
     * lockOutMultiplier ms. Inside that window the form is disabled and the countdown runs. Past
     * it, the counter and timestamp are cleared.
     */
    private fun checkLoginFailedAttempts(){
        var countFailedLogin = settings.numberOfFailedAttempts
        if (countFailedLogin > 2 && settings.lastLoginFailedAttempt.isNotEmpty()){
            // The saved timestamp has whole-second precision, so the window is measured from the
            // start of the second in which the failure happened.
            val lastLoginFailedAttempt = LocalDateTime.parse(settings.lastLoginFailedAttempt,DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss"))
            // The Int product is widened to Long before the multiplication by 1,000,000, so that
            // step is done in Long.
            val expLoginFailedAttempt = lastLoginFailedAttempt.plusNanos(((countFailedLogin - 2) * Constants.Constant().lockOutMultiplier).toLong() * 1000000)
            val now = LocalDateTime.now()

            if (now.compareTo(expLoginFailedAttempt) < 0 ){
                editTextUsername.isEnabled = false
                editTextPassword.isEnabled = false
                buttonLogin.isEnabled = false
                progressBarLogin.visibility = View.VISIBLE

                // SECONDS.between truncates, so 2.7 s remaining counts down from 2. Less than one
                // second gives 0, which makes decrementReleaseTime restore the form at once.
                decrementReleaseTime(ChronoUnit.SECONDS.between(now,expLoginFailedAttempt).toInt())

            }else{
                // An expired lock resets the counter to zero, so the next failure starts over at
                // the first-attempt message.
                settings.numberOfFailedAttempts = 0
                settings.lastLoginFailedAttempt = ""
            }


        }else{
            progressBarLogin.visibility = View.GONE
            buttonLogin.isEnabled = true
            editTextUsername.isEnabled = true
            editTextPassword.isEnabled = true
        }
    }

    /**
     * Counts down on a worker thread and writes the remaining seconds onto the login button once
     * per second; a start of 3 shows 3, 2 and 1 over about three seconds. It then restores the
     * login label and re-enables the inputs on the UI thread.
     */
    private fun decrementReleaseTime(time: Int){
        var releasetime = time
        doAsync {
            while (releasetime >0){
                // Copied to a val so that each posted UI update shows its own tick instead of the
                // shared counter's value when the update runs.
                val shownTime = releasetime
                uiThread {
                    buttonLoginText.text = shownTime.toString()
                }
                releasetime--
                Thread.sleep(1000);
            }
            uiThread {
                buttonLoginText.text = getResources().getText(R.string.text_login)

                editTextUsername.isEnabled = true
                editTextPassword.isEnabled = true
                buttonLogin.isEnabled = true
                progressBarLogin.visibility = View.GONE
            }

        }
    }

    /**
     * Stages the entrance by delay from onCreate: logo at 200 ms, username and password rows at
     * 400 and 500 ms, both icons at 1000 ms, the login button at 1300 ms and the alternate-login
     * links at 1700 ms. These only change visibility; whether the inputs are enabled is left to
     * the lockout logic.
     */
    private fun createAnimation(){
        val animationFadeIn = AnimationUtils.loadAnimation(this, R.anim.fadein)
        val animationBottomUp = AnimationUtils.loadAnimation(this, R.anim.fadein)
        val animationFadeInImageLogo = AnimationUtils.loadAnimation(this, R.anim.fadein)
        val animationSlideRight = AnimationUtils.loadAnimation(this, R.anim.slidefromright)
        val animationSlideBottom = AnimationUtils.loadAnimation(this, R.anim.slidefrombottom)

        Handler().postDelayed({
            imageViewLogo.visibility = View.VISIBLE
            imageViewLogo.startAnimation(animationFadeInImageLogo)
        },200)

        Handler().postDelayed({
            layoutUsername.visibility = View.VISIBLE
            layoutUsername.startAnimation(animationSlideRight)
        },400)

        Handler().postDelayed({
            layoutPassword.visibility = View.VISIBLE
            layoutPassword.startAnimation(animationSlideRight)
        },500)

        Handler().postDelayed({
            imageViewIconUsername.visibility = View.VISIBLE
            imageViewIconUsername.startAnimation(animationBottomUp)
            imageViewIconPassword.visibility = View.VISIBLE
            imageViewIconPassword.startAnimation(animationBottomUp)
        },1000)

        Handler().postDelayed({
            buttonLogin.visibility = View.VISIBLE
            buttonLogin.startAnimation(animationSlideBottom)
            buttonLoginText.visibility = View.VISIBLE
            buttonLoginText.startAnimation(animationSlideBottom)
        },1300)

        Handler().postDelayed({
            linearLayoutAuth.visibility = View.VISIBLE
            linearLayoutAuth.startAnimation(animationFadeIn)
        },1700)
    }

    /**
     * Only the first result is checked. It is WRITE_EXTERNAL_STORAGE in every request this class
     * makes, so the database copy starts whenever storage writing is granted, whatever the
     * location answers were.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            1 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    val welcomeThread = Thread {
                        try {
                            try {
                                val dbHelper = DatabaseHelper(this@ActivityLogin)
                                dbHelper.createDataBase()
                            } catch (e: IOException) {
                                e.printStackTrace()
                            }

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    welcomeThread.start()
                }else{
                    Log.v("trycode","thisiscalledinstead")
                    // After a denial, the request repeats only when Android says a rationale
                    // should be shown for storage. A permanent denial ends the requests.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                            1
                        )
                    }
                }
            }
        }
    }

    /**
     * Two presses within 2000 ms are needed to leave. Presses at 0 and 1500 ms exit; presses at 0
     * and 2500 ms only show the toast again and restart the window.
     */
    override fun onBackPressed() {
        val exitButtonToast = Toast.makeText(this,"Press back again to leave the app.",Toast.LENGTH_LONG)
        if (backPressedTime + 2000 > System.currentTimeMillis()){
            exitButtonToast.cancel()
            super.onBackPressed()
        }else{
            exitButtonToast.show()
            backPressedTime = System.currentTimeMillis()
        }

    }

    //region login with PIN
    fun setupPin(){
        // Does nothing if auth_pin is absent. The listener fires with the complete entry and
        // compares it with authSettings.userPin. A match logs in with the saved password. A miss
        // marks the field as an error, shows the message, and clears both after 2000 ms.
        auth_pin?.let { pinEntry ->

            pinEntry.setAnimateText(true)

            pinEntry.setOnPinEnteredListener {
                if (it.toString() == authSettings.userPin)
                {
                    loginWithoutPassField()
                }else{
                    pinEntry.setError(true)
                    auth_pin_info.text = "Security Code anda salah, silahkan ulangi kembali"
                    auth_pin_info.visibility = View.VISIBLE
                    pinEntry.postDelayed({
                        pinEntry.setText(null)
                        auth_pin_info.visibility = View.GONE

                    }, 2000)
                }
            }

        }
    }
    //endregion

    //region login with biometric prompt
    @get:RequiresApi(Build.VERSION_CODES.P)
    private val getAuthenticationCallback:BiometricPrompt.AuthenticationCallback
        get() = @RequiresApi(Build.VERSION_CODES.P)
        /**
         * The property getter builds a new callback on every read, so each prompt gets its own.
         * Success reuses the PIN path through loginWithoutPassField. Errors only show a toast and
         * leave the PIN pad as it was.
         */
        object:BiometricPrompt.AuthenticationCallback(){
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence?) {
                try {
                    // The !! throws when errString is null, and the catch turns that into the
                    // shorter message.
                    super.onAuthenticationError(errorCode, errString!!)
                    notifyUser("Authentication error: $errString")
                }catch (ex: NullPointerException){
                    notifyUser("Authentication error")
                }
            }

            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult?) {
                super.onAuthenticationSucceeded(result)
                // loginWithoutPassField only starts a background check, so this success toast
                // appears before the server answer arrives.
                loginWithoutPassField()
                notifyUser("Authentication Success")
            }
        }

    /**
     * Shows the system biometric prompt with a fresh cancellation signal, and both the callbacks
     * and the Cancel button run on the main executor. The Cancel listener is empty, so cancelling
     * leaves the user on the PIN pad. Any exception while building or showing the prompt shows the
     * generic login error.
     */
    @RequiresApi(Build.VERSION_CODES.P)
    fun initBiometric(){
        try {
            val biometricprompt = BiometricPrompt.Builder(this).apply {
                setTitle("Title")
                setSubtitle("Authenticaion is required")
                setDescription("Fingerprint Authentication")
                setNegativeButton("Cancel",this@ActivityLogin.mainExecutor){ _, _ ->
                }
            }.build()

            biometricprompt.authenticate(this.getCancellationSignal(), mainExecutor,this.getAuthenticationCallback)
        }catch (ex:Exception){
            GlobalFunctions().showInformation(this, getString(R.string.text_error_login))
        }
    }


    private fun notifyUser(message:String){
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Creates a new signal on each call and stores it in cancellationSignal. Its listener shows a
     * toast when that signal is cancelled.
     */
    private fun getCancellationSignal(): CancellationSignal {
        cancellationSignal = CancellationSignal()
        cancellationSignal?.setOnCancelListener {
            notifyUser("Authentication was cancelled by the user")
        }

        return cancellationSignal as CancellationSignal
    }
    /**
     * Returns false with a toast when the device has no secure lock screen or USE_BIOMETRIC is not
     * granted. Otherwise it returns whether the fingerprint feature exists, with no toast if it
     * does not.
     */
    private fun checkBiometricSupport():Boolean{
        val keyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager

        if(!keyguardManager.isKeyguardSecure){
            notifyUser("Fingerprint hs not been enabled in settings.")
            return false
        }

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.USE_BIOMETRIC) != PackageManager.PERMISSION_GRANTED){
            notifyUser("Fingerprint hs not been enabled in settings.")
            return false
        }

        return if (packageManager.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)){
            true
        }else false
    }
    //endregion

    @RequiresApi(Build.VERSION_CODES.P)
    fun savePassword(pass:String, username: String){
        // Encrypts the UTF-8 password with Encryption.encrypt, passing the current
        // locale-formatted date-time text as the second argument. The returned encrypted bytes,
        // salt and IV are stored as Base64 in AuthSettings. The same text is kept in lastlogin
        // because loginWithoutPassField hands it back to decrypt, so changing either side breaks
        // every saved login.
        val salt = DateFormat.getDateTimeInstance().format(Date())
        val encryption = Encryption()

        val result = encryption.encrypt(pass.toByteArray(Charsets.UTF_8), salt.toCharArray())
        // NO_WRAP keeps each value on one line, and loginWithoutPassField decodes with the same
        // flag.
        val base64value = Base64.encodeToString(result["encrypted"],Base64.NO_WRAP)
        val base64salt = Base64.encodeToString(result["salt"], Base64.NO_WRAP)
        val base64iv = Base64.encodeToString(result["iv"], Base64.NO_WRAP)

        authSettings.valueBase64String = base64value
        authSettings.saltBase64String = base64salt
        authSettings.ivBase64String = base64iv
        authSettings.lastlogin = salt
    }

    /**
     * Hides the PIN pad behind a progress bar. A worker thread then decodes the three Base64
     * fields, decrypts the password with lastlogin, and authenticates the remembered username with
     * it. Success marks the session and goes straight to transisionToHome. A false result or a
     * null decryption brings the PIN pad back.
     */
    fun loginWithoutPassField(){
        auth_pgbar.visibility = View.VISIBLE
        auth_pin.visibility = View.GONE
        doAsync {
            try {
                val encryptedPassword = Base64.decode(authSettings.valueBase64String, Base64.NO_WRAP)
                val iv = Base64.decode(authSettings.ivBase64String, Base64.NO_WRAP)
                val salt = Base64.decode(authSettings.saltBase64String, Base64.NO_WRAP)

                val encryption = Encryption()
                val dict = hashMapOf("iv" to iv,"salt" to salt,"encrypted" to encryptedPassword)
                // lastlogin!! throws if it was never saved; the catch below then restores the PIN
                // pad.
                val decryptedPassword = encryption.decrypt(dict, authSettings.lastlogin!!.toCharArray())

                if (decryptedPassword != null){
                    val password = String(decryptedPassword,Charsets.UTF_8)

                    val mLoginHelper = LoginHelper()
                    val authenticate = mLoginHelper.authenticate(this@ActivityLogin, authSettings.usernameAuth, password)
                    uiThread {
                        // Unlike loginSuccess, this path neither calls getUserPin nor writes the
                        // activity log before the home transition.
                        if (authenticate){
                            settings.login = true
                            var loginDateTime = LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss"))
                            settings.lastLoginDateTime = loginDateTime
                            settings.numberOfFailedAttempts = 0
                            transisionToHome()
                        }else{
                            auth_pgbar.visibility = View.GONE
                            auth_pin.visibility = View.VISIBLE
                        }
                    }
                }else{
                    uiThread {
                        auth_pgbar.visibility = View.GONE
                        auth_pin.visibility = View.VISIBLE
                    }
                }

            } catch (ex: Exception) {
                Log.e("Error Login", ex.message ?: "")
                uiThread {
                    auth_pgbar.visibility = View.GONE
                    auth_pin.visibility = View.VISIBLE
                    var errorMessage = ex.message ?: ""
                    if (errorMessage.isEmpty()) {
                        errorMessage = getString(R.string.error_connect_addAccessToken)
                    }
                    // Same routing as checkLogin: a wrong-credentials message counts as a failed
                    // attempt, and any other message is shown as information.
                    if(errorMessage.contains("incorrect user id or password",true)){
                        loginFailed()
                    }else{
                        GlobalFunctions().showInformation(this@ActivityLogin, errorMessage)
                    }
                }
            }
        }
    }

    /**
     * On API 23 and above, reveals circularLayout as a circle growing from its bottom centre, then
     * opens ActivityMain and finishes this activity when the reveal ends. This happens only when
     * frameLogin exists and is attached to a window; otherwise nothing happens. Below API 23 it
     * switches at once.
     */
    fun transisionToHome(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // get the center for the clipping circle
            if (findViewById<ConstraintLayout>(R.id.frameLogin) != null){
                if (findViewById<ConstraintLayout>(R.id.frameLogin).isAttachedToWindow){
                    // A 1080×1920 circularLayout gives a centre at (540, 1920) and a radius of
                    // 1920, so the circle starts at the bottom edge and grows until it reaches the
                    // top edge straight above that centre.
                    val cx =
                        findViewById<FrameLayout>(R.id.circularLayout).width / 2
                    val cy =
                        findViewById<FrameLayout>(R.id.circularLayout).height

                    // get the final radius for the clipping circle
                    val finalRadius = findViewById<FrameLayout>(R.id.circularLayout).height.toFloat()

                    val reveal = ViewAnimationUtils.createCircularReveal(
                        findViewById<FrameLayout>(R.id.circularLayout),
                        cx, cy, 0f, finalRadius
                    )
                    reveal.duration = 500

                    reveal.addListener(object : AnimatorListenerAdapter() {

                        override fun onAnimationEnd(animation: Animator) {
                            // FLAG_ACTIVITY_NO_ANIMATION leaves the reveal as the only visible
                            // transition, and finish removes the login screen from the back stack.
                            startActivity(Intent(this@ActivityLogin, ActivityMain::class.java).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION))
                            finish()
                        }
                    })
                    // make the view visible and start the animation
                    findViewById<FrameLayout>(R.id.circularLayout).visibility = View.VISIBLE
                    reveal.start()
                }
            }
        }else{
            startActivity(Intent(this@ActivityLogin, ActivityMain::class.java).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION))
            finish()
        }
    }
}
