/*
 * Lets the user confirm their birth date and login password before going to the new-PIN screen.
 * The birth-date field cannot be typed into; tapping it opens a date picker that writes the chosen
 * date back into the field. The button decodes three Base64 values from AuthSettings and passes
 * them to Encryption.decrypt, using `lastlogin` as the passphrase. It then compares the result and
 * the stored birth date with what the user entered. Only when both match does it start
 * ActivityCreateNewPIN; otherwise it shows a message and stays on this screen.
 */
package com.ralrovik.hr.Module.Login.View

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.util.Base64
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.ralrovik.hr.Business.GlobalFunctions
import com.ralrovik.hr.Helper.AuthSettings
import com.ralrovik.hr.Helper.Encryption
import com.ralrovik.hr.R
import com.google.android.material.textfield.TextInputEditText
import java.util.Calendar

class ActivityForgotSecurityCode : AppCompatActivity() {
    /**
     * The most recently built date dialog; a new one replaces it on every tap of the birth-date
     * field.
     */
    var picker: DatePickerDialog? = null
    lateinit var authSettings : AuthSettings

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_security_code)

        // Hide action bar
        val actionBar = supportActionBar
        actionBar?.hide()

        // Must be assigned before any button click, because the click listener reads it through a
        // lateinit property.
        authSettings = AuthSettings(this@ActivityForgotSecurityCode)

        setupField()
    }

    /**
     * Only registers listeners; all reading, decrypting and comparing happens later, when the user
     * taps.
     */
    fun setupField() {

        // Setup disable keyboard and show calendar
        findViewById<TextInputEditText>(R.id.forgot_security_code_tanggal_lahir).inputType = InputType.TYPE_NULL
        // The dialog opens on today's date; the lambda's `year` parameter shadows the outer `year`
        // used for that initial selection.
        findViewById<TextInputEditText>(R.id.forgot_security_code_tanggal_lahir).setOnClickListener {
            val cldr = Calendar.getInstance()
            val day = cldr[Calendar.DAY_OF_MONTH]
            val month = cldr[Calendar.MONTH]
            val year = cldr[Calendar.YEAR]
            // date picker dialog
            picker = DatePickerDialog(
                this@ActivityForgotSecurityCode,
                { view, year, monthOfYear, dayOfMonth ->
                    findViewById<TextInputEditText>(R.id.forgot_security_code_tanggal_lahir).setText(
                        "$dayOfMonth/${monthOfYear + 1}/$year"
                    )
                },
                year,
                month,
                day
            )
            // The picker's month is zero-based, so the callback adds 1 with no zero-padding: day 7
            // with monthOfYear 0 is written as "7/1/" followed by the year. This text must equal
            // `authSettings.tanggalLahir` character for character at the check below.
            picker!!.show()
        }

        findViewById<LinearLayout>(R.id.btnCreateNewPin).setOnClickListener {

            // Both inputs are read at click time, so they reflect whatever is in the fields when
            // the button is pressed.
            val tanggalLahir = findViewById<TextInputEditText>(R.id.forgot_security_code_tanggal_lahir).text.toString()
            val passwordLogin = findViewById<TextInputEditText>(R.id.forgot_security_code_password).text.toString()

            // Decrypting data
            val vectorByte = Base64.decode(authSettings.valueBase64String, Base64.NO_WRAP)
            val ivByte = Base64.decode(authSettings.ivBase64String, Base64.NO_WRAP)
            val saltByte = Base64.decode(authSettings.saltBase64String, Base64.NO_WRAP)
            val encryptionObject = Encryption()
            // The map keys "iv", "salt" and "encrypted" are what this call hands to `decrypt`
            // alongside the three decoded byte arrays.
            val hashMap = hashMapOf("iv" to ivByte, "salt" to saltByte, "encrypted" to vectorByte)

            // `lastlogin!!` throws NullPointerException if it is unset; otherwise its characters
            // are the passphrase.
            val getDecryptedValue = encryptionObject.decrypt(hashMap, authSettings.lastlogin!!.toCharArray())

            // A null result from `decrypt` leaves this null, and a null can never equal the
            // non-null `passwordLogin`, so the check below then fails.
            var decryptedValue: String? = null
            if(getDecryptedValue != null) {
                decryptedValue = getDecryptedValue.toString(Charsets.UTF_8)
            }

            // Both checks must pass; a wrong birth date or a wrong password each lead to the same
            // message.
            if(authSettings.tanggalLahir == tanggalLahir && passwordLogin == decryptedValue) {
                val intent = Intent(this@ActivityForgotSecurityCode, ActivityCreateNewPIN::class.java)
                startActivity(intent)
            } else {
                val globalFunction = GlobalFunctions()
                globalFunction.showInformation(this@ActivityForgotSecurityCode, "Mohon periksa kembali tanggal lahir atau password anda")
            }
        }

        // Back to previous screen
        findViewById<ImageView>(R.id.forgot_security_code_back).setOnClickListener {
            // Closes this screen without any check.
            finish()
        }
    }
}
