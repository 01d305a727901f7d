package com.ralrovik.hr.Helper

import android.content.Context
import android.content.SharedPreferences

/**
 * What the security-code (PIN) login needs: the user, the PIN, the birth date asked by "forgot
 * code" and the login password encrypted with Encryption (value, salt and IV in Base64, and the
 * passphrase lastlogin). Kept in a preferences file of its own, so it survives logout, which
 * clears only Settings' files.
 */
class AuthSettings(context: Context) {
    private val PREFS_FILENAME = "com.ralrovik.hr.auth"
    private val prefs: SharedPreferences = context.getSharedPreferences(PREFS_FILENAME, 0)

    private val _usernameAuth = "username_auth_key"
    private val _userPin = "user_pin_key"
    private val _tanggalLahir = "tanggal_lahir_key"
    private val _valueBase64String = "value_base64_key"
    private val _saltBase64String = "salt_base64_key"
    private val _ivBase64String = "iv_base64_key"
    private val _lastlogin = "lastlogin_key"

    var usernameAuth: String get() {
        return prefs.getString(_usernameAuth, "").toString()
    }
    set(value) {
        prefs.edit().putString(_usernameAuth, value).apply()
    }

    var userPin: String get() {
        return prefs.getString(_userPin, "").toString()
    }
    set(value) {
        prefs.edit().putString(_userPin, value).apply()
    }

    /** Birth date as d/M/yyyy, unpadded. */
    var tanggalLahir: String get() {
        return prefs.getString(_tanggalLahir, "").toString()
    }
    set(value) {
        prefs.edit().putString(_tanggalLahir, value).apply()
    }

    var valueBase64String: String get() {
        return prefs.getString(_valueBase64String, "").toString()
    }
    set(value) {
        prefs.edit().putString(_valueBase64String, value).apply()
    }

    var saltBase64String: String get() {
        return prefs.getString(_saltBase64String, "").toString()
    }
    set(value) {
        prefs.edit().putString(_saltBase64String, value).apply()
    }

    var ivBase64String: String get() {
        return prefs.getString(_ivBase64String, "").toString()
    }
    set(value) {
        prefs.edit().putString(_ivBase64String, value).apply()
    }

    /** Time of the last password login; null until the first one. */
    var lastlogin: String? get() {
        return prefs.getString(_lastlogin, null)
    }
    set(value) {
        prefs.edit().putString(_lastlogin, value).apply()
    }
}
