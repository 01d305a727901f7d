/*
 * Fetches shift and holiday data with blocking Fuel POST requests that send settings.fedAuth as
 * the Cookie header. getShiftEmployee turns each clock stamp the server sends into HH:mm through
 * the shared simpleDateFormat, caches it in settings and returns everything in a ShiftModel.
 * getHolidayByDate posts today's date and wraps the first holiday in a list. Both throw plain
 * Exceptions on failure, so callers must catch them and run these calls off the main thread.
 */
package com.ralrovik.hr.Module.Home.Service

import com.ralrovik.hr.Entities.Constants
import com.ralrovik.hr.Entities.GlobalVariable
import com.ralrovik.hr.Module.Global.Service.FuelJson
import com.ralrovik.hr.Module.Home.Model.HolidayModel
import com.ralrovik.hr.Module.Home.Model.ShiftModel
import com.ralrovik.hr.settings
import com.github.kittinunf.fuel.android.extension.responseJson
import com.github.kittinunf.fuel.core.FuelManager
import com.github.kittinunf.fuel.core.Method
import com.github.kittinunf.result.Result

import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ShiftHelper {

    /**
     * Formats in the device's default time zone, so one stamp can show different HH:mm values on
     * devices in different zones.
     */
    var simpleDateFormat = SimpleDateFormat("HH:mm", Locale.getDefault())

    /**
     * responseJson() with no handler blocks until the reply or the timeout. Clock fields come back
     * as HH:mm when a stamp was sent, otherwise as the text "null".
     */
    fun getShiftEmployee(): ShiftModel {
        val fuel = FuelManager()
        val body = "vnrp=" + URLEncoder.encode(settings.nrp, "UTF-8")
        var request =
            fuel.request(Method.POST, GlobalVariable.WebServiceUrls().WebServiceUrlGetInfoAbsensi)
                .header("Cookie" to settings.fedAuth)
                .body(body)
                .timeoutRead(Constants.Constant().timeoutRead)
                .timeout(Constants.Constant().timeout)
                .responseJson()
        val json = FuelJson(request)
        // Any status other than 200, even another 2xx code, is reported as an expired session
        // before the result is read.
        if (json.response.statusCode != 200) {
            throw(Exception("Session Expired"))
        }
        val result = json.result
        return when (result) {
            is Result.Failure -> {
                val ex = result.error
                throw(Exception(ex.message))
            }
            is Result.Success -> {
                val data = result.value.obj()

                // getString throws a JSONException for a missing key, and a JSON null arrives as
                // the text "null", which the checks below compare against.
                val shiftName = data.getString("ShiftName")
                val startTime = data.getString("StartTime")
                val endTime = data.getString("EndTime")
                val absenmasuk = data.getString("AbsenMasuk")
                val absenpulang = data.getString("AbsenKeluar")


                if (absenmasuk != "null") {

                    // Epoch milliseconds sit between index 6 and the closing parenthesis
                    var timestampWithTimeZoneVal = absenmasuk.substring(6, absenmasuk.lastIndexOf(")"))
                    // For "/Date(1000)/" the closing parenthesis is at index 10, so substring(6,
                    // 10) gives "1000". A missing ')' makes substring throw, and non-digits make
                    // parseLong throw.
                    val millisecondsVal = java.lang.Long.parseLong(timestampWithTimeZoneVal)
                    val datesFromPostmanAPIResponse = Date(millisecondsVal)
                    val formatedDate = simpleDateFormat.format(datesFromPostmanAPIResponse)
                    // The clock-in is cached only when present, so a "null" stamp leaves any
                    // earlier stored value in place.
                    settings.absensimasuk = formatedDate.toString()

                    if (absenpulang != "null") {

                        var timestampWithTimeZoneVal2 =
                            absenpulang.substring(6, absenpulang.lastIndexOf(")"))
                        val millisecondsVal2 = java.lang.Long.parseLong(timestampWithTimeZoneVal2)
                        val datesFromPostmanAPIResponse2 = Date(millisecondsVal2)
                        val formatedDate2 = simpleDateFormat.format(datesFromPostmanAPIResponse2)
                        settings.absensikeluar = formatedDate2.toString()

                        ShiftModel(
                            shiftName,
                            startTime,
                            endTime,
                            formatedDate.toString(),
                            formatedDate2.toString()
                        )

                    } else {
                        // Clock-in only: the clock-out field keeps the literal "null".
                        ShiftModel(
                            shiftName,
                            startTime,
                            endTime,
                            formatedDate.toString(),
                            absenpulang
                        )
                    }
                } else if (absenpulang != "null") {

                    // Clock-out only: parsed the same way as the clock-in above.
                    var timestampWithTimeZoneVal2 =
                        absenpulang.substring(6, absenpulang.lastIndexOf(")"))
                    val millisecondsVal2 = java.lang.Long.parseLong(timestampWithTimeZoneVal2)
                    val datesFromPostmanAPIResponse2 = Date(millisecondsVal2)
                    val formatedDate2 = simpleDateFormat.format(datesFromPostmanAPIResponse2)
                    settings.absensikeluar = formatedDate2.toString()

                    if (absenmasuk != "null") {

                        val absenMasuk = Date(absenmasuk.toLong())
                        val formatedAbsenMasuk = simpleDateFormat.format(absenMasuk)

                        ShiftModel(
                            shiftName,
                            startTime,
                            endTime,
                            formatedAbsenMasuk.toString(),
                            formatedDate2.toString()
                        )

                    } else {
                        ShiftModel(
                            shiftName,
                            startTime,
                            endTime,
                            absenmasuk,
                            formatedDate2.toString()
                        )
                    }
                } else {
                    // Neither stamp was sent: both raw "null" strings pass through and settings is
                    // not updated.
                    ShiftModel(
                        shiftName,
                        startTime,
                        endTime,
                        absenmasuk,
                        absenpulang
                    )
                }

            }

        }
    }

    /**
     * Returns at most one HolidayModel. Unlike getShiftEmployee, it does not check the status code
     * itself.
     */
    fun getHolidayByDate(): ArrayList<HolidayModel> {

        val fuel = FuelManager()
        fuel.removeAllResponseInterceptors()

        // Locale.ENGLISH keeps the month abbreviation the same whatever the device language.
        val dateFormat = SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(Date())
        val body = "date=" + URLEncoder.encode(dateFormat, "UTF-8")
        var request =
            fuel.request(Method.POST, GlobalVariable.WebServiceUrls().WebServiceUrlGetHolidayByDate)
                .header("Cookie" to settings.fedAuth)
                .body(body)
                .timeoutRead(Constants.Constant().timeoutRead)
                .timeout(Constants.Constant().timeout)
                .responseJson()
        val result = FuelJson(request).result

        return when (result) {
            is Result.Failure -> {
                val ex = result.error
                throw(Exception(ex.message))
            }
            is Result.Success -> {
                val data = result.value
                var listHoliday = arrayListOf<HolidayModel>()
                val array = data.array()
                // Only the first entry is used
                if (array.length() > 0) {
                    val item = array.getJSONObject(0)
                    val description = item.getString("Name")
                    val dateHoliday = item.getString("Date")
                    listHoliday.add(HolidayModel(description,dateHoliday))
                }
                listHoliday
            }
        }
    }
}
