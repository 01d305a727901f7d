/*
 * Marks a scanned surat keterangan as updated by POSTing its GUID as a form field to the status
 * web service, with the stored FedAuth cookie attached, and returns the service's IsSuccessful
 * flag. It blocks until the response arrives, so callers run it off the main thread. A transport
 * failure is rethrown as a plain Exception carrying the error message.
 */
package com.ralrovik.hr.Module.SuratKeterangan.Service

import com.ralrovik.hr.Entities.GlobalVariable
import com.ralrovik.hr.Module.Global.Service.FuelJson
import com.ralrovik.hr.settings
import com.github.kittinunf.fuel.android.extension.responseJson
import com.github.kittinunf.fuel.core.FuelManager
import com.github.kittinunf.fuel.core.Method
import java.net.URLEncoder

class SuratKeteranganHelper {
    fun updateStatusSuket(guid: String): Boolean {
        val manager = FuelManager()
        manager.removeAllResponseInterceptors()
        val urlStatus = GlobalVariable.WebServiceUrls().WebServiceUrlUpdateStatusSuket

        // URL-encoding keeps characters such as & or = inside the value; a GUID of a&b is sent as
        // GUID=a%26b.
        val body = "GUID=${URLEncoder.encode(guid, "UTF-8")}"

        val result = FuelJson(manager
            .request(Method.POST, urlStatus)
            .header("Cookie" to settings.fedAuth)
            .body(body)
            .responseJson()).result

        // On success, getBoolean throws if IsSuccessful is missing or not boolean, and that
        // exception also leaves this method.
        result.fold({

            val hasil = it.obj()
            val isSuccessful = hasil.getBoolean("IsSuccessful")
            // The response must carry an error message field, even when unused
            hasil.getString("ErrorMessage")
            return isSuccessful

        }, { err ->
            throw Exception(err.message)
        })
    }
}
