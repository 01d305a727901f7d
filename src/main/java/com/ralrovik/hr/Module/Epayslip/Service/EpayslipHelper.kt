/*
 * Calls the payslip web service with Fuel POST requests, sending settings.fedAuth as the Cookie
 * header and the URL-encoded settings.username in a form body. getAllEpayslip parses the JSON
 * array response into EpayslipModel entries. getFileEpayslip downloads the raw bytes of one
 * payslip chosen by bulan and tahun. Both calls block until the response arrives, so callers must
 * run them off the Android main thread.
 */
package com.ralrovik.hr.Module.Epayslip.Service

import android.util.Log
import com.ralrovik.hr.Entities.GlobalVariable
import com.ralrovik.hr.Module.Epayslip.Model.EpayslipModel
import com.ralrovik.hr.Module.Global.Service.FuelDataByteArray
import com.ralrovik.hr.Module.Global.Service.FuelJson
import com.ralrovik.hr.settings
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.android.extension.responseJson
import com.github.kittinunf.fuel.core.FuelManager
import com.github.kittinunf.fuel.core.Method
import com.github.kittinunf.result.Result
import java.net.URLEncoder

class EpayslipHelper {
    /**
     * Returns the parsed list on success, or an empty list for an empty array. It throws when the
     * request fails and returns null when the body cannot be parsed.
     */
    fun getAllEpayslip(): ArrayList<EpayslipModel>? {
        val fuelManager = FuelManager()

        val listEpayslip = ArrayList<EpayslipModel>()

        val result = FuelJson(
            fuelManager.request(
                Method.POST,
                GlobalVariable.WebServiceUrls().WebServiceUrlGetEpayslip
            )
                .header(
                    "Cookie" to settings.fedAuth
                )
                .timeoutRead(600000000)
                .timeout(600000000)
                .body(
                    "username=${URLEncoder.encode(
                        settings.username,
                        "UTF-8"
                    )}"
                )
                .responseJson()
        ).result

        when (result) {
            is Result.Failure -> {
                val ex = result.getException()
                // Callers only get this fixed message; the underlying request exception is not
                // passed on.
                throw Exception("Epayslip tidak ditemukan")
            }
            is Result.Success -> {
                val data = result.get()
                try {
                    val JSONArray = data.array()
                    // Every element must have Bulan, Tahun, Keterangan and FileName. A missing or
                    // wrongly typed key throws JSONException, which drops the entries already
                    // parsed.
                    for (i in 0 until JSONArray.length()) {
                        val item = JSONArray.getJSONObject(i)
                        val bulan = item.getInt("Bulan")
                        val tahun = item.getInt("Tahun")
                        val keterangan = item.getString("Keterangan")
                        val filename = item.getString("FileName")

                        listEpayslip.add(EpayslipModel(bulan, tahun, keterangan, filename))
                    }

                    return listEpayslip
                } catch (ex: Exception) {
                    // After logging, control falls through to return null.
                    Log.e("Error Epayslip", "Terjadi kesalahan memuat epayslip")
                }
            }
        }
        return null
    }

    /**
     * bulan and tahun are URL-encoded into the form body next to the username, so their string
     * form must match what the service expects.
     */
    fun getFileEpayslip(bulan:String, tahun: String): ByteArray? {
        FuelManager().removeAllResponseInterceptors()

        val result = FuelDataByteArray(
            Fuel.post(
                GlobalVariable.WebServiceUrls().WebServiceUrlGetFileEpayslip
            )
                .timeout(600000000)
                .timeoutRead(600000000)
                .body(
                    "username=${URLEncoder.encode(
                        settings.username,
                        "UTF-8"
                    )}&" +
                            "bulan=${URLEncoder.encode(
                                bulan,
                                "UTF-8"
                            )}&" +
                            "tahun=${URLEncoder.encode(
                                tahun,
                                "UTF-8"
                            )}"
                )
                .header(
                    "Cookie" to settings.fedAuth
                )
                .response()
        ).result

        when (result) {
            is Result.Failure -> {
                val ex = result.getException()
                // Any request failure reaches the caller as a NullPointerException with no
                // message.
                throw NullPointerException()
            }
            is Result.Success -> {
                val data = result.get()

                // The caller receives a copy of the response bytes, not the array held by the
                // result.
                return data.clone()
            }
        }
    }
}
