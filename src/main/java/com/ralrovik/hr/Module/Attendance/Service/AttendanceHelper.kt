/*
 * Fetches the signed-in user's attendance for a date range from a web service and turns the JSON
 * reply into AttendanceContentModel rows. getAttendance posts form-encoded parameters with the
 * stored session cookie and runs the request synchronously. It treats a non-200 status as an
 * expired session and rethrows request failures as plain exceptions. Each array element becomes
 * one model holding its day date, organisation fields and In and Out reader lists. Dates that are
 * "null" or unparseable become null instead of failing the row.
 */
package com.ralrovik.hr.Module.Attendance.Service

import android.util.Log

import com.ralrovik.hr.settings
import com.ralrovik.hr.Entities.Constants
import com.ralrovik.hr.Entities.GlobalVariable
import com.ralrovik.hr.Module.Attendance.Model.AttendanceContentModel
import com.ralrovik.hr.Module.Global.Service.FuelJson
import com.github.kittinunf.fuel.android.core.Json
import com.github.kittinunf.fuel.android.extension.responseJson
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.FuelManager
import com.github.kittinunf.fuel.core.Method
import com.github.kittinunf.result.Result

import java.net.URLEncoder
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

class AttendanceHelper {
    var dateFormat = SimpleDateFormat("dd/MM/yyyy")
    /**
     * Returns null for an empty response body, an empty list when the array has no elements, and
     * otherwise one model per element; throws on a non-200 status or a failed result.
     */
    fun getAttendance(startDate: String?, endDate: String?): ArrayList<AttendanceContentModel>? {
        val manager = FuelManager()
        // Applies the proxy held in GlobalVariable to this manager only.
        manager.proxy = GlobalVariable.proxy
        val list = ArrayList<AttendanceContentModel>()
        val id : ArrayList<String> = ArrayList()
        val division: ArrayList<String> = ArrayList()
        // Create Url
        var url = GlobalVariable.WebServiceUrls().WebServiceUrlGetAllDataFromReader

        // Parameters are URL-encoded into a form body, so a value containing a slash or a space is
        // sent as %2F or +.
        var param = "vnrp=" + URLEncoder.encode(com.ralrovik.hr.settings.nrp, "UTF-8")
        param = "$param&startDate=" + URLEncoder.encode(startDate, "UTF-8")
        param = "$param&endDate=" + URLEncoder.encode(endDate, "UTF-8")

        // The Cookie header carries the stored session token, and read and connect timeouts come
        // from Constants.
        val json = FuelJson(manager.request(Method.POST, url)
                .header("Cookie" to com.ralrovik.hr.settings.fedAuth)
                .timeoutRead(Constants.Constant().timeoutRead)
                .timeout(Constants.Constant().timeout)
                .body(param)
                .responseJson())
        // Any status other than 200 is reported as an expired session, whatever the server's
        // actual reason.
        if (json.response.statusCode != 200)
        {
            throw Exception("Session Expired")
        } else {
            val result: Result<Json, FuelError> = json.result
            // The when covers both Failure and Success, so its value is the method's return value.
            return when (result) {
                is Result.Failure -> {
                    val ex = result.error
                    throw Exception(ex.message)
                }
                is Result.Success -> {
                    val data = result.value.content
                    // An empty body gives null, but an empty array gives an empty list, so callers
                    // can tell the two apart.
                    if (data != "") {
                        val jsonData = result.value.array()
                        if (jsonData != null && jsonData.length() > 0) {
                            val json_size = jsonData.length()
                            for (i in 0 until json_size) {
                                val row = jsonData.getJSONObject(i)
                                // getString throws if a key is absent, which aborts the whole
                                // call, so "Departement" has to match the server's spelling
                                // exactly.
                                val dateObj  = row.getString("Date")
                                val divisionObj = row.getString("Division")
                                val deptObj = row.getString("Departement")
                                val orgObj = row.getString("OrganizationUnit")
                                // Each In entry becomes a GetIn with its reader id, time and
                                // branch, kept in array order.
                                val idReaderInObj = row.getJSONArray("In")
                                val dateInObj = ArrayList<AttendanceContentModel.GetIn>()
                                if (idReaderInObj != null && idReaderInObj.length() > 0) {
                                    val json_idReaderInObj_size = idReaderInObj.length()
                                    for (j in 0 until json_idReaderInObj_size) {
                                        val idReaderInObjRow = idReaderInObj.getJSONObject(j)
                                        val idReaderObj = idReaderInObjRow.getString("IdReader")
                                        val dateObj = idReaderInObjRow.getString("Time")
                                        val branchObj = idReaderInObjRow.getString("Branch")
                                        var date : Date? = null
                                        try {
                                            // A JSON null read through getString arrives as the
                                            // text "null" and is skipped, leaving date null. Other
                                            // text goes to the Date(String) parser, which throws
                                            // IllegalArgumentException on unreadable input; that
                                            // is logged and date stays null.
                                            if (dateObj != "null") {
                                                date = Date(dateObj)
                                            }
                                        } catch (e: IllegalArgumentException) {
                                            Log.e("Error", e.toString())
                                        }

                                        dateInObj.add(AttendanceContentModel.GetIn(idReaderObj, date, branchObj))
                                    }
                                }

                                // Out entries are parsed the same way into GetOut objects.
                                val idReaderOutObj = row.getJSONArray("Out")
                                val dateOutObj = ArrayList<AttendanceContentModel.GetOut>()
                                if (idReaderOutObj != null && idReaderOutObj.length() > 0) {
                                    val json_idReaderInObj_size = idReaderOutObj.length()
                                    for (j in 0 until json_idReaderInObj_size) {
                                        val idReaderOutObjRow = idReaderOutObj.getJSONObject(j)
                                        val idReaderObj = idReaderOutObjRow.getString("IdReader")
                                        val dateObj = idReaderOutObjRow.getString("Time")
                                        val branchObj = idReaderOutObjRow.getString("Branch")

                                        var date : Date? = null
                                        try {
                                            if (dateObj != "null") {
                                                date = Date(dateObj)
                                            }
                                        } catch (e: IllegalArgumentException) {
                                            Log.e("Error", e.toString())
                                        }

                                        dateOutObj.add(AttendanceContentModel.GetOut(idReaderObj, date, branchObj))
                                    }
                                }

                                // The row's own date gets the same null and parse handling. Here
                                // dateObj is the outer row value, because the inner variables of
                                // that name are scoped to the loops.
                                var date : Date? = null
                                try {
                                    if (dateObj != "null") {
                                        date = Date(dateObj)
                                    }
                                } catch (e: IllegalArgumentException) {
                                    Log.e("Error", e.toString())
                                }

                                // Rows are added in array order, and their In and Out lists may be
                                // empty.
                                list.add(AttendanceContentModel(date, divisionObj, deptObj, orgObj, dateInObj, dateOutObj))
                            }
                        }
                        // Also reached when the array is null or empty, which returns an empty
                        // list.
                        list
                    } else {
                        null
                    }
                }
            }
        }
    }
}
