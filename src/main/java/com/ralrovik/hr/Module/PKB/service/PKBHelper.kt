package com.ralrovik.hr.Module.PKB.service

import android.util.Log
import com.ralrovik.hr.Entities.GlobalVariable
import com.ralrovik.hr.Module.Global.Service.FuelDataByteArray
import com.ralrovik.hr.settings
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.FuelManager
import com.github.kittinunf.result.Result
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

class PKBHelper {

    @Throws(UnsupportedEncodingException::class, CloneNotSupportedException::class)
    fun getFilePKB(): ByteArray {
        val manager = FuelManager()
        manager.removeAllResponseInterceptors()
        // The form body carries only the username, so characters such as '&' or '=' are
        // percent-encoded (for example "a&b" becomes "a%26b") to keep the body a single field.
        val url = GlobalVariable.WebServiceUrls().WebServiceUrlGetFilePKB
        val data = "username=" + URLEncoder.encode(settings.username, "UTF-8")
        Log.v("pathnya", url)
        val result = FuelDataByteArray(
            manager.post(url).body(data).header("Cookie" to settings.fedAuth).response()
        ).result
        // On failure this throws, so an error page is never taken for the file; on success the
        // caller gets its own copy of the response array.
        val finalResult = when (result) {
            is Result.Success -> result.value.clone()
            is Result.Failure -> throw Exception(result.error.message)
        }
        return finalResult
    }
}
