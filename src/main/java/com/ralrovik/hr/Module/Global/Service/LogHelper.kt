/*
 * Sends an activity log entry to the log web service and logs whether the server reported success.
 * The request is a synchronous POST with form-encoded username, action, newstitle and module, and
 * it carries the session cookie from settings.fedAuth.
 */
package com.ralrovik.hr.Module.Global.Service

import android.util.Log
import com.ralrovik.hr.Entities.GlobalVariable
import com.ralrovik.hr.settings
import com.github.kittinunf.fuel.android.extension.responseJson
import com.github.kittinunf.fuel.core.FuelManager
import com.github.kittinunf.fuel.core.Method
import com.github.kittinunf.result.Result
import java.net.URLEncoder

class LogHelper {
    fun AddLogHelper(action: String, newstitle: String, module: String) {
        val manager = FuelManager()

        manager.removeAllResponseInterceptors()
        val webServiceUrlAddLogActivities = GlobalVariable.WebServiceUrls().WebServiceUrlAddLogActivities

        // Each value is URL-encoded as UTF-8 so that spaces or ampersands in a title cannot break
        // the key=value pairs; for example, "A & B" becomes A+%26+B.
        var parameter = "username=" + URLEncoder.encode(settings.username, "UTF-8")
        parameter += "&action=" + URLEncoder.encode(action, "UTF-8")
        parameter += "&newstitle=" + URLEncoder.encode(newstitle, "UTF-8")
        parameter += "&module=" + URLEncoder.encode(module, "UTF-8")

        val result = FuelJson(
                manager.request(
                        Method.POST,
                        webServiceUrlAddLogActivities
                )
                        .header("Cookie" to settings.fedAuth)
                        .body(parameter)
                        .responseJson()
        ).result

        when (result) {
            is Result.Failure -> {
                val ex = result.error
                // A transport or HTTP failure is rethrown, so callers must catch it.
                throw Exception(ex.message)
            }
            is Result.Success -> {
                val data = result.value
                when {
                    // An empty body is ignored. Otherwise the reply must be a JSON object with
                    // IsSuccessful and ErrorMessage, because getBoolean and getString throw if
                    // either is missing.
                    data.content != "" -> {
                        data.obj().let { obj ->
                            val IsSuccessful = obj.getBoolean("IsSuccessful")
                            val ErrorMessage = obj.getString("ErrorMessage")
                            if (IsSuccessful)
                                Log.e("Log Helper", "Success send log")
                            else
                                Log.e("Log Helper", "Failed send log")
                        }
                    }
                }
            }
        }

    }
}
