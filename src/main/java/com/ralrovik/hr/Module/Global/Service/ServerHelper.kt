/*
 * Fetches the server's current time as a Calendar. It uses a synchronous POST that carries the
 * session cookie, the configured proxy and the configured timeouts.
 */
package com.ralrovik.hr.Module.Global.Service

import com.ralrovik.hr.Entities.Constants
import com.ralrovik.hr.Entities.GlobalVariable
import com.ralrovik.hr.settings
import com.github.kittinunf.fuel.android.extension.responseJson
import com.github.kittinunf.fuel.core.FuelManager
import com.github.kittinunf.fuel.core.Method
import com.github.kittinunf.result.Result
import java.text.SimpleDateFormat
import java.util.Calendar

class ServerHelper {
    fun getTimeFromServer(): Calendar {
        val manager = FuelManager()
        manager.proxy = GlobalVariable.proxy

        // The response body must be a date in this pattern, and it is read in the device's default
        // time zone. A body that does not match makes parse throw.
        val format = SimpleDateFormat("MM/dd/yyyy HH:mm:ss")
        val calendar = Calendar.getInstance()
        val webServiceUrlGetServerTime = GlobalVariable.WebServiceUrls().WebServiceUrlGetServerTime

        val json = FuelJson(
                manager.request(
                        Method.POST,
                        webServiceUrlGetServerTime
                )
                        .header("Cookie" to settings.fedAuth)
                        .timeoutRead(Constants.Constant().timeoutRead)
                        .timeout(Constants.Constant().timeout)
                        .responseJson()
        )
        // Any status other than 200 is reported as an expired session, before the result is looked
        // at.
        if (json.response.statusCode != 200) {
            throw Exception("Session Expired")
        }
        when (val result = json.result) {
            is Result.Success -> {
                val data = result.value
                calendar.time = format.parse(data.content)
            }
            is Result.Failure -> {
                val ex = result.error
                // Other failures are rethrown with Fuel's message.
                throw Exception(ex.message)
            }
        }
        return calendar
    }
}
