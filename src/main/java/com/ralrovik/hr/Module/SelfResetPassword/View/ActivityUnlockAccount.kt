/*
 * Runs a self-service account unlock flow: the user enters a username and a captcha, the code
 * checks that the user exists, validates the captcha to get a first security question, and then
 * walks through questions answered in five single-character boxes. Each network step goes through
 * SelfResetPasswordNetworking, and its callback starts the next step: getCaptcha on start, then
 * checkUser, then validateCaptcha or checkUserExternal, then getQuestion and setQuestion, and
 * validateAnswer for each answer. Mutable fields (userId, captchaAnswer, validator, questionData,
 * questionNumber, currentProgress) carry state between these asynchronous calls. A rejected answer
 * flagged as blocked starts a countdown that disables the Next button for the time the server
 * gives.
 */
package com.ralrovik.hr.Module.SelfResetPassword.View

import android.app.ProgressDialog
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.ralrovik.hr.Business.GlobalFunctions
import com.ralrovik.hr.Module.SelfResetPassword.Helper.SelfResetPasswordHelper
import com.ralrovik.hr.Module.SelfResetPassword.Model.BaseResponseModel
import com.ralrovik.hr.Module.SelfResetPassword.Model.QuestionResponseModel
import com.ralrovik.hr.Module.SelfResetPassword.Service.SelfResetPasswordNetworking
import com.ralrovik.hr.Module.SelfResetPassword.Service.SelfResetPasswordNetworkingCallback
import com.ralrovik.hr.R
import com.google.gson.Gson

import libs.mjn.prettydialog.PrettyDialog
import libs.mjn.prettydialog.PrettyDialogCallback

import org.json.JSONObject

import java.util.concurrent.TimeUnit

class ActivityUnlockAccount : AppCompatActivity() {

    private var isBackAllowed = true

    /**
     * Guards setInputNumber so the five TextWatchers are attached only once, even though
     * setQuestion runs once per question; without it, each question would stack another watcher on
     * every box.
     */
    private var inputWatchersAdded = false

    /**
     * Holds the running lockout countdown so a new block cancels the old one and onDestroy can
     * stop it before views are gone.
     */
    private var blockTimer: CountDownTimer? = null

    /**
     * Progress bar value: starts at 34 and gains 33 per accepted answer, so it reads 67 after one
     * correct answer and 100 after two.
     */
    internal var currentProgress = 34

    /**
     * Switched to "AHM" only by checkUserExternal; checkUser calls validateCaptcha on both of its
     * domain branches, so the value does not change that path.
     */
    var domain: String = "AHMNET"

    /**
     * userId and captchaAnswer are copied from the form when Check is pressed and read later by
     * validateCaptcha; validator is set from captcha responses and sent back with the next
     * request; answer holds the concatenated box input; questionNumber is 1-based.
     */
    var userId: String = ""
    var captchaAnswer: String = ""
    var validator: String = ""
    var answer: String = ""
    var questionNumber: Int = 1

    /**
     * Assigned in the validateCaptcha and validateAnswer callbacks; setQuestion reads it, so it
     * must only run after a successful validateCaptcha response, or an
     * UninitializedPropertyAccessException is thrown.
     */
    lateinit var questionData: QuestionResponseModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_unlock_account)

        val intent = intent
        // A non-empty username extra pre-fills the user field; a null or empty extra leaves it
        // blank.
        val username = intent.getStringExtra("username")
        if (username != null && username.isEmpty() == false)
        {
            findViewById<EditText>(R.id.editTextUser).setText(username)
        }

        // Loads the first captcha and wires the Check button, so it must run after setContentView
        // has inflated the views it looks up.
        getUserDomain()

        val btnBack = findViewById<View>(R.id.btnBack) as ImageView
        btnBack.setOnClickListener {
            onBackPressed()
        }
    }

    override fun onBackPressed() {
        // The back image and the success dialog's Done button both route here, which finishes the
        // activity.
        super.onBackPressed()
    }

    override fun onDestroy() {
        // Cancels the countdown before the activity is destroyed so onTick and onFinish do not
        // touch views afterwards.
        blockTimer?.cancel()
        blockTimer = null
        super.onDestroy()
    }

    fun getUserDomain()
    {
        getCaptcha()

        findViewById<LinearLayout>(R.id.linearLayoutCheckUser).visibility = View.VISIBLE
        findViewById<Button>(R.id.btnCheck).visibility = View.VISIBLE

        // Both the user and captcha fields must be non-empty before any request is sent.
        findViewById<Button>(R.id.btnCheck).setOnClickListener {

            SelfResetPasswordHelper.hideKeyboard(this, this.currentFocus)

            if ((findViewById<EditText>(R.id.editTextUser).text == null) || (findViewById<EditText>(R.id.editTextUser).text.isEmpty()) || (findViewById<EditText>(R.id.editTextCaptcha).text == null) || (findViewById<EditText>(R.id.editTextCaptcha).text.isEmpty()))
            {
                Toast.makeText(this, "Data tidak boleh kosong", Toast.LENGTH_LONG).show()

                // On an empty submission, a fresh captcha is loaded and the captcha box is
                // cleared, so the user types an answer for the new image.
                getCaptcha()
                findViewById<EditText>(R.id.editTextCaptcha).setText("")
            }
            else
            {
                // Stored in fields because validateCaptcha reads them later, after checkUser's
                // asynchronous response.
                userId = findViewById<EditText>(R.id.editTextUser).text.toString()
                captchaAnswer = findViewById<EditText>(R.id.editTextCaptcha).text.toString()

                checkUser(userId)
            }
        }
    }

    /**
     * Posts with no parameters; on success it stores the returned validator and shows the decoded
     * captchaImage, so the validator always matches the image currently displayed, and
     * validateCaptcha later sends the two together.
     */
    fun getCaptcha()
    {
        val optParams = arrayListOf<Pair<String, String>>()

        val callbackGetCaptcha = object : SelfResetPasswordNetworkingCallback {

            lateinit var captchaData: BaseResponseModel

            override fun onSuccess(payload: JSONObject) {
                val result = Gson().fromJson(payload.toString(), BaseResponseModel::class.java)

                captchaData = result

                // A null or empty errorMessage is treated as success; validator and captchaImage
                // are then !!-asserted, so a success response missing either throws a
                // NullPointerException.
                if (captchaData.errorMessage == null || captchaData.errorMessage!!.isEmpty())
                {
                    validator = captchaData.validator!!
                    val image = GlobalFunctions().convertImage(captchaData.captchaImage!!)
                    findViewById<ImageView>(R.id.ivCaptcha).setImageBitmap(image)
                }
                else
                {
                    // On a server error only a log entry is written; the old image and validator
                    // stay in place.
                    Log.e("error captcha",captchaData.errorMessage!!)
                }
            }

            override fun onFailure(error: String) {
                Log.e("Error captcha: ", error)
            }
        }

        SelfResetPasswordNetworking.post(SelfResetPasswordNetworking.Endpoint.GET_CAPTCHA, optParams, callbackGetCaptcha)
    }

    fun checkUser(userId: String)
    {
        val optParams = arrayListOf<Pair<String, String>>()
        optParams.addAll(arrayOf(Pair("UserId", userId)))

        val callbackCheckUser = object : SelfResetPasswordNetworkingCallback {

            override fun onSuccess(payload: JSONObject) {
                // optBoolean yields false when IsExist is missing, so a response without that key
                // goes to checkUserExternal.
                val userExist = payload.optBoolean("IsExist")
                if (userExist)
                {
                    if (domain == "AHMNET")
                    {
                        validateCaptcha()
                    }
                    else
                    {
                        validateCaptcha()
                    }
                }
                else
                {
                    checkUserExternal(userId)
                }
            }

            override fun onFailure(error: String) {
                // Failure is only logged; the form stays as it was, so the user can press Check
                // again.
                Log.e("Message", "Error Retrieving Data")
            }
        }

        SelfResetPasswordNetworking.post(SelfResetPasswordNetworking.Endpoint.CHECK_USER, optParams, callbackCheckUser)
    }

    /**
     * Neither branch continues to captcha validation: a user found here gets an information dialog
     * refusing the request and a fresh captcha, and an unknown user gets a not-found dialog.
     */
    fun checkUserExternal(userId: String)
    {
        val optParams = arrayListOf<Pair<String, String>>()
        optParams.addAll(arrayOf(Pair("UserId", userId)))

        val callbackCheckUserExternal = object : SelfResetPasswordNetworkingCallback {
            override fun onSuccess(payload: JSONObject) {
                val userExist = payload.optBoolean("IsExist")
                if (userExist)
                {
                    domain = "AHM"
                    GlobalFunctions().showInformation(this@ActivityUnlockAccount, "Maaf, permohonan tidak dapat dilakukan.\n\nBuka akun anda melalui menu 'Lupa Password' atau 'Ganti Password'")
                    getCaptcha()
                }
                else
                {
                    GlobalFunctions().showInformation(this@ActivityUnlockAccount, "Maaf, permohonan tidak dapat dilakukan. Username tidak ditemukan")
                }
            }

            override fun onFailure(error: String) {
                Log.e("Message", "Error Retrieving Data")

                Toast.makeText(this@ActivityUnlockAccount, "User Not found", Toast.LENGTH_LONG).show()
                // The failure path shows a toast in addition to logging, unlike checkUser's
                // failure.
                isBackAllowed = true
            }
        }
        SelfResetPasswordNetworking.post(SelfResetPasswordNetworking.Endpoint.CHECK_USER_EXTERNAL, optParams, callbackCheckUserExternal)
    }

    fun validateCaptcha()
    {
        // A non-cancelable progress dialog blocks input until the response arrives; both callbacks
        // dismiss it.
        val dialog = ProgressDialog(this)
        dialog.setMessage("Sedang memuat...")
        dialog.setCancelable(false)
        dialog.show()

        val optParams = arrayListOf<Pair<String, String>>()
        // The stored validator goes out as "Captcha" next to the user's typed answer, pairing the
        // answer with the image that was shown.
        optParams.addAll(arrayOf(Pair("UserId", userId), Pair("Captcha", validator), Pair("CaptchaFromUser", captchaAnswer),))

        val callbackValidateCaptcha = object : SelfResetPasswordNetworkingCallback {

            override fun onSuccess(payload: JSONObject) {
                val result = Gson().fromJson(payload.toString(), QuestionResponseModel::class.java)

                questionData = result

                dialog.dismiss()

                if (questionData.isValid)
                {
                    // The validator returned with a valid captcha is the one validateAnswer sends;
                    // validateAnswer never replaces it.
                    validator = questionData.validator!!
                    getQuestion()
                }
                else
                {
                    // On rejection, the same response supplies a new validator and captchaImage,
                    // and the box is cleared so the next try matches the new image; both values
                    // are !!-asserted.
                    GlobalFunctions().showInformation(this@ActivityUnlockAccount, SelfResetPasswordHelper.checkErrorMessage(this@ActivityUnlockAccount, questionData.errorMessage!!))

                    validator = questionData.validator!!
                    val image = GlobalFunctions().convertImage(result.captchaImage!!)
                    findViewById<ImageView>(R.id.ivCaptcha).setImageBitmap(image)

                    findViewById<EditText>(R.id.editTextCaptcha).setText("")
                }
            }

            override fun onFailure(error: String) {
                dialog.dismiss()
                Log.e("Error captcha", error)
            }
        }
        SelfResetPasswordNetworking.post(SelfResetPasswordNetworking.Endpoint.VALIDATE_CAPTCHA, optParams, callbackValidateCaptcha)
    }

    fun getQuestion()
    {
        // Called once after the captcha passes: the username and captcha panel is hidden and the
        // question and progress panels are shown.
        findViewById<LinearLayout>(R.id.linearLayoutCheckUser).visibility = View.GONE
        findViewById<Button>(R.id.btnCheck).visibility = View.GONE

        findViewById<RelativeLayout>(R.id.relativeLayoutQuestion).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.relativeLayoutProgress).visibility = View.VISIBLE

        setQuestion()
    }

    fun setQuestion()
    {
        // Labels come from questionNumber, e.g. after one accepted answer they read "Pertanyaan 2"
        // and "Langkah 2 dari 3".
        findViewById<TextView>(R.id.textViewNumber).setText("Pertanyaan " + questionNumber)

        findViewById<TextView>(R.id.textViewQuestion).setText(questionData.question)

        setInputNumber()

        findViewById<TextView>(R.id.textViewStep).setText("Langkah ${questionNumber} dari 3")

        // Only the third question relabels the button; earlier questions keep the layout's text.
        if (questionNumber == 3)
        {
            findViewById<Button>(R.id.btnNext).setText("Save")
        }

        // setOnClickListener replaces any earlier listener, so calling setQuestion again does not
        // add a second handler.
        findViewById<Button>(R.id.btnNext).setOnClickListener {

            answer = getInputNumber()

            SelfResetPasswordHelper.hideKeyboard(this, this.currentFocus)

            validateAnswer()
        }

    }

    fun setInputNumber()
    {
        findViewById<EditText>(R.id.editTextInput1).setText("")
        findViewById<EditText>(R.id.editTextInput2).setText("")
        findViewById<EditText>(R.id.editTextInput3).setText("")
        findViewById<EditText>(R.id.editTextInput4).setText("")
        findViewById<EditText>(R.id.editTextInput5).setText("")

        // Focus goes to the first box after clearing because clearing boxes 2 to 5 fires their
        // watchers, which move focus backwards; this final request decides where focus ends up.
        findViewById<EditText>(R.id.editTextInput1).requestFocus()

        if (inputWatchersAdded)
        {
            return
        }
        inputWatchersAdded = true

        // The first box only moves focus forward; a blank or space-only input does not advance
        // because the text is trimmed first.
        findViewById<EditText>(R.id.editTextInput1).addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) { }
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val value = s.toString().trim().count()

                if (value > 0)
                {
                    findViewById<EditText>(R.id.editTextInput2).requestFocus()
                }
            }
        })

        findViewById<EditText>(R.id.editTextInput2).addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) { }
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val value = s.toString().trim().count()

                if (value > 0)
                {
                    findViewById<EditText>(R.id.editTextInput3).requestFocus()
                }
                else
                {
                    if (s.toString().trim().count() == 0)
                    {
                        findViewById<EditText>(R.id.editTextInput1).requestFocus()
                    }
                }
            }
        })

        findViewById<EditText>(R.id.editTextInput3).addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) { }
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val value = s.toString().trim().count()

                if (value > 0)
                {
                    findViewById<EditText>(R.id.editTextInput4).requestFocus()
                }
                else
                {
                    if (s.toString().trim().count() == 0)
                    {
                        findViewById<EditText>(R.id.editTextInput2).requestFocus()
                    }
                }
            }
        })

        findViewById<EditText>(R.id.editTextInput4).addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) { }
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val value = s.toString().trim().count()

                if (value > 0)
                {
                    findViewById<EditText>(R.id.editTextInput5).requestFocus()
                }
                else
                {
                    if (s.toString().trim().count() == 0)
                    {
                        findViewById<EditText>(R.id.editTextInput3).requestFocus()
                    }
                }
            }
        })

        findViewById<EditText>(R.id.editTextInput5).addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) { }
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val value = s.toString().trim().count()

                if (value > 0)
                {
                    // The last box has no next box, so filling it drops focus instead of moving
                    // it.
                    findViewById<EditText>(R.id.editTextInput5).clearFocus()
                }
                else
                {
                    if (s.toString().trim().count() == 0)
                    {
                        findViewById<EditText>(R.id.editTextInput4).requestFocus()
                    }
                }
            }
        })
    }

    fun getInputNumber(): String
    {
        val data = StringBuilder()

        // Trimmed texts are joined in box order, and empty boxes add nothing: "4", "2", "", "7",
        // "0" gives "4270". No length check happens here, so a partly filled set is sent as it is.
        return (data.append(findViewById<EditText>(R.id.editTextInput1).text.toString().trim())
            .append(findViewById<EditText>(R.id.editTextInput2).text.toString().trim())
            .append(findViewById<EditText>(R.id.editTextInput3).text.toString().trim())
            .append(findViewById<EditText>(R.id.editTextInput4).text.toString().trim())
            .append(findViewById<EditText>(R.id.editTextInput5).text.toString().trim()).toString())
    }

    fun validateAnswer()
    {
        val dialog = ProgressDialog(this)
        dialog.setMessage("Sedang memuat...")
        dialog.setCancelable(false)
        dialog.show()

        val optParams = arrayListOf<Pair<String, String>>()
        // Sends the validator from the captcha step together with the joined answer.
        optParams.addAll(arrayOf(Pair("Validator", validator), Pair("Answer", answer)))

        val callbackValidateAnswer = object : SelfResetPasswordNetworkingCallback {

            override fun onSuccess(payload: JSONObject) {
                val result = Gson().fromJson(payload.toString(), QuestionResponseModel::class.java)

                questionData = result

                dialog.dismiss()

                // An accepted answer advances progress and questionNumber before branching, so
                // setQuestion shows the next number with the question from this response.
                if (questionData.isValid)
                {
                    currentProgress += 33
                    questionNumber += 1

                    findViewById<ProgressBar>(R.id.progressBar).setProgress(currentProgress)

                    // A true isShowOTP on an accepted answer ends the flow with the success
                    // dialog; a null value throws because of the !! assertion.
                    if (questionData.isShowOTP!!)
                    {
                        val pDialog = PrettyDialog(this@ActivityUnlockAccount)
                        pDialog
                            .setTitle("Berhasil")
                            .setIcon(R.drawable.pdlg_icon_success, R.color.pdlg_color_green, null)
                            .setMessage("Account anda telah berhasil dibuka")
                            .addButton("Done", R.color.pdlg_color_white, R.color.pdlg_color_green, object: PrettyDialogCallback {
                                    override fun onClick() {
                                        pDialog.dismiss()
                                        // Finishing through onBackPressed returns the user to the
                                        // previous screen once the account is unlocked.
                                        onBackPressed()
                                    }
                                })
                            .show()

                    }
                    else
                    {
                        setQuestion()
                    }
                }
                else
                {
                    // A rejection that is not blocked only shows the mapped message, and the same
                    // question can be answered again right away.
                    if (!questionData.isBlocked!!)
                    {
                        GlobalFunctions().showInformation(this@ActivityUnlockAccount, SelfResetPasswordHelper.checkErrorMessage(this@ActivityUnlockAccount, questionData.errorMessage!!))
                    }
                    else
                    {
                        GlobalFunctions().showInformation(this@ActivityUnlockAccount, SelfResetPasswordHelper.checkErrorMessage(this@ActivityUnlockAccount, questionData.errorMessage!!))

                        // Any earlier countdown is cancelled first so two timers do not fight over
                        // the button state.
                        blockTimer?.cancel()
                        // blockedTime is in seconds and is multiplied by 1000 as an Int before
                        // being widened to Long; the timer ticks every second. For example, 90
                        // gives 90000 ms.
                        blockTimer = object : CountDownTimer((questionData.blockedTime!! * 1000).toLong(), 1000) {
                            override fun onTick(millisUntilFinished: Long) {
                                findViewById<Button>(R.id.btnNext).isEnabled = false

                                // Minutes minus whole hours, then seconds minus whole minutes,
                                // give mm:ss within the hour: 90000 ms gives 1 and 90 - 60 = 30,
                                // so "01:30"; 3725000 ms gives 62 - 60 = 2 and 3725 - 3720 = 5, so
                                // "02:05", with the hour dropped.
                                val time = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(
                                    TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))
                                )

                                findViewById<TextView>(R.id.textViewOTPTimer).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.textViewOTPTimer).text = "Mohon menunggu selama ${time} detik dan coba lagi"
                            }

                            override fun onFinish() {
                                // When the countdown ends, the message is hidden and Next is
                                // enabled again; the current question and the boxes stay as they
                                // were.
                                findViewById<TextView>(R.id.textViewOTPTimer).visibility = View.GONE
                                findViewById<Button>(R.id.btnNext).isEnabled = true
                            }
                        }.start()
                    }
                }
            }

            override fun onFailure(error: String) {
                // Failure only dismisses the dialog and logs the error; Next stays usable for a
                // retry.
                dialog.dismiss()
                Log.e("Error Validating Answer", error)
            }
        }
        SelfResetPasswordNetworking.post(SelfResetPasswordNetworking.Endpoint.UNLOCK_VALIDATE_ANSWER, optParams, callbackValidateAnswer)
    }
}
