/*
 * Logs a user in against the HR web services through Fuel and keeps the resulting session in the
 * shared `settings` object. `authenticate` posts the credentials and stores the Set-Cookie value
 * as `settings.fedAuth` and the returned data as `settings.username`. It then calls `addUserToken`
 * (which chains into `getUserToken`), `getUserInfo` and the profile fetch, and each of these sends
 * that cookie and reads that username. The order matters: the cookie and username must be saved
 * before any follow-up request runs. `checkAccessToken` works on its own and judges a stored login
 * by its age.
 */
package com.ralrovik.hr.Module.Login.Service

import android.content.Context
import android.util.Log
import com.ralrovik.hr.Entities.Constants
import com.ralrovik.hr.Entities.GlobalVariable
import com.ralrovik.hr.Helper.AuthSettings
import com.ralrovik.hr.Module.Global.Service.FuelData
import com.ralrovik.hr.Module.Profile.Service.ProfileHelper
import com.ralrovik.hr.R
import com.ralrovik.hr.mResources
import com.ralrovik.hr.settings
import com.github.kittinunf.fuel.android.core.Json
import com.github.kittinunf.fuel.android.extension.responseJson
import com.github.kittinunf.fuel.core.FuelManager
import com.github.kittinunf.fuel.core.HttpException
import com.github.kittinunf.fuel.core.Method
import com.github.kittinunf.result.Result
import com.github.kittinunf.result.getAs
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.Locale
import org.json.JSONObject
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.temporal.ChronoUnit

class LoginHelper {
    private var url: String = ""
    private var header: Map<String, Collection<String>> = mapOf()
    private var cookie: String = ""
    private var fedAuth: String = settings.fedAuth
    private var userName: String = settings.username
    private var errorData: String = ""
    private val timeout: Int = Constants.Constant().timeout
    private val timeoutRead: Int = Constants.Constant().timeoutRead
    /**
     * `FuelManager.instance` is the process-wide Fuel manager, so the proxy and base headers set
     * in `init` apply to every other request made through it as well.
     */
    private val fuelManager = FuelManager.instance
    private val fuelNoRedirect = FuelManager()
    private var fuelData: FuelData? = null
    private val proxy = GlobalVariable.proxy

    init {
        fuelManager.proxy = proxy
        // The stored cookie is read once, at construction; an empty cookie means no base headers
        // at all, and each request below still adds its own Cookie header from `settings`.
        fuelManager.baseHeaders = if (settings.fedAuth.isEmpty()) null else mapOf("Cookie" to settings.fedAuth)

        // without response interceptors this manager does not follow redirects
        fuelNoRedirect.proxy = proxy
        fuelNoRedirect.baseHeaders = null
        fuelNoRedirect.removeAllResponseInterceptors()
    }

    @Throws(UnsupportedEncodingException::class)
    fun authenticate(context: Context, userId: String, password: String): Boolean {
        // The body is a hand-built form string. The password is percent-encoded (for example "a&b"
        // becomes "a%26b"), which is the call that can throw `UnsupportedEncodingException`.
        var post = "user=" + userId.trim()
        post += "&pass=" + URLEncoder.encode(password, "UTF-8")
        post += "&action=LOGIN"
        post += "&ReturnUrl=/ESSServices/"
        val authSettings: AuthSettings = AuthSettings(context)

        // `removeSuffix` strips at most one trailing slash, so ".../auth/" becomes ".../auth" and
        // a URL without one is left unchanged.
        url = GlobalVariable.WebServiceUrls().WebServiceUrlAuth.removeSuffix("/")
        var (req, res, result) = fuelNoRedirect
            .request(Method.POST,url,null)
            .body(post)
            .timeout(timeout)
            .timeoutRead(timeoutRead)
            .responseJson()
        // Only a 200 status goes on to parse the reply; any other status throws the generic login
        // error without reading the body.
        if (res.statusCode == 200){
            try {
                header = res.headers

                // The header value is a collection, and its `toString` gives "[a, b]"; stripping
                // the brackets leaves the cookies joined by ", ". With no Set-Cookie header, `get`
                // returns null and the stored value becomes the text "null".
                fedAuth = header.get("Set-Cookie").toString()
                    .replace("[","")
                    .replace("]","")
                // The cookie is saved before the reply is checked, so it stays in `settings` even
                // when the data below turns the login down.
                settings.fedAuth = fedAuth

                // `JSONObject.get` throws a `JSONException` when "message" or "data" is absent,
                // and that exception lands in the catch below.
                val messagecode: String  = result.getAs<Json>()?.obj()!!.get("message").toString()
                val data: String = result.getAs<Json>()?.obj()!!.get("data").toString()
                // An empty or null data value (JSONObject.NULL prints as "null"), or one mentioning
                // a captcha, means the login was refused. The message text picks the error; a
                // "null" message maps to the generic login error.
                if(data.isNullOrEmpty() || data == "null" || data.contains("captcha")){
                    // Checks run top to bottom on the lower-cased message; "incorrect" and
                    // "invalid" both yield the same user-facing text.
                    when {
                        messagecode.lowercase(Locale.getDefault()).contains("incorrect") -> throw Exception("incorrect user id or password")
                        messagecode.lowercase(Locale.getDefault()).contains("invalid") -> throw Exception("incorrect user id or password")
                        messagecode.lowercase(Locale.getDefault()).contains("null") -> throw Exception(mResources.getString(R.string.text_error_login))
                        else -> throw Exception(messagecode)
                    }
                } else {
                    // The server's data value replaces the stored username, and every later
                    // request in this class posts that value instead of the typed user id.
                    settings.username = data
                    authSettings.usernameAuth = userId
                    addUserToken(userId)
                    getUserInfo(userId)
                    // the birth date that "forgot security code" checks and the profile "Akun" shows
                    ProfileHelper().getProfileInfo(context)
                }
                // Success is judged only by a non-empty email, which `getUserInfo` fills in; an
                // empty email returns false even though the other steps succeeded.
                return settings.email.count()>0
            }
            catch (ex: Exception) {
                // The stored auth username is cleared for every failure, including the exceptions
                // thrown on purpose in the `when` above, which are then rethrown.
                authSettings.usernameAuth = ""
                // A message that contains an HTML page, such as a server error page, is swapped
                // for the generic login error.
                if(ex.message!!.contains("<!DOCTYPE html>")) {
                    throw Exception(mResources.getString(R.string.text_error_login))
                }
                else{
                        throw ex
                }
            }
        } else {
            throw Exception(mResources.getString(R.string.text_error_login))
        }
    }

    @Throws(Exception::class)
    private fun getServerTime() {
        this.url = GlobalVariable.WebServiceUrls().WebServiceGetCurrentServerDateTime
        val header = Pair("Cookie", settings.fedAuth)
        // The body is taken as a raw string and stored as is in `settings.serverDateTime`; a null
        // body becomes an empty string.
        val (_, res, result) = fuelManager.request(Method.POST, url, null)
            .header(header)
            .timeout(timeout)
            .timeoutRead(timeoutRead)
            .responseString()
        when (result) {
            is Result.Failure -> {
                val ex = result.error
                Log.e("Error Login", "GetServerDateTime: " + ex.message)
                throw Exception(mResources.getString(R.string.error_connect_serverTime))
            }
            is Result.Success -> {
                val data: String? = result.get()
                if (res.statusCode == 200) {
                    settings.serverDateTime = data ?: ""
                } else {
                    val error =
                        mResources.getString(R.string.error_connect_statusNotOk).replace("%responsecode%", res.statusCode.toString(), true)
                    throw Exception(error)
                }
            }
        }
    }

    @Throws(UnsupportedEncodingException::class)
    fun getUserPin(context: Context,username: String,userpin: String):String {
        // The PIN is posted together with the stored username, not the `username` argument, along
        // with fixed app and form identifiers.
        var post = "&userdata=" + URLEncoder.encode(userpin, "UTF-8")
        post += "&username=" + settings.username
        post += "&appid=" + URLEncoder.encode("APP_ID_PLACEHOLDER", "UTF-8")
        post += "&formid=" + URLEncoder.encode("FORM_ID_PLACEHOLDER", "UTF-8")
        url = GlobalVariable.WebServiceUrls().WebServiceGetUserPin
        val header = Pair("Cookie", settings.fedAuth)
        val (_, res, result) = fuelManager.request(Method.POST, url, null)
            .header(header)
            .body(post)
            .timeout(timeout)
            .timeoutRead(timeoutRead)
            .responseString()
        when (result) {
            is Result.Failure -> {
                val ex = result.error
                Log.e("Error Login", "GetServerDateTime: " + ex.message)
                throw Exception(mResources.getString(R.string.error_connect_internal_loginForm))
            }
            is Result.Success -> {
                val authSettings = AuthSettings(context)
                return if (res.statusCode == 200) {
                    // The reply is a JSON-quoted string, and `removeSurrounding` strips exactly
                    // one pair of quotes, so "\"1234\"" is stored as "1234". The value is then
                    // read back from `AuthSettings` as the return value.
                    authSettings.userPin = (result.get() ?: "").removeSurrounding("\"")
                    authSettings.userPin
                } else {
                    val error = mResources.getString(R.string.error_connect_statusNotOk)
                        .replace("%responsecode%", res.statusCode.toString(), true)
                    throw Exception(error)
                }
            }
        }
    }

    @Throws(Exception::class)
    private fun getUserInfo(username: String) {
        this.url = GlobalVariable.WebServiceUrls().WebServiceUrlGetUserInfo
        // The request posts the stored username, which `authenticate` has already replaced with
        // the server's data value.
        val post = "username=" + settings.username
        val header = Pair("Cookie", settings.fedAuth)
        val (_, res, result) = fuelManager.request(Method.POST, url, null)
            .header(header)
            .body(post)
            .timeout(timeout)
            .timeoutRead(timeoutRead)
            .responseJson()
        when (result) {
            is Result.Failure -> {
                val ex = result.error
                Log.e("Error Login", "GetUserInfo: " + ex.message)
                throw Exception(mResources.getString(R.string.error_connect_userInfo))
            }
            is Result.Success -> {
                // `getJSONObject` throws when "data" is missing or is not an object, so the null
                // check covers only a null result from `obj()`.
                val data: JSONObject? = result.get().obj()?.getJSONObject("data")
                if(data == null){
                    throw Exception(mResources.getString(R.string.error_connect_noData))
                }else{
                    // `getString` on a JSON null returns the text "null", so a user record without
                    // an Nrp is treated as a failed login.
                    if(data.getString("Nrp") == "null"){
                        throw Exception(mResources.getString(R.string.text_error_login))
                    }else{
                        // These values stay in `settings` after the call, and `authenticate`
                        // decides its result from the email written here.
                        settings.nrp            = data.getString("Nrp")
                        settings.mobile         = data.getString("Mobile")
                        settings.userTempFolder = data.getString("UserTempFolder")
                        settings.email          = if(data.getString("Email") != "") data.getString("Email") else ""
                    }
                }
            }
        }
    }

    fun checkAccessToken(): Boolean {
        // A logged-in session stays valid while the last login is at most 90 whole days old. Each
        // successful check rewrites the timestamp to now, so the 90-day window slides forward with
        // every use.
        if (settings.login) {
            var expireDays = false;
            val db_date = LocalDateTime.now()
            if(settings.lastLoginDateTime.length > 0) {
                // The stored text must match "dd/MM/yyyy HH:mm:ss". This parse sits outside the
                // try, so a value in another format throws out of this method.
                val compare_date = LocalDateTime.parse(settings.lastLoginDateTime,
                    DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss" ,Locale.ENGLISH))
                // `DAYS.between` counts only complete days: 90 days and 23 hours gives 90 and is
                // still valid, while 91 full days expires the session.
                val diffDays = ChronoUnit.DAYS.between(compare_date,db_date).toInt()
                expireDays = diffDays > 90
            }

            if (!expireDays) {
                try {
                    settings.lastLoginDateTime = LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss" ,Locale.ENGLISH))
                    return true;
                } catch (ex: Exception) {
                    Log.e("error",ex.message ?: ex.toString())
                }
            }
        }
        // This point is reached when the user is not logged in, the session has expired, or saving
        // the timestamp failed; all three clear the tokens and the login flag.
        settings.samlToken = ""
        settings.fedAuth = ""
        settings.login = false
        return false;
    }

    private fun addUserToken(username: String) {
        this.url = GlobalVariable.WebServiceUrls().WebServiceUrlAddUserToken
        val post = "username=" + URLEncoder.encode(settings.username, "UTF-8")
        var header = Pair("Cookie", settings.fedAuth)

        val (_, res, result) = fuelManager.request(Method.POST, url, null)
            .header(header)
            .timeout(timeout)
            .timeoutRead(timeoutRead)
            .body(post)
            .responseString()

        try {
            // An HTTP failure is rethrown as a plain `Exception`, so it passes the `HttpException`
            // catch below and propagates to `authenticate`.
            when (result) {
                is Result.Failure -> {
                    val ex = result.error
                    Log.e("Error Login", "AddAccessToken: " + ex.message)
                    throw Exception(mResources.getString(R.string.error_connect_addAccessToken))
                }
                is Result.Success -> {
                    val data = result.get()
                    if (res.statusCode == 200) {
                        // Only a 200 reply goes on to fetch the token, so a token exists only
                        // after the server has accepted the add call.
                        this.getUserToken(username)
                    } else {
                        val error =
                            mResources.getString(R.string.error_connect_statusNotOk).replace(
                                "%responsecode%",
                                res.statusCode.toString(), true
                            )
                        throw Exception(error)
                    }
                }
            }
        } catch (ex: HttpException) {
            // Only `HttpException` is caught here. Errors thrown by `getUserToken` or by the
            // status check still reach the caller.
            Log.e("HTTPERROR", "" + ex.message + ex.stackTrace)
        }
    }

    /**
     * Needs `settings.fedAuth` and `settings.username` to be set first, as `authenticate` does
     * before it calls `addUserToken`.
     */
    fun getUserToken(username: String) {
        this.url = GlobalVariable.WebServiceUrls().WebServiceUrlGetAccessToken
        val post = "username=" + URLEncoder.encode(settings.username, "UTF-8")
        val header = Pair("Cookie", settings.fedAuth)

        val (_, res, result) = fuelManager.request(Method.POST, url, null)
            .header(header)
            .timeout(timeout)
            .timeoutRead(timeoutRead)
            .body(post)
            .responseString()

        when (result) {
            is Result.Failure -> {
                val ex = result.error
                Log.e("Error Login", "GetServerDateTime: " + ex.message)
                throw Exception("Terjadi kesalahan saat mengambil token")
            }
            is Result.Success -> {
                val data = result.get()
                if (res.statusCode == 200) {
                    // Like the PIN, the token comes back JSON-quoted, so one surrounding pair of
                    // quotes is removed before it is stored as `settings.accessToken`.
                    settings.accessToken = (result.get() ?: "").removeSurrounding("\"")
                } else {
                    val error =
                        mResources.getString(R.string.error_connect_statusNotOk).replace("%responsecode%", res.statusCode.toString(), true)
                    throw Exception(error)
                }
            }
        }
    }
}
