/*
 * Drives a self-service password reset screen as a chain of server calls, where each callback
 * decides which panel or request comes next. A captcha check leads to a user lookup that sets
 * domain to "AHMNET", or through a second lookup to "AHM". That value picks the validation
 * endpoints, the number of steps and the progress increments. Internal users answer three
 * questions and then an OTP before choosing a new password; external users answer three questions,
 * and the last valid answer triggers the reset directly. The fields validator, questionData and
 * questionNumber are shared state: each question-flow response overwrites questionData, and the
 * next step is drawn from it.
 */
package com.ralrovik.hr.Module.SelfResetPassword.View

import android.graphics.Bitmap
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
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
import java.util.concurrent.TimeUnit
import java.util.regex.Matcher
import java.util.regex.Pattern
import libs.mjn.prettydialog.PrettyDialog
import org.json.JSONObject

class ActivityForgotPassword : AppCompatActivity() {

    /**
     * Latest parsed response from validateCaptcha, validateAnswer, resendOTP or validateOtp.
     * setQuestion and setQuestionExternal read the question text and OTP fields from it, so it
     * must be assigned before either of them runs.
     */
    lateinit var questionData: QuestionResponseModel

    /**
     * Progress bar value in percent. The internal flow starts at 25 and adds 25 for each valid
     * answer (50, 75, then 100 when the OTP step is reached). The external flow is set to 34 in
     * getQuestion and adds 33 (67, then 100).
     */
    private var currentProgress = 25

    /**
     * Token from the last server response. getCaptcha and validateCaptcha replace it, and each
     * request after that sends the current value.
     */
    var validator = ""

    private var isBackAllowed = true

    /**
     * Makes setInputNumber attach the five digit-box watchers only once. That method runs on every
     * step, and without this flag each step would stack another watcher on every box.
     */
    private var inputWatchersAdded = false

    /**
     * OTP entry countdown, held so that a resend can cancel the old timer before starting a new
     * one, and so that onDestroy can stop it.
     */
    private var otpCountDown: CountDownTimer? = null

    /**
     * Countdown for a lockout sent by the server after a wrong answer, held so that a second
     * lockout replaces the first and so that onDestroy can stop it.
     */
    private var blockedCountDown: CountDownTimer? = null

    /**
     * Either "AHMNET" (found by CHECK_USER) or "AHM" (found by CHECK_USER_EXTERNAL).
     * validateCaptcha, getQuestion and validateAnswer compare this string to choose endpoints,
     * step layout and progress increments.
     */
    var domain = "AHMNET"

    /**
     * Typed user name, captured when Check is pressed. It is sent to the captcha check and to the
     * external reset.
     */
    var userId = ""

    /**
     * The user's captcha text, sent as CaptchaFromUser together with the captcha token held in
     * validator.
     */
    var captchaAnswer = ""

    /**
     * Answer to the current step. It comes from the free-text box on external step 1 and from the
     * digit boxes otherwise, and it is also sent as the OTP value.
     */
    var answer = ""

    /**
     * Filled from the form in validateForm and sent by resetPassword together with
     * confirmPassword.
     */
    var newPassword = ""

    var confirmPassword = ""

    /**
     * Step counter starting at 1 and incremented after each valid answer. A value of 4 means the
     * OTP step in the internal flow, and in the external flow it triggers resetPasswordExternal.
     */
    var questionNumber = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password)
        // The toolbar back arrow routes through onBackPressed, so it behaves like the system back
        // key.
        this.findViewById<ImageView>(R.id.btnBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onBackPressed()
            }
        })
        // Starts the flow by loading a captcha and arming the Check button.
        getUserDomain()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onDestroy() {
        // Both timers are cancelled so their ticks stop updating views of a destroyed activity.
        otpCountDown?.cancel()
        blockedCountDown?.cancel()
        super.onDestroy()
    }

    /**
     * Shows the user and captcha panel and wires the Check button. A captcha request is fired
     * first so the image and token are ready. The button reads both inputs and hands off to
     * checkUser, which sets domain before validateCaptcha runs.
     */
    fun getUserDomain() {
        getCaptcha()
        this.findViewById<LinearLayout>(R.id.linearLayoutCheckUser).visibility = View.VISIBLE
        this.findViewById<Button>(R.id.btnCheck).visibility = View.VISIBLE
        this.findViewById<Button>(R.id.btnCheck).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                SelfResetPasswordHelper.hideKeyboard(this@ActivityForgotPassword, this@ActivityForgotPassword.currentFocus)

                // If either field is empty, the code warns, fetches a fresh captcha and clears the
                // captcha input, so the next attempt always uses a new image and token.
                if (this@ActivityForgotPassword.findViewById<EditText>(R.id.editTextUser).text.isNullOrEmpty() || this@ActivityForgotPassword.findViewById<EditText>(R.id.editTextCaptcha).text.isNullOrEmpty()) {
                    Toast.makeText(this@ActivityForgotPassword, "Data tidak boleh kosong", Toast.LENGTH_LONG).show()
                    getCaptcha()
                    this@ActivityForgotPassword.findViewById<EditText>(R.id.editTextCaptcha).setText("")
                    return
                }

                userId = this@ActivityForgotPassword.findViewById<EditText>(R.id.editTextUser).text.toString()

                captchaAnswer = this@ActivityForgotPassword.findViewById<EditText>(R.id.editTextCaptcha).text.toString()

                checkUser(userId)
            }
        })
    }

    /**
     * Requests a new captcha with an empty parameter list. On success the response token replaces
     * validator, and the image is turned into a bitmap by GlobalFunctions().convertImage and
     * displayed. An error message in the body, or a transport failure, is only logged, and the
     * previous image and token stay in place.
     */
    fun getCaptcha() {
        val mData = ArrayList<Pair<String, String?>>()
        lateinit var captchaData: BaseResponseModel
        SelfResetPasswordNetworking.post(SelfResetPasswordNetworking.Endpoint.GET_CAPTCHA, mData, object : SelfResetPasswordNetworkingCallback {
            override fun onSuccess(payload: JSONObject) {
                captchaData = Gson().fromJson(payload.toString(), BaseResponseModel::class.java)
                // A null or empty errorMessage is treated as success.
                if (captchaData.errorMessage.isNullOrEmpty()) {
                    validator = captchaData.validator!!
                    val bitmap: Bitmap = GlobalFunctions().convertImage(captchaData.captchaImage!!)
                    this@ActivityForgotPassword.findViewById<ImageView>(R.id.ivCaptcha).setImageBitmap(bitmap)
                } else {
                    Log.e("error captcha", captchaData.errorMessage!!)
                }
            }

            override fun onFailure(error: String) {
                Log.e("Error captcha: ", error)
            }

        })
    }

    /**
     * Looks the user up with CHECK_USER. IsExist true sets domain to "AHMNET" and moves on to the
     * captcha check. Any other result, including a missing key (optBoolean then yields false),
     * falls through to the external lookup. A transport failure is only logged, and the screen
     * stays as it is.
     */
    fun checkUser(userId: String) {
        val mData = ArrayList<Pair<String, String?>>()

        mData.addAll(
            mutableListOf(
                Pair("UserId", userId)
            )
        )

        SelfResetPasswordNetworking.post(SelfResetPasswordNetworking.Endpoint.CHECK_USER, mData, object : SelfResetPasswordNetworkingCallback {
            override fun onSuccess(payload: JSONObject) {
                val isExist = payload.optBoolean("IsExist")
                if (isExist == true) {
                    domain = "AHMNET"
                    validateCaptcha()
                } else {
                    checkUserExternal(userId)
                }
            }

            override fun onFailure(error: String) {
                Log.e("Message", "Error Retrieving Data")
            }
        })
    }

    /**
     * Second lookup, with CHECK_USER_EXTERNAL, for users that checkUser did not find. A hit sets
     * domain to "AHM" and validates the captcha. A miss shows an information dialog and loads a
     * new captcha for the next try.
     */
    fun checkUserExternal(userId: String) {
        val mData = ArrayList<Pair<String, String?>>()

        mData.addAll(
            mutableListOf(
                Pair("UserId", userId)
            )
        )

        SelfResetPasswordNetworking.post(SelfResetPasswordNetworking.Endpoint.CHECK_USER_EXTERNAL, mData, object : SelfResetPasswordNetworkingCallback {
            override fun onSuccess(payload: JSONObject) {
                if (payload.optBoolean("IsExist") == true) {
                    domain = "AHM"
                    validateCaptcha()
                } else {
                    GlobalFunctions().showInformation(this@ActivityForgotPassword, "Maaf, permohonan tidak dapat dilakukan. Username tidak ditemukan")
                    getCaptcha()
                }
            }

            override fun onFailure(error: String) {
                Log.e("Message", "Error Retrieving Data")
                Toast.makeText(this@ActivityForgotPassword, "User Not found", Toast.LENGTH_LONG).show()
                isBackAllowed = true
            }
        })
    }

    /**
     * Sends the typed captcha and the current token to the endpoint for the domain, behind a
     * progress dialog that cannot be cancelled. A valid response carries the first question and a
     * new token, and opens the question panel. An invalid one shows the mapped error; the same
     * response supplies a replacement token and captcha image, so no separate getCaptcha call is
     * needed.
     */
    fun validateCaptcha() {
        val progressDialog = android.app.ProgressDialog(this)
        progressDialog.setMessage("Sedang memuat...")
        progressDialog.setCancelable(false)
        progressDialog.show()

        val mData = ArrayList<Pair<String, String?>>()

        var endpoint = SelfResetPasswordNetworking.Endpoint.VALIDATE_CAPTCHA

        // Only "AHM" switches to the external endpoint; "AHMNET" keeps the default.
        if (domain == "AHM") {
            endpoint = SelfResetPasswordNetworking.Endpoint.VALIDATE_CAPTCHA_EXTERNAL
        }

        // The token is sent under the key Captcha, while the user's text goes under
        // CaptchaFromUser.
        mData.addAll(
            mutableListOf(
                Pair("UserId", userId),
                Pair("Captcha", validator),
                Pair("CaptchaFromUser", captchaAnswer)
            )
        )
        SelfResetPasswordNetworking.post(endpoint, mData, object : SelfResetPasswordNetworkingCallback {
                override fun onSuccess(payload: JSONObject) {
                    // questionData is assigned before the check because getQuestion reads the
                    // first question from this response.
                    questionData = Gson().fromJson(payload.toString(), QuestionResponseModel::class.java)
                    progressDialog.dismiss()
                    if (questionData.isValid) {
                        validator = questionData.validator!!
                        getQuestion()
                    } else {
                        GlobalFunctions().showInformation(this@ActivityForgotPassword, SelfResetPasswordHelper.checkErrorMessage(this@ActivityForgotPassword, questionData.errorMessage!!))
                        Log.v("error disini", questionData.errorMessage!!)
                        validator = questionData.validator!!

                        val bitmap: Bitmap = GlobalFunctions().convertImage(questionData.captchaImage!!)

                        this@ActivityForgotPassword.findViewById<ImageView>(R.id.ivCaptcha).setImageBitmap(bitmap)
                        this@ActivityForgotPassword.findViewById<EditText>(R.id.editTextCaptcha).setText("")
                    }
                }

                override fun onFailure(error: String) {
                    progressDialog.dismiss()
                    Log.e("Error captcha", error)
                }
            })
    }

    /**
     * Replaces the user and captcha panel with the question and progress panels, then draws step
     * one for the domain. Only the external flow sets the bar here (to 34). The internal flow does
     * not touch the bar until a valid answer sets it.
     */
    fun getQuestion() {
        this.findViewById<LinearLayout>(R.id.linearLayoutCheckUser).visibility = View.GONE
        this.findViewById<Button>(R.id.btnCheck).visibility = View.GONE
        this.findViewById<RelativeLayout>(R.id.relativeLayoutQuestion).visibility = View.VISIBLE
        this.findViewById<RelativeLayout>(R.id.relativeLayoutProgress).visibility = View.VISIBLE
        if (domain == "AHM") {
            currentProgress = 34
            this.findViewById<ProgressBar>(R.id.progressBar).progress = currentProgress
            setQuestionExternal()
        } else {
            setQuestion()
        }
    }

    /**
     * Draws the internal step for questionNumber. Steps 1 to 3 show questionData.question. Step 4
     * shows the OTP message with its challenge code and starts the OTP countdown; when the
     * countdown ends, a resend link replaces the timer text. Every call clears the digit boxes and
     * replaces the Next listener, so the button always acts on the current step: OTP validation at
     * step 4, answer validation otherwise.
     */
    fun setQuestion() {
        if (questionNumber == 4) {
            this.findViewById<TextView>(R.id.textViewNumber).setText("Verifikasi One-Time Password(OTP)")
            this.findViewById<TextView>(R.id.textViewQuestion).setText(questionData.otpMessage + "\n\nChallenge code : " + questionData.otpChallengeCode)

            // otpTimer is treated as seconds and scaled to milliseconds, with one tick per second.
            val timer = object : CountDownTimer(questionData.otpTimer!! * 1000.toLong(), 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    this@ActivityForgotPassword.findViewById<TextView>(R.id.textViewOTPTimer).visibility = View.VISIBLE
                    this@ActivityForgotPassword.findViewById<TextView>(R.id.textViewResendOtp).visibility = View.GONE
                    // Shows minutes and seconds within the hour. For 125000 ms, 2 minutes minus 0
                    // gives 2, and 125 seconds minus 120 gives 5, so the text reads 02:05. Whole
                    // hours are left out, so 3700000 ms shows 01:40.
                    val timer = String.format(
                        "%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                                TimeUnit.HOURS.toMinutes(
                                    TimeUnit.MILLISECONDS.toHours(
                                        millisUntilFinished
                                    )
                                ),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                TimeUnit.MINUTES.toSeconds(
                                    TimeUnit.MILLISECONDS.toMinutes(
                                        millisUntilFinished
                                    )
                                )
                    )
                    this@ActivityForgotPassword.findViewById<TextView>(R.id.textViewOTPTimer).setText("Ketik kode OTP dalam " + timer)

                }

                // When time runs out, the countdown text hides and the resend link shows.
                override fun onFinish() {
                    this@ActivityForgotPassword.findViewById<TextView>(R.id.textViewResendOtp).visibility = View.VISIBLE
                    this@ActivityForgotPassword.findViewById<TextView>(R.id.textViewOTPTimer).visibility = View.GONE
                }
            }
            // Any earlier OTP timer is cancelled first, so a resend does not leave two timers
            // writing to the same text view.
            otpCountDown?.cancel()
            otpCountDown = timer
            timer.start()

            this.findViewById<TextView>(R.id.textViewResendOtp).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    resendOTP()
                }
            })
        } else {
            this.findViewById<TextView>(R.id.textViewNumber).setText("Pertanyaan $questionNumber")
            this.findViewById<TextView>(R.id.textViewQuestion).setText(questionData.question)
        }

        this.findViewById<TextView>(R.id.textViewStep).setText("Langkah $questionNumber dari 4")
        setInputNumber()
        // The button text changes only on the final OTP step.
        if (questionNumber == 4) {
            this.findViewById<Button>(R.id.btnNext).setText("Save")
        }
        this.findViewById<Button>(R.id.btnNext).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                answer = getInputNumber()
                SelfResetPasswordHelper.hideKeyboard(this@ActivityForgotPassword, this@ActivityForgotPassword.currentFocus)
                if (questionNumber == 4) {
                    validateOtp()
                } else {
                    validateAnswer()
                }
            }
        })
    }

    /**
     * Draws external step questionNumber of 3. Step 1 takes free text in editTextInputText. Step 2
     * shows four digit boxes, with the fourth box ending input. Step 3 shows all five boxes, with
     * the fourth moving on to the next. The Next listener reads the matching input into answer and
     * always calls validateAnswer, which ends the flow after step 3.
     */
    fun setQuestionExternal() {
        this.findViewById<TextView>(R.id.textViewStep).setText("Langkah $questionNumber dari 3")
        this.findViewById<TextView>(R.id.textViewNumber).setText("Pertanyaan $questionNumber")
        this.findViewById<TextView>(R.id.textViewQuestion).setText(questionData.question)
        if (questionNumber == 1) {
            this.findViewById<LinearLayout>(R.id.linearLayoutInputNumber).visibility = View.GONE
            this.findViewById<EditText>(R.id.editTextInputText).visibility = View.VISIBLE
        } else {
            this.findViewById<LinearLayout>(R.id.linearLayoutInputNumber).visibility = View.VISIBLE
            this.findViewById<EditText>(R.id.editTextInputText).visibility = View.GONE
            if (questionNumber == 2) {
                this.findViewById<EditText>(R.id.editTextInput5).visibility = View.GONE
                this.findViewById<EditText>(R.id.editTextInput4).imeOptions = EditorInfo.IME_ACTION_DONE
            } else {
                this.findViewById<EditText>(R.id.editTextInput1).requestFocus()
                this.findViewById<EditText>(R.id.editTextInput5).visibility = View.VISIBLE
                this.findViewById<EditText>(R.id.editTextInput4).imeOptions = EditorInfo.IME_ACTION_NEXT
            }
            // The boxes are cleared after box five's visibility is set, so a hidden box holds no
            // old digit and getInputNumber yields four characters on step 2.
            setInputNumber()
        }

        if (questionNumber == 3) {
            this.findViewById<Button>(R.id.btnNext).setText("Save")
        }

        this.findViewById<Button>(R.id.btnNext).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                SelfResetPasswordHelper.hideKeyboard(this@ActivityForgotPassword, this@ActivityForgotPassword.currentFocus)
                if (questionNumber == 1) {
                    answer = this@ActivityForgotPassword.findViewById<EditText>(R.id.editTextInputText).text.toString()
                } else {
                    answer = getInputNumber()
                }
                validateAnswer()
            }
        })
    }

    /**
     * Clears all five digit boxes and focuses the first. On the first call only, it attaches
     * watchers that move focus forward when a box gets a character and back when a box is emptied.
     * On later calls the clears fire those watchers (emptying box five focuses box four, and so
     * on). That is why the requestFocus on box one comes after the clears.
     */
    fun setInputNumber() {
        this@ActivityForgotPassword.findViewById<EditText>(R.id.editTextInput1).setText("")
        this@ActivityForgotPassword.findViewById<EditText>(R.id.editTextInput2).setText("")
        this@ActivityForgotPassword.findViewById<EditText>(R.id.editTextInput3).setText("")
        this@ActivityForgotPassword.findViewById<EditText>(R.id.editTextInput4).setText("")
        this@ActivityForgotPassword.findViewById<EditText>(R.id.editTextInput5).setText("")
        this@ActivityForgotPassword.findViewById<EditText>(R.id.editTextInput1).requestFocus()
        if (inputWatchersAdded) {
            return
        }
        inputWatchersAdded = true
        this@ActivityForgotPassword.findViewById<EditText>(R.id.editTextInput1)
            .addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                // Box one has no earlier box, so only a non-empty value moves focus, to box two.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    if (s.toString().trim().isNotEmpty()) {
                        this@ActivityForgotPassword.findViewById<EditText>(R.id.editTextInput2)
                            .requestFocus()
                    }
                }
            })
        this@ActivityForgotPassword.findViewById<EditText>(R.id.editTextInput2)
            .addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // A non-empty box moves focus on to box three; an emptied box, as after
                    // backspace, returns focus to box one.
                    if (s.toString().trim().length > 0) {
                        this@ActivityForgotPassword.findViewById<EditText>(R.id.editTextInput3)
                            .requestFocus()
                    } else if (s.toString().trim().isEmpty()) {
                        this@ActivityForgotPassword.findViewById<EditText>(R.id.editTextInput1)
                            .requestFocus()
                    }
                }
            })
        this@ActivityForgotPassword.findViewById<EditText>(R.id.editTextInput3)
            .addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    if (s.toString().trim().length > 0) {
                        this@ActivityForgotPassword.findViewById<EditText>(R.id.editTextInput4)
                            .requestFocus()
                    } else if (s.toString().trim().isEmpty()) {
                        this@ActivityForgotPassword.findViewById<EditText>(R.id.editTextInput2)
                            .requestFocus()
                    }
                }
            })
        this@ActivityForgotPassword.findViewById<EditText>(R.id.editTextInput4)
            .addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    if (s.toString().trim().length > 0) {
                        this@ActivityForgotPassword.findViewById<EditText>(R.id.editTextInput5)
                            .requestFocus()
                    } else if (s.toString().trim().isEmpty()) {
                        this@ActivityForgotPassword.findViewById<EditText>(R.id.editTextInput3)
                            .requestFocus()
                    }
                }
            })
        this@ActivityForgotPassword.findViewById<EditText>(R.id.editTextInput5)
            .addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // The last box gives up focus when filled instead of moving on, and returns
                    // focus to box four when emptied.
                    if (s.toString().trim().length > 0) {
                        this@ActivityForgotPassword.findViewById<EditText>(R.id.editTextInput5)
                            .clearFocus()
                    } else if (s.toString().trim().isEmpty()) {
                        this@ActivityForgotPassword.findViewById<EditText>(R.id.editTextInput4)
                            .requestFocus()
                    }
                }
            })
    }

    /**
     * Joins the five boxes in order, each trimmed; hidden or empty boxes add nothing. Entering 1,
     * 2, 3, 4 with box five hidden gives "1234".
     */
    fun getInputNumber() = StringBuilder().append(this.findViewById<EditText>(R.id.editTextInput1).text.toString().trim())
            .append(this.findViewById<EditText>(R.id.editTextInput2).text.toString().trim())
            .append(this.findViewById<EditText>(R.id.editTextInput3).text.toString().trim())
            .append(this.findViewById<EditText>(R.id.editTextInput4).text.toString().trim())
            .append(this.findViewById<EditText>(R.id.editTextInput5).text.toString().trim())
            .toString()

    /**
     * Asks RESEND_OTP for a new code, sending the token and whatever is currently in answer. A
     * valid response replaces questionData and redraws step 4 through setQuestion, which clears
     * the boxes and restarts the countdown with the new otpTimer. An invalid one shows the server
     * message.
     */
    fun resendOTP() {
        val progressDialog = android.app.ProgressDialog(this)
        progressDialog.setMessage("Sedang memuat...")
        progressDialog.setCancelable(false)
        progressDialog.show()

        val mData = ArrayList<Pair<String, String?>>()
        mData.addAll(
            mutableListOf(
                Pair("Validator", validator),
                Pair("OTP", answer)
            )
        )
        SelfResetPasswordNetworking.post(SelfResetPasswordNetworking.Endpoint.RESEND_OTP, mData, object : SelfResetPasswordNetworkingCallback {
                override fun onSuccess(payload: JSONObject) {
                    questionData = Gson().fromJson(payload.toString(), QuestionResponseModel::class.java)
                    progressDialog.dismiss()
                    if (questionData.isValid) {
                        setQuestion()
                    } else {
                        GlobalFunctions().showInformation(this@ActivityForgotPassword, questionData.errorMessage!!)
                    }
                }

                override fun onFailure(error: String) {
                    progressDialog.dismiss()
                    Log.e("Error Validating Answer", error)
                }
            })
    }

    /**
     * Checks answer, with the token, against the domain's endpoint. A valid response advances
     * progress and questionNumber and draws the next step from the returned questionData. For
     * "AHM", reaching step 4 goes straight to resetPasswordExternal instead. An invalid answer
     * shows the mapped error; when isBlocked is set, a lockout countdown also disables Next until
     * it ends.
     */
    fun validateAnswer() {
        val progressDialog = android.app.ProgressDialog(this)
        progressDialog.setMessage("Sedang memuat...")
        progressDialog.setCancelable(false)
        progressDialog.show()

        val mData = ArrayList<Pair<String, String?>>()
        var endpoint = SelfResetPasswordNetworking.Endpoint.VALIDATE_ANSWER

        if (domain == "AHM") {
            endpoint = SelfResetPasswordNetworking.Endpoint.VALIDATE_ANSWER_EXTERNAL
        }

        mData.addAll(
            mutableListOf(
                Pair("Validator", validator),
                Pair("Answer", answer)
            )
        )
        SelfResetPasswordNetworking.post(endpoint, mData, object : SelfResetPasswordNetworkingCallback {
                override fun onSuccess(payload: JSONObject) {
                    progressDialog.dismiss()
                    questionData = Gson().fromJson(payload.toString(), QuestionResponseModel::class.java)
                    Log.v("hasil validasi jawaban", questionData.isValid.toString())
                    if (questionData.isValid) {
                        if (domain == "AHMNET") {
                            currentProgress += 25
                        } else {
                            currentProgress += 33
                        }
                        // Worked through for "AHM": valid answers take questionNumber from 1 to 2
                        // to 3, with the bar at 67 and then 100. The third valid answer makes it 4
                        // and triggers the reset without another bar update.
                        questionNumber++
                        if (domain == "AHM" && questionNumber == 4) {
                            resetPasswordExternal()
                        } else {
                            this@ActivityForgotPassword.findViewById<ProgressBar>(R.id.progressBar).progress = currentProgress
                            if (domain == "AHM") {
                                setQuestionExternal()
                            } else {
                                setQuestion()
                            }
                        }
                    } else {
                        if (!questionData.isBlocked!!) {
                            GlobalFunctions().showInformation(this@ActivityForgotPassword, SelfResetPasswordHelper.checkErrorMessage(this@ActivityForgotPassword, questionData.errorMessage!!))
                        } else {
                            GlobalFunctions().showInformation(this@ActivityForgotPassword, SelfResetPasswordHelper.checkErrorMessage(this@ActivityForgotPassword, questionData.errorMessage!!))
                            // blockedTime is scaled from seconds to milliseconds. Each tick
                            // disables Next again and shows the remaining mm:ss in the OTP timer
                            // text view, using the same formatting as the OTP countdown.
                            val timer = object : CountDownTimer(questionData.blockedTime!! * 1000.toLong(), 1000) {
                                override fun onTick(millisUntilFinished: Long) {
                                    this@ActivityForgotPassword.findViewById<Button>(R.id.btnNext).isEnabled = false
                                    val timer = String.format(
                                        "%02d:%02d",
                                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                                                TimeUnit.HOURS.toMinutes(
                                                    TimeUnit.MILLISECONDS.toHours(
                                                        millisUntilFinished
                                                    )
                                                ),
                                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                                TimeUnit.MINUTES.toSeconds(
                                                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
                                                )
                                    )
                                    this@ActivityForgotPassword.findViewById<TextView>(R.id.textViewOTPTimer).visibility = View.VISIBLE
                                    this@ActivityForgotPassword.findViewById<TextView>(R.id.textViewOTPTimer).setText("Mohon menunggu selama " + timer + " detik dan coba lagi")
                                }

                                // Hides the lockout text and re-enables Next so the user can retry
                                // the same step.
                                override fun onFinish() {
                                    this@ActivityForgotPassword.findViewById<TextView>(R.id.textViewOTPTimer).visibility = View.GONE
                                    this@ActivityForgotPassword.findViewById<Button>(R.id.btnNext).isEnabled = true
                                }
                            }
                            // A new lockout cancels the running one, so two timers never toggle
                            // the button at once.
                            blockedCountDown?.cancel()
                            blockedCountDown = timer
                            timer.start()
                        }
                    }
                }

                override fun onFailure(error: String) {
                    progressDialog.dismiss()
                    Log.e("Error Validating Answer", error)
                }
            })
    }

    /**
     * Sends the entered code to VALIDATE_OTP. On success the OTP countdown is stopped, so it
     * cannot show the resend link later, and the password form opens. Otherwise the server message
     * is shown, and the step stays open for another try or a resend.
     */
    fun validateOtp() {
        val progressDialog = android.app.ProgressDialog(this)
        progressDialog.setMessage("Sedang memuat...")
        progressDialog.setCancelable(false)
        progressDialog.show()

        val mData = ArrayList<Pair<String, String?>>()
        mData.addAll(
            mutableListOf(
                Pair("Validator", validator),
                Pair("OTP", answer)
            )
        )
        SelfResetPasswordNetworking.post(SelfResetPasswordNetworking.Endpoint.VALIDATE_OTP, mData, object : SelfResetPasswordNetworkingCallback {
                override fun onSuccess(payload: JSONObject) {
                    questionData = Gson().fromJson(payload.toString(), QuestionResponseModel::class.java)
                    progressDialog.dismiss()
                    if (questionData.isValid) {
                        otpCountDown?.cancel()
                        setResetPassword()
                    } else {
                        GlobalFunctions().showInformation(this@ActivityForgotPassword, questionData.errorMessage!!)
                    }
                }

                override fun onFailure(error: String) {
                    progressDialog.dismiss()
                    Log.e("Error Validating Answer", error)
                }
            })
    }

    /**
     * Replaces the question panels with the new-password form. It wires show/hide toggles on both
     * password fields through SelfResetPasswordHelper, starts live strength feedback on the
     * new-password field and arms the Submit button.
     */
    fun setResetPassword() {
        this.findViewById<RelativeLayout>(R.id.relativeLayoutQuestion).visibility = View.GONE
        this.findViewById<RelativeLayout>(R.id.relativeLayoutProgress).visibility = View.GONE

        this.findViewById<LinearLayout>(R.id.linearLayoutResetPassword).visibility = View.VISIBLE
        this.findViewById<Button>(R.id.btnSubmit).visibility = View.VISIBLE
        SelfResetPasswordHelper.initTogglePassword(this.findViewById<ImageView>(R.id.imageViewTogglePasswordNew), this.findViewById<EditText>(R.id.editTextNewPass))
        SelfResetPasswordHelper.initTogglePassword(this.findViewById<ImageView>(R.id.imageViewTogglePasswordConfirm), this.findViewById<EditText>(R.id.editTextConfirmPass))
        checkPasswordStrength()

        this.findViewById<Button>(R.id.btnSubmit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                SelfResetPasswordHelper.hideKeyboard(this@ActivityForgotPassword, this@ActivityForgotPassword.currentFocus)
                validateForm()
            }
        })
    }

    /**
     * Re-evaluates the new-password field on every text change; the before and after callbacks
     * only log.
     */
    fun checkPasswordStrength() {
        this.findViewById<EditText>(R.id.editTextNewPass).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                Log.v("Message", "After")
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                Log.v("Message", "Before")
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                validatePassword(this@ActivityForgotPassword.findViewById<EditText>(R.id.editTextNewPass).text.toString())
            }

        })
    }

    /**
     * Colours two indicators. textViewCircle1 is green when the password has at least 8
     * characters. textViewCircle2 is green only when the full pattern holds: a digit, a lowercase
     * letter, an uppercase letter, one of !@#$%^&*+=, no whitespace, and length 8 or more. For
     * example, abcdefgh turns only the first indicator green, and Abcdef1! turns both green.
     */
    fun validatePassword(password: String) {
        val pattern: Pattern
        val matcher: Matcher
        val PASSWORD_PATTERN = "^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=.*[!@#$%^&*+=])(?=\\S+\$).{8,}\$"
        pattern = Pattern.compile(PASSWORD_PATTERN)
        matcher = pattern.matcher(password)

        if (!matcher.matches()) {
            this.findViewById<TextView>(R.id.textViewCircle2).setBackgroundResource(R.drawable.circle_gray)
        } else {
            this.findViewById<TextView>(R.id.textViewCircle2).setBackgroundResource(R.drawable.circle_green)
        }
        if (password.length < 8) {
            this.findViewById<TextView>(R.id.textViewCircle1).setBackgroundResource(R.drawable.circle_gray)
        } else {
            this.findViewById<TextView>(R.id.textViewCircle1).setBackgroundResource(R.drawable.circle_green)
        }
    }

    /**
     * Reads both password fields. When both are non-empty and equal, it calls resetPassword;
     * otherwise it shows a toast. Only emptiness and equality gate the request, not the strength
     * indicators.
     */
    fun validateForm() {
        newPassword = this.findViewById<EditText>(R.id.editTextNewPass).text.toString()
        confirmPassword = this.findViewById<EditText>(R.id.editTextConfirmPass).text.toString()

        isBackAllowed = true
        if (newPassword.isNotEmpty() && confirmPassword.isNotEmpty()) {
            if (newPassword != confirmPassword) {
                Toast.makeText(this, "Password Baru dan Konfirmasi Password Baru tidak sama", Toast.LENGTH_LONG).show()
            } else {
                isBackAllowed = false
                resetPassword()
            }
        } else {
            Toast.makeText(this, "Data tidak boleh kosong", Toast.LENGTH_LONG).show()
        }

    }

    /**
     * Posts the token and both passwords to RESET_PASSWORD. On success a confirmation dialog
     * appears, and its Done button dismisses it and leaves the screen through onBackPressed. An
     * invalid response shows the error mapped by SelfResetPasswordHelper.checkErrorMessage, and a
     * transport failure is only logged.
     */
    fun resetPassword() {
        val progressDialog = android.app.ProgressDialog(this)
        progressDialog.setMessage("Sedang memuat...")
        progressDialog.setCancelable(false)
        progressDialog.show()

        val mData = ArrayList<Pair<String, String?>>()
        lateinit var resetPasswordData: BaseResponseModel

        mData.addAll(
            mutableListOf(
                Pair("Validator", validator),
                Pair("NewPassword", newPassword),
                Pair("ConfirmPassword", confirmPassword)
            )
        )
        SelfResetPasswordNetworking.post(SelfResetPasswordNetworking.Endpoint.RESET_PASSWORD, mData, object : SelfResetPasswordNetworkingCallback {
                override fun onSuccess(payload: JSONObject) {
                    resetPasswordData = Gson().fromJson(payload.toString(), BaseResponseModel::class.java)
                    isBackAllowed = true
                    progressDialog.dismiss()
                    if (resetPasswordData.isValid) {
                        val dialog = PrettyDialog(this@ActivityForgotPassword)
                        dialog.setTitle("Berhasil")
                            .setIcon(R.drawable.pdlg_icon_success, R.color.pdlg_color_green, null)
                            .setMessage("Password anda telah berhasil diperbaharui")
                            .addButton(
                                "Done", R.color.pdlg_color_white, R.color.pdlg_color_green
                            ) {
                                dialog.dismiss()
                                onBackPressed()
                            }
                            .show()
                    } else {
                        GlobalFunctions().showInformation(this@ActivityForgotPassword, SelfResetPasswordHelper.checkErrorMessage(this@ActivityForgotPassword, resetPasswordData.errorMessage!!))
                    }
                }

                override fun onFailure(error: String) {
                    isBackAllowed = true
                    progressDialog.dismiss()
                    Log.e("Error Reset password", error)
                }
            })
    }

    /**
     * Final step for "AHM" users, reached from validateAnswer after the third answer. It sends
     * only the token and userId, with no new password. On success the confirmation dialog shows
     * the message text from the server response; errors are shown as received, without mapping.
     */
    fun resetPasswordExternal() {
        val progressDialog = android.app.ProgressDialog(this)
        progressDialog.setMessage("Sedang memuat...")
        progressDialog.setCancelable(false)
        progressDialog.show()

        val mData = ArrayList<Pair<String, String?>>()
        lateinit var resetPasswordData: BaseResponseModel

        mData.addAll(
            mutableListOf(
                Pair("Validator", validator),
                Pair("UserId", userId)
            )
        )
        SelfResetPasswordNetworking.post(SelfResetPasswordNetworking.Endpoint.RESET_PASSWORD_EXTERNAL, mData, object : SelfResetPasswordNetworkingCallback {
                override fun onSuccess(payload: JSONObject) {
                    resetPasswordData = Gson().fromJson(payload.toString(), BaseResponseModel::class.java)
                    isBackAllowed = true
                    progressDialog.dismiss()
                    if (resetPasswordData.isValid) {
                        val dialog = PrettyDialog(this@ActivityForgotPassword)
                        dialog.setTitle("Berhasil")
                            .setIcon(R.drawable.pdlg_icon_success, R.color.pdlg_color_green, null)
                            .setMessage(resetPasswordData.message)
                            .addButton(
                                "Done", R.color.pdlg_color_white, R.color.pdlg_color_green
                            ) {
                                dialog.dismiss()
                                onBackPressed()
                            }
                            .show()
                    } else {
                        GlobalFunctions().showInformation(this@ActivityForgotPassword, resetPasswordData.errorMessage!!)
                    }
                }

                override fun onFailure(error: String) {
                    isBackAllowed = true
                    progressDialog.dismiss()
                    Log.e("Error Reset password", error)
                }
            })
    }
}
