/*
 * Reads and updates the user's profile over HTTP POST with Fuel; every request sends
 * settings.fedAuth as the Cookie header and the URL-encoded settings.username in the body. Results
 * are written into the shared settings object, plus AuthSettings for tanggalLahir, so callers read
 * them afterwards instead of calling again. Profile and picture reads report failure by throwing,
 * while the picture upload and the token request return false. Server dates arrive in two shapes
 * and are normalised to d/M/yyyy by the two date helpers at the end.
 */
package com.ralrovik.hr.Module.Profile.Service

import android.content.Context

import com.ralrovik.hr.settings
import com.ralrovik.hr.Entities.Constants
import com.ralrovik.hr.Entities.GlobalVariable
import com.ralrovik.hr.Helper.AuthSettings
import com.ralrovik.hr.Module.Global.Service.FuelJson
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.android.extension.responseJson
import com.github.kittinunf.fuel.core.FuelManager
import com.github.kittinunf.fuel.core.Method
import com.github.kittinunf.result.Result

import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import org.json.JSONObject

class ProfileHelper {

    fun getProfileInfo(context: Context): JSONObject? {
        // The proxy from GlobalVariable is applied only to this request; the other methods use a
        // FuelManager or Fuel call without it.
        FuelManager().apply {
            proxy = GlobalVariable.proxy
        }.request(
            Method.POST, GlobalVariable.WebServiceUrls().WebServiceUrlGetEmployeeInfo
        ).header("Cookie" to settings.fedAuth)
            .timeoutRead(Constants.Constant().timeoutRead)
            .timeout(Constants.Constant().timeout)
            .body( "username=" + URLEncoder.encode(settings.username, "UTF-8")).responseJson().let {
                val fuelJson = FuelJson(it)
                // Any status other than 200, including server errors, is reported as an expired
                // session.
                return when (fuelJson.response.statusCode) {
                    200 -> {
                        val (result, error) = fuelJson.result
                        if (error != null) {
                            throw Exception(error.message)
                        }
                        val json = result!!.content
                        // An empty body returns null and leaves settings untouched.
                        if (json != "") {
                            // The cast and each getJSONObject or getString throw if a key is
                            // missing or has the wrong type. Fields assigned before the throw stay
                            // in settings, so a failure can leave them partly updated.
                            val jsonObject = result.obj().get("data") as JSONObject
                            val informasiUmum = jsonObject.getJSONObject("informasiUmum")
                            settings.nama = informasiUmum.getString("vnama")
                            settings.tempatLahir = informasiUmum.getString("vtempatLahir")
                            val tanggalLahir:String
                            val s:String = informasiUmum.getString("dtanggalLahir")

                            // The server may send "/Date(ms)/" or an ISO-like string. For
                            // "/Date(0)/", stripping both markers leaves "0", which is read as
                            // epoch milliseconds and gives "1/1/1970" in a UTC default zone.
                            tanggalLahir =  if(s.contains("Date"))
                                getDateTimeFromTimeStamp(s.replace("/Date(","").replace(")/",""))
                            else
                                formatDateFromDateString(s)

                            AuthSettings(context).tanggalLahir = tanggalLahir
                            settings.umur = informasiUmum.getInt("iumur")
                            settings.jenisKelamin = informasiUmum.getString("vjenisKelaminId")
                            val listAlamat = jsonObject.getJSONObject("listAlamat")
                            val alamatKtp = listAlamat.getJSONObject("alamatKtp")
                            settings.telephone = alamatKtp.getString("vnotlp")
                            val pendukung  = jsonObject.getJSONObject("pendukung")
                            val ktp = pendukung.getJSONObject("ktp")
                            settings.ktp = ktp.getString("vnoKtp")
                            val npwp = pendukung.getJSONObject("npwp")
                            settings.npwp = npwp.getString("vnoNpwp")
                            jsonObject
                        } else null
                        }
                    else -> {
                        throw Exception("Session Expired")
                    }
                }
            }
    }

    fun getProfilePictureInfo(): Boolean {
        return FuelManager().let {
            // A non-empty profilePicture acts as a cache, so the request runs only once until
            // something clears it.
            if(settings.profilePicture=="") {
                val result = FuelJson(
                    it.request(
                        Method.POST,
                        GlobalVariable.WebServiceUrls().WebServiceUrlGetProfilePicture
                    ).header( "Cookie" to settings.fedAuth)
                        .timeoutRead(Constants.Constant().timeoutRead)
                        .timeout(Constants.Constant().timeout)
                        .body( "username=" + URLEncoder.encode(settings.username, "UTF-8")).responseJson()
                ).result

                // Only Fuel's success or failure decides the outcome; the status code is not
                // checked, so any parseable JSON body with a "message" key is stored.
                when (result) {
                    is Result.Success -> {
                        val jsonObject = result.value.obj()
                        val message = jsonObject.getString("message")
                        settings.profilePicture = message
                        true
                    }
                    is Result.Failure -> {
                        // The error is rethrown as a plain Exception, so callers cannot tell
                        // timeouts from HTTP errors by type.
                        val ex = result.error.exception
                        throw Exception(ex.toString())
                    }
                }
            }else{
                true
            }
        }
    }
    /**
     * The base64 image is URL-encoded because its '+', '/' and '=' would otherwise be altered by
     * form decoding. The upload always uses the fixed name "profilePicture" and does not refresh
     * settings.profilePicture.
     */
    fun setProfilePictureInfo(image:String): Boolean {
        return FuelManager().let {
            val result = FuelJson(
                    it.request(
                            Method.POST,
                            GlobalVariable.WebServiceUrls().WebServiceUrlSetProfilePicture
                    ).header( "Cookie" to settings.fedAuth).header("Content-Type" to "application/x-www-form-urlencoded").body( "username=" + URLEncoder.encode( settings.username, "UTF-8") + "&imageFileName=" + URLEncoder.encode("profilePicture", "UTF-8") + "&base64StringImage=" + URLEncoder.encode(image, "UTF-8")).responseJson()
            ).result
            when (result) {
                is Result.Success -> {
                    true
                }
                is Result.Failure -> {
                    false
                }
            }
        }
    }
    fun getAccessToken() : Boolean
    {
        var str = ""
        var b = false

        Fuel.post(GlobalVariable.WebServiceUrls().WebServiceUrlGetAccessToken).header("Cookie" to settings.fedAuth)
                .body( "username=" + URLEncoder.encode(settings.username, "UTF-8"))
                .timeout(15000000)
                .timeoutRead(15000000)
                .responseString()
                .let {
                    val (_, _, result) = it
                    when(result){
                        is Result.Success->{
                            str = result.value
                            // The raw body is kept as the token unless it is an HTML page or a
                            // JSON reply with IsSuccessful false. For example,
                            // {"IsSuccessful":false} is rejected, and any other text is stored as
                            // is.
                            if(!str.contains("<!DOCTYPE html>")
                                    && !str.contains("IsSuccessful\":false"))
                            {
                                settings.accessToken = str
                                b = true
                            }
                        }
                        is Result.Failure->{
                            // a failed request leaves b false
                        }
                    }
                    // This only ends the let block; the function's result is the b returned below.
                    return@let b
                }
        return  b
    }
    //TimeStamp to DateTime
    private fun getDateTimeFromTimeStamp(inputDate: String): String {
        // The input must be whole epoch milliseconds. toLong throws NumberFormatException on
        // anything else, such as a "/Date(123+0700)/" offset that survives the stripping.
        var format=SimpleDateFormat("d/M/yyyy",Locale.ENGLISH)

        var date= Date(inputDate.toLong())
        format.timeZone = TimeZone.getDefault()
        return format.format(date)
    }
    //yyyy-MM-dd'T'hh:mm:ss
    fun formatDateFromDateString(
            inputDate: String?,
            formatInput: String = "yyyy-MM-dd'T'hh:mm:ss",
            formatOutput: String = "d/M/yyyy"
    ): String {
        // The default input pattern turns "1990-05-17T00:00:00" into "17/5/1990". Both formats use
        // the device's default time zone, so the calendar day stays the same.
        var date: Date? =  null
        var outputDate =""
        val inFormat = SimpleDateFormat(formatInput, Locale.ENGLISH)
        val outFormat = SimpleDateFormat(formatOutput, Locale.ENGLISH)
        try{
            outFormat.timeZone = TimeZone.getDefault()
            // A null or unparseable input throws here, and the catch turns it into an empty string
            // rather than an error.
            date= inFormat.parse(inputDate)
            outputDate = outFormat.format(date!!)
        }
        catch(ex:Exception){
            // unparseable input yields an empty string
            outputDate = ""
        }
        return outputDate
    }
}
