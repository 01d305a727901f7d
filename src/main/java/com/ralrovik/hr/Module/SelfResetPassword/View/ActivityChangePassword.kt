/*
 * Lets a user change their password. On start it fetches a captcha image with its validator token,
 * and it rates the new password as it is typed. Saving runs validateForm, then checkUser, then
 * checkUserExternal if the user was not found, and finally changePassword. The lookup result is
 * stored in domain, and changePassword uses it to pick the endpoint. The form values, validator
 * and captchaAnswer are copied into properties by validateForm and read later by changePassword,
 * so changePassword relies on validateForm having run first.
 */
package com.ralrovik.hr.Module.SelfResetPassword.View

import android.app.ProgressDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.ralrovik.hr.Business.GlobalFunctions
import com.ralrovik.hr.Module.SelfResetPassword.Helper.SelfResetPasswordHelper
import com.ralrovik.hr.Module.SelfResetPassword.Model.BaseResponseModel
import com.ralrovik.hr.Module.SelfResetPassword.Service.SelfResetPasswordNetworking
import com.ralrovik.hr.Module.SelfResetPassword.Service.SelfResetPasswordNetworkingCallback
import com.ralrovik.hr.R
import com.google.gson.Gson

import java.util.regex.Pattern

import kotlinx.android.synthetic.main.activity_change_password.*

import libs.mjn.prettydialog.PrettyDialog
import libs.mjn.prettydialog.PrettyDialogCallback

import org.json.JSONObject

class ActivityChangePassword : AppCompatActivity() {
    var isUserExternal : Boolean = false
    /**
     * Set to false when a save starts. It is set back to true by validateForm's early exits and by
     * the outcomes handled in checkUserExternal and changePassword.
     */
    private var isBackAllowed : Boolean = true
    /**
     * Server-issued token paired with the captcha currently shown. It is replaced by getCaptcha
     * and by a failed changePassword response, and sent as "Validator" with the user's answer.
     */
    var validator : String = ""
    var userId : String = ""
    var oldPassword : String = ""
    var newPassword : String = ""
    var confirmPassword : String = ""
    var captchaAnswer : String = ""
    /**
     * Starts as "AHMNET". checkUser sets "AHMNET" and checkUserExternal sets "AHM". Only the value
     * "AHM" makes changePassword use the external endpoint.
     */
    var domain : String = "AHMNET"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_password)

        val bundle = intent
        // The caller may pass a username under the "username" extra. It prefills the field only
        // when present and non-empty.
        val getUsernameFromLogin : String? = bundle.getStringExtra("username")
        if(getUsernameFromLogin != null){
            if (getUsernameFromLogin.isNotEmpty()) {
                this.editTextUser.setText(getUsernameFromLogin)
            }
        }

        // Requested at once so a validator and image exist before the first save.
        getCaptcha()
        checkPasswordStrength()

        btnSave.setOnClickListener {
            isBackAllowed = false
            SelfResetPasswordHelper.hideKeyboard(this@ActivityChangePassword,this.currentFocus)
            validateForm()
        }
        btnBack.setOnClickListener {
            onBackPressed()
        }
        // Each call pairs a toggle icon with the password field it shows or hides.
        SelfResetPasswordHelper.initTogglePassword(this.imageViewTogglePassword,this.editTextOldPass)
        SelfResetPasswordHelper.initTogglePassword(this.imageViewTogglePasswordNew,this.editTextNewPass)
        SelfResetPasswordHelper.initTogglePassword(this.imageViewTogglePasswordConfirm,this.editTextConfirmPass)
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    fun getCaptcha() {
        var captchaData: BaseResponseModel? = null
        val parameter = ArrayList<Pair<String, String>>()
        SelfResetPasswordNetworking.post(SelfResetPasswordNetworking.Endpoint.GET_CAPTCHA, parameter,
            object : SelfResetPasswordNetworkingCallback {
                override fun onSuccess(payload: JSONObject) {
                    captchaData = Gson().fromJson(payload.toString(), BaseResponseModel::class.java)
                    // A null or empty errorMessage counts as success. The response is then
                    // expected to carry both validator and captchaImage, and the image string is
                    // turned into a bitmap by GlobalFunctions.convertImage.
                    if(captchaData!!.errorMessage.isNullOrEmpty()){
                        this@ActivityChangePassword.validator = captchaData!!.validator!!
                        val bmpImage = GlobalFunctions()
                        val bmp =bmpImage.convertImage(captchaData!!.captchaImage!!)
                        this@ActivityChangePassword.ivCaptcha.setImageBitmap(bmp)
                    }else{
                        Log.e("error captcha",captchaData!!.errorMessage!!)
                    }
                }
                // On failure only a log entry is written, so the previous captcha and validator,
                // or the initial empty validator, stay in place.
                override fun onFailure(error: String) {
                    Log.e("Error captcha: ",error)
                }
            })
    }

    fun checkPasswordStrength(){
        // Every edit re-reads the whole field and re-runs validatePassword. The before and after
        // hooks only log.
        editTextNewPass.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                Log.v("Message","After")
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                Log.v("Message","Before")
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                var user = editTextNewPass.text.toString()
                validatePassword(user)
            }
        })
    }

    /**
     * Drives two indicators: circle1 turns green once the length is at least 8, and circle2 only
     * when the full pattern matches. For example, "abcdefgh" gives circle1 green and circle2 gray,
     * since it has no digit, uppercase letter or special character. "Abcdef1!" turns both green.
     */
    fun validatePassword(passwordhere : String){
        // Each lookahead needs its character class somewhere in the string, and the \S+ lookahead
        // rejects any whitespace anywhere.
        val passwordREGEX = Pattern.compile("^" +
                "(?=.*[0-9])" +         //at least 1 digit
                "(?=.*[a-z])" +         //at least 1 lower case letter
                "(?=.*[A-Z])" +         //at least 1 upper case letter
                "(?=.*[!@#\$%^&*+=])" +    //at least 1 special character
                "(?=\\S+\$)" +          //no white spaces
                ".{8,}" +               //at least 8 characters
                "\$")

        if(!passwordREGEX.matcher(passwordhere).matches()){
            this.textViewCircle2.setBackgroundResource(R.drawable.circle_gray)
        }else{
            this.textViewCircle2.setBackgroundResource(R.drawable.circle_green)
        }

        if(passwordhere.length >= 8 ) {
            this.textViewCircle1.setBackgroundResource(R.drawable.circle_green)
        }else{
            this.textViewCircle1.setBackgroundResource(R.drawable.circle_gray)
        }
    }

    fun validateForm(){
        // The loading dialog is shown and dismissed within the same synchronous call in every
        // branch below.
        val loading = ProgressDialog(this)
        loading.setMessage("Sedang memuat...")
        loading.setCancelable(false)
        loading.show()

        // Captured into properties because changePassword reads them later, after one or two
        // asynchronous lookups.
        userId = editTextUser.text.toString()
        oldPassword = editTextOldPass.text.toString()
        newPassword = editTextNewPass.text.toString()
        confirmPassword = editTextConfirmPass.text.toString()
        captchaAnswer = editTextCaptcha.text.toString()

        isBackAllowed = true

        // When any field is blank, a new captcha is fetched and the answer cleared, so the next
        // attempt matches a fresh validator. A password mismatch keeps the current captcha.
        if(userId.isEmpty() || oldPassword.isEmpty() || newPassword.isEmpty() || confirmPassword.isEmpty() || captchaAnswer.isEmpty()){
            loading.dismiss()
            GlobalFunctions().showInformation(this,"Data tidak boleh kosong")
            getCaptcha()
            editTextCaptcha.setText("")
        }else if (newPassword != confirmPassword){
            loading.dismiss()
            GlobalFunctions().showInformation(this,"Password Baru dan Konfirmasi Password Baru tidak sama")
        }
        else{
            loading.dismiss()
            // A save is in progress again while the lookup and change requests run.
            isBackAllowed = false
            checkUser(userId)
        }
    }

    fun checkUser(userId : String){
        val parameter = ArrayList<Pair<String, String>>()
        parameter.addAll(arrayOf(
            Pair("UserId", userId)))

        SelfResetPasswordNetworking.post(SelfResetPasswordNetworking.Endpoint.CHECK_USER, parameter,
            object : SelfResetPasswordNetworkingCallback {
                override fun onSuccess(payload: JSONObject) {
                    // optBoolean yields false when IsExist is absent or not a boolean, so such a
                    // response falls through to the external lookup.
                    var isExist = payload.optBoolean("IsExist")
                    if(isExist){
                        domain = "AHMNET"
                        changePassword()
                    }else{
                        checkUserExternal(userId)
                    }
                }

                // Only logs, so no dialog appears and isBackAllowed stays false.
                override fun onFailure(error: String) {
                    Log.e("Message","Error Retrieving Data")
                }
            })
    }

    /**
     * Second lookup for users unknown to CHECK_USER. A match switches domain to "AHM" before
     * changing the password.
     */
    fun checkUserExternal(userId : String){
        val parameter = ArrayList<Pair<String, String>>()
        parameter.addAll(arrayOf(
            Pair("UserId", userId)))

        SelfResetPasswordNetworking.post(SelfResetPasswordNetworking.Endpoint.CHECK_USER_EXTERNAL, parameter,
            object : SelfResetPasswordNetworkingCallback {
                override fun onSuccess(payload: JSONObject) {
                    var isExist = payload.optBoolean("IsExist")
                    if(isExist){
                        domain = "AHM"
                        changePassword()
                    }else{
                        GlobalFunctions().showInformation(this@ActivityChangePassword,"Maaf, permohonan tidak dapat dilakukan. Username tidak ditemukan")
                        isBackAllowed = true
                    }
                }

                // A network failure is reported to the user as a toast and ends the save.
                override fun onFailure(error: String) {
                    Log.e("Message","Error Retrieving Data")
                    Toast.makeText(this@ActivityChangePassword,"User Not found",Toast.LENGTH_LONG).show()
                    isBackAllowed = true
                }
            })
    }


    fun changePassword(){
        // This dialog stays open until the request returns, and each callback branch dismisses it.
        val loading = ProgressDialog(this)
        loading.setMessage("Sedang memuat...")
        loading.setCancelable(false)
        loading.show()
        var changePasswordData : BaseResponseModel? = null
        var endpointURL = SelfResetPasswordNetworking.Endpoint.CHANGE_PASSWORD

        val parameter = ArrayList<Pair<String, String>>()
        // Only "AHM" selects CHANGE_PASSWORD_EXTERNAL; any other domain keeps CHANGE_PASSWORD.
        if(domain == "AHM"){
            endpointURL = SelfResetPasswordNetworking.Endpoint.CHANGE_PASSWORD_EXTERNAL
        }
        // All values come from the properties set in validateForm and the latest validator, so the
        // captcha answer is checked against the token the server issued with that image.
        parameter.addAll(arrayOf(
            Pair("UserId", userId),
            Pair("OldPassword", oldPassword),
            Pair("NewPassword", newPassword),
            Pair("ConfirmPassword", confirmPassword),
            Pair("Validator", validator),
            Pair("CaptchaFromUser",captchaAnswer)

            ))
        SelfResetPasswordNetworking.post(endpointURL, parameter,
            object : SelfResetPasswordNetworkingCallback {
                override fun onSuccess(payload: JSONObject) {
                    changePasswordData = Gson().fromJson(payload.toString(), BaseResponseModel::class.java)
                    // When isValid is true, a success dialog is shown, and its Done button closes
                    // the dialog and leaves the screen through onBackPressed.
                    if(changePasswordData!!.isValid) {
                        loading.dismiss()
                        val pDialog = PrettyDialog(this@ActivityChangePassword)
                        pDialog.setTitle("Berhasil")
                            .setIcon(R.drawable.pdlg_icon_success,R.color.pdlg_color_green,null)
                            .setMessage("Password anda berhasil diperbaharui")
                            .addButton("Done",R.color.pdlg_color_white,R.color.pdlg_color_green,
                                object : PrettyDialogCallback {
                                    override fun onClick() {
                                        pDialog.dismiss()
                                        onBackPressed()
                                    }
                                }).show()
                    } else {
                        loading.dismiss()
                        // The server message is mapped through checkErrorMessage before display.
                        // The same response then supplies a new validator and captcha image, and
                        // both replace the old pair for the retry.
                        GlobalFunctions().showInformation(this@ActivityChangePassword,SelfResetPasswordHelper.checkErrorMessage(this@ActivityChangePassword,changePasswordData!!.errorMessage!!))
                        validator = changePasswordData!!.validator!!
                        val bmpImage = GlobalFunctions()
                        val bmp =bmpImage.convertImage(changePasswordData!!.captchaImage!!)
                        this@ActivityChangePassword.ivCaptcha.setImageBitmap(bmp)
                        // The old answer belongs to the replaced captcha, so it is cleared.
                        editTextCaptcha.setText("")
                    }
                    // Reached for both valid and invalid responses.
                    isBackAllowed = true
                }
                // After a network failure a fresh captcha is requested through getCaptcha, since
                // the server's response with a new pair never arrived.
                override fun onFailure(error: String) {
                    Log.e("Message","Error Changing Password, please try again later")
                    loading.dismiss()
                    GlobalFunctions().showInformation(this@ActivityChangePassword,"Gagal memperbaharui password, silakan coba lagi")
                    getCaptcha()
                    editTextCaptcha.setText("")
                    isBackAllowed = true
                }
            })
    }

}
