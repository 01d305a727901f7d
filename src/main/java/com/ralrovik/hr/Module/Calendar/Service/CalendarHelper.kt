/*
 * Downloads the calendar file of a year for the logged-in user. After an internet check, it posts
 * the username and year as a form body with the stored fedAuth value as the Cookie header. It then
 * reads the outcome through FuelDataByteArray and turns a success into the bytes and a failure
 * into an exception.
 */
package com.ralrovik.hr.Module.Calendar.Service

import android.content.Context
import com.ralrovik.hr.Business.GlobalFunctions
import com.ralrovik.hr.Entities.Constants
import com.ralrovik.hr.Entities.GlobalVariable
import com.ralrovik.hr.Module.Global.Service.FuelDataByteArray
import com.ralrovik.hr.settings
import com.github.kittinunf.fuel.core.FuelManager
import com.github.kittinunf.fuel.core.Method
import com.github.kittinunf.result.Result
import java.net.URLEncoder

class CalendarHelper {

    /**
     * Downloads the company calendar of the given year as PDF bytes. Throws with a message the
     * screen can show when offline or when the server gives no file.
     */
    @Throws(Exception::class)
    fun getFileCalendar(context: Context, year: String): ByteArray? {
        if (!GlobalFunctions().checkInternetConnection(context)) {
            throw Exception("Harap periksa koneksi internet anda")
        }
        val url = GlobalVariable.WebServiceUrls().WebServiceUrlGetFileCalendar
        // Both values are URL-encoded so that spaces or ampersands in them cannot break the form
        // body.
        val data = "username=" + URLEncoder.encode(settings.username, "UTF-8") +
                "&tahun=" + URLEncoder.encode(year, "UTF-8")
        // The request uses the shared timeouts of 30 seconds to connect and 60 seconds to read.
        val result = FuelDataByteArray(
            FuelManager().request(Method.POST, url)
                .header("Cookie" to settings.fedAuth)
                .timeout(Constants.Constant().timeout)
                .timeoutRead(Constants.Constant().timeoutRead)
                .body(data)
                .response()
        ).result
        // Any failure is reported with one message naming the year, and the cause from Fuel is not
        // passed on.
        return when (result) {
            is Result.Success -> result.value
            is Result.Failure -> throw Exception("Kalender $year tidak dapat diunduh")
        }
    }
}
