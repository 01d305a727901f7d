/*
 * Posts to a URL with Fuel, takes the response body as raw bytes, and passes any non-empty body to
 * FileSaveHelper.save, returning the Uri that save yields. Failures are only logged, whether they
 * are an HTTP failure result or a thrown exception, so callers get null instead of an error.
 */
package com.ralrovik.hr.Module.Global.Service

import android.content.Context
import android.net.Uri
import android.util.Log
import com.ralrovik.hr.Entities.Constants
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.FuelManager
import com.github.kittinunf.result.Result

class DownloadHelper {
    /**
     * This blocks until the response arrives, because response() is Fuel's synchronous call, so it
     * has to run off the main thread. It returns null on any failure and when the body is empty.
     */
    fun downloadFile(context: Context, url: String, filename: String): Uri? {
        var path: Uri? = null
        try {

            var value: ByteArray?
            val manager = FuelManager()
            manager.removeAllResponseInterceptors()

            val json = FuelDataByteArray(
                    Fuel.post(url)
                            .timeout(Constants.Constant().timeout)
                            .timeoutRead(Constants.Constant().timeout)
                            .response()
            )

            when (val result = json.result) {
                is Result.Success -> {
                    value = result.value
                    if (value != null && value.isNotEmpty()) {
                        path = FileSaveHelper().save(context, filename, value)
                    }
                }
                is Result.Failure -> {
                    val ex = result.error
                    Log.d("DOWNLOADHELPER", "Error when download")
                }
            }
        } catch (e: Exception) {
            Log.e("Error", e.message ?: e.toString())
        }
        return path
    }

}
