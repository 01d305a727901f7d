/*
 * Fetches four lists of home-widget data (leave, approvals, medical and presence) from web-service
 * endpoints and maps them into model objects. Each method follows the same path. It builds a fresh
 * FuelManager, posts a URL-encoded form body with the settings cookie, and wraps the synchronous
 * response in FuelJson. It then turns each element of the returned JSON array into a model, in
 * server order. An empty body gives an empty list, and a failed result throws a plain Exception.
 * The calls block the calling thread, and the only shared state is the date formatter used for
 * medical records.
 */
package com.ralrovik.hr.Module.Home.Service

import com.ralrovik.hr.Entities.Constants
import com.ralrovik.hr.Entities.GlobalVariable
import com.ralrovik.hr.Module.Global.Service.FuelJson
import com.ralrovik.hr.Module.Home.Model.LeaveInfoModel
import com.ralrovik.hr.Module.Home.Model.MedicalModel
import com.ralrovik.hr.Module.Home.Model.PresenceModel
import com.ralrovik.hr.Module.Inbox.Model.ApprovalModel
import com.ralrovik.hr.settings
import com.github.kittinunf.fuel.android.extension.responseJson
import com.github.kittinunf.fuel.core.FuelManager
import com.github.kittinunf.fuel.core.Method
import com.github.kittinunf.result.Result
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Locale

class WidgetHelper {

    /**
     * Used only by getInfoPengobatan to parse MedicalDate, for example "03/15/2021" as
     * month/day/year. SimpleDateFormat keeps mutable parse state, so concurrent calls on one
     * WidgetHelper share this instance.
     */
    var simpleDateFormat = SimpleDateFormat("MM/dd/yyyy", Locale.getDefault())

    /**
     * Posts settings.nrp as vnrp and builds one LeaveInfoModel per array element from its Name,
     * NumberOfLeaveStock and RemainingLeave strings.
     */
    fun getInfoSisaCuti(): ArrayList<LeaveInfoModel>{
        // A new manager per call means configuration on the shared FuelManager instance is not
        // applied, and clearing its response interceptors lets the raw response reach FuelJson
        // unfiltered.
        FuelManager().apply {
            removeAllResponseInterceptors()
        }.let {
            val url = GlobalVariable.WebServiceUrls().WebServiceUrlGetSisaCuti
            // Encoding keeps reserved characters from splitting the form body; for example, an nrp
            // of "A&B" is sent as "A%26B".
            val body = "vnrp=" + URLEncoder.encode(settings.nrp, "UTF-8")

            // The cookie is sent exactly as stored in settings.fedAuth; the read and connect
            // timeouts both come from Constants.
            it.request(Method.POST, url).header("Cookie" to settings.fedAuth)
                .body(body)
                .timeoutRead(Constants.Constant().timeoutRead)
                .timeout(Constants.Constant().timeout)
                .responseJson()
                .let { httpResponse ->
                    FuelJson(httpResponse).result.let { result ->
                        return when (result) {
                            is Result.Success -> {
                                val json = result.value
                                val toReturn = ArrayList<LeaveInfoModel>()
                                // The empty-content guard gives an empty list instead of handing
                                // an empty body to array(); any other content is treated as a JSON
                                // array.
                                if (json.content != ""){
                                    val jsonArr = json.array()
                                    for (i in 0 until jsonArr.length()) {
                                        // getString throws if a key is missing, and nothing here
                                        // catches it, so one malformed element aborts the whole
                                        // call rather than being skipped.
                                        jsonArr.getJSONObject(i).let { jsonObject ->
                                            toReturn.add(LeaveInfoModel(
                                                jsonObject.getString("Name"),
                                                jsonObject.getString("NumberOfLeaveStock"),
                                                jsonObject.getString("RemainingLeave")
                                            ))
                                        }
                                    }
                                }
                                toReturn
                            }
                            is Result.Failure -> {
                                val ex = result.error
                                throw Exception("Gagal mendapatkan info sisa cuti")
                            }
                        }
                    }
                }
        }
    }

    /**
     * Identical flow to getInfoSisaCuti, but it identifies the user by settings.username rather
     * than nrp and maps elements into ApprovalModel.
     */
    fun getInfoPersetujuan(): ArrayList<ApprovalModel>{
        FuelManager().apply {
            removeAllResponseInterceptors()
        }.let {
            val url = GlobalVariable.WebServiceUrls().WebServiceUrlGetPersetujuan
            val body = "username=" + URLEncoder.encode(settings.username, "UTF-8")

            // The header, timeout and body calls only configure the request before responseJson
            // sends it, so their order here has no effect.
            it.request(Method.POST, url).header("Cookie" to settings.fedAuth)
                .timeoutRead(Constants.Constant().timeoutRead)
                .timeout(Constants.Constant().timeout)
                .body(body)
                .responseJson()
                .let { httpResponse ->
                    FuelJson(httpResponse).result.let { result ->
                        return when (result) {
                            is Result.Success -> {
                                val json = result.value
                                val toReturn = ArrayList<ApprovalModel>()
                                if (json.content != ""){
                                    val jsonArr = json.array()
                                    for (i in 0 until jsonArr.length()) {
                                        // Jumlah is read with getInt and then widened to Float; a
                                        // fractional value is truncated first, so 2.5 becomes
                                        // 2.0f.
                                        jsonArr.getJSONObject(i).let { jsonObject ->
                                            toReturn.add(
                                                ApprovalModel(
                                                jsonObject.getString("Name"),
                                                jsonObject.getInt("Jumlah").toFloat()
                                            ))
                                        }
                                    }
                                }
                                toReturn
                            }
                            is Result.Failure -> {
                                val ex = result.error
                                throw Exception("Gagal mendapatkan info sisa cuti")
                            }
                        }
                    }
                }
        }
    }

    /**
     * Unlike the other fetchers, this one tolerates null fields, replacing each one with a default
     * rather than throwing.
     */
    fun getInfoPengobatan(): ArrayList<MedicalModel>{
        FuelManager().apply {
            removeAllResponseInterceptors()
        }.let {
            val urlGetPengobatan = GlobalVariable.WebServiceUrls().WebServiceUrlGetPengobatan
            val body = "vnrp=" + URLEncoder.encode(settings.nrp, "UTF-8")

            it.request(Method.POST, urlGetPengobatan).header("Cookie" to settings.fedAuth)
                .body(body)
                .timeoutRead(Constants.Constant().timeoutRead)
                .timeout(Constants.Constant().timeout)
                .responseJson()
                .let { httpResponse ->
                    FuelJson(httpResponse).result.let { result ->
                        return when (result) {
                            is Result.Success -> {
                                val json = result.value
                                val toReturn = ArrayList<MedicalModel>()
                                if (json.content != ""){
                                    val jsonArr = json.array()
                                    for (i in 0 until jsonArr.length()) {
                                        jsonArr.getJSONObject(i).let { jsonObject ->
                                            toReturn.add(
                                                MedicalModel(
                                                    if(!jsonObject.isNull("Amount")) jsonObject.getDouble("Amount") else 0.0,
                                                    simpleDateFormat.parse(
                                                        if (!jsonObject.isNull("MedicalDate") && jsonObject.getString("MedicalDate") != ""){
                                                            // A null or empty MedicalDate falls back to the
                                                            // fixed "0/0/0000" text before parsing; a present
                                                            // value that does not fit MM/dd/yyyy makes parse
                                                            // throw and aborts the list.
                                                            jsonObject.getString("MedicalDate")
                                                        } else "0/0/0000"
                                                    ), if (!jsonObject.isNull("Info")) jsonObject.getString("Info") else "",
                                                    if (!jsonObject.isNull("NamaPasien")) jsonObject.getString("NamaPasien") else "",
                                                    if (!jsonObject.isNull("SisaPlatfom")){
                                                        // SisaPlatfom is read as text and converted
                                                        // leniently, so "1500.5" gives 1500.5 while a
                                                        // non-numeric string such as "abc" gives 0.0.
                                                        jsonObject.getString("SisaPlatfom").toDoubleOrNull() ?: 0.0
                                                    }else{
                                                        // A null SisaPlatfom also defaults to 0.0, matching
                                                        // the fallback for unparseable text.
                                                        0.0
                                                    }
                                            ))
                                        }
                                    }
                                }
                                toReturn
                            }
                            is Result.Failure -> {
                                val ex = result.error
                                throw Exception("Gagal mendapatkan info sisa cuti")
                            }
                        }
                    }
                }
        }
    }

    /**
     * startDate and endDate are sent as given after URL encoding; their format is not checked
     * here.
     */
    fun getInfoKehadiran(startDate: String,
                         endDate: String): ArrayList<PresenceModel>{
        FuelManager().apply {
            removeAllResponseInterceptors()
        }.let {
            val url = GlobalVariable.WebServiceUrls().WebServiceUrlGetKehadiran
            // The body encodes to vnrp=<nrp>&startDate=<start>&endDate=<end>&notNRPParam=.
            // notNRPParam is always sent with an empty value.
            val body = ("vnrp=" + URLEncoder.encode(settings.nrp, "UTF-8"))+ "&startDate=" + URLEncoder.encode(startDate, "UTF-8") + "&endDate=" + URLEncoder.encode(endDate, "UTF-8") + "&notNRPParam="

            // Uses the same cookie and timeout settings as the other fetchers, so a change to
            // Constants or settings.fedAuth affects all four requests.
            it.request(Method.POST, url).header("Cookie" to settings.fedAuth)
                .body(body)
                .timeoutRead(Constants.Constant().timeoutRead)
                .timeout(Constants.Constant().timeout)
                .responseJson()
                .let { httpResponse ->
                    FuelJson(httpResponse).result.let { result ->
                        return when (result) {
                            is Result.Success -> {
                                val json = result.value
                                val toReturn = ArrayList<PresenceModel>()
                                if (json.content != ""){
                                    val jsonArr = json.array()
                                    for (i in 0 until jsonArr.length()) {
                                        jsonArr.getJSONObject(i).let { jsonObject ->
                                            toReturn.add(
                                                PresenceModel(
                                                    jsonObject.getString("Nama"),
                                                    jsonObject.getInt("jumlahHari")
                                            ))
                                        }
                                    }
                                }
                                toReturn
                            }
                            is Result.Failure -> {
                                val ex = result.error
                                throw Exception("Gagal mendapatkan info sisa cuti")
                            }
                        }
                    }
                }
        }
    }
}
