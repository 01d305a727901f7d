/*
 * Sends the e-voucher requests to the web service and shows errors in a dialog. Each request
 * method first checks the connection, builds a URL-encoded form body from the stored username and
 * its own fields, and posts it with the stored auth cookie. The list and update calls return the
 * response JSON as a string and turn any failure into an Exception with one of the two fixed
 * messages, while the image call returns raw bytes. showMessage displays any such message text.
 */
package com.ralrovik.hr.Module.Evoucher.viewmodel.services

import android.app.Activity
import android.content.Context
import com.ralrovik.hr.Business.GlobalFunctions
import com.ralrovik.hr.Entities.Constants
import com.ralrovik.hr.Entities.GlobalVariable
import com.ralrovik.hr.Module.Global.Service.FuelDataByteArray
import com.ralrovik.hr.Module.Global.Service.FuelJson
import com.ralrovik.hr.R
import com.ralrovik.hr.settings
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.android.extension.responseJson
import com.github.kittinunf.fuel.core.FuelManager
import com.github.kittinunf.fuel.core.Method
import com.github.kittinunf.result.Result
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import libs.mjn.prettydialog.PrettyDialog
import libs.mjn.prettydialog.PrettyDialogCallback

object VoucherNetworking {

    /**
     * These two Indonesian texts are the only messages the request methods put into the exceptions
     * they throw themselves.
     */
    val GENERAL_ERROR_MESSAGE: String = "Terjadi kesalahan, mohon mencoba beberapa saat lagi, atau hubungi Help Desk."
    val CONNECTION_ERROR_MESSAGE: String = "Gagal terhubung ke server, mohon mencoba beberapa saat lagi!"

    @Throws(UnsupportedEncodingException::class)
    fun getAllVoucher(context: Context): String {
        // When offline, the method throws before any request is built, so no network call is made.
        if (!GlobalFunctions().checkInternetConnection(context)) throw Exception(CONNECTION_ERROR_MESSAGE)

        // A new manager with no response interceptors is used for this call only.
        val manager = FuelManager()
        manager.removeAllResponseInterceptors()

        val url = GlobalVariable.WebServiceUrls().WebServiceUrlGetAllVoucher

        // URLEncoder turns spaces into plus signs and reserved characters into percent escapes:
        // for username "a b" and nrp "12&3" the body becomes "username=a+b&nrp=12%263".
        val username:String =  "username=" + URLEncoder.encode(settings.username, "UTF-8")
        val nrp:String =  "&nrp=" + URLEncoder.encode(settings.nrp, "UTF-8")
        val content =  username + nrp

        val result =
            FuelJson(
                manager
                    .request(Method.POST, url)
                    .header("Cookie" to settings.fedAuth)
                    .timeout(Constants.Constant().timeout)
                    .timeoutRead(Constants.Constant().timeoutRead)
                    .body(content)
                    .responseJson()
            ).result

        // The when covers both Success and Failure, so every path returns or throws. The failure's
        // cause is not passed on, only the generic message.
        when (result) {
            is Result.Success -> {
                return result.value.content
            }
            is Result.Failure -> {
                val ex = result.error
                throw Exception(GENERAL_ERROR_MESSAGE)
            }
        }
    }

    fun updateDataVoucher(context: Context, jsonData: String): String {
        if (!GlobalFunctions().checkInternetConnection(context)) throw Exception(CONNECTION_ERROR_MESSAGE)

        val manager = FuelManager()
        manager.removeAllResponseInterceptors()

        val url = GlobalVariable.WebServiceUrls().WebServiceUrlUpdateVoucher

        val username:String =  "username=" + URLEncoder.encode(settings.username, "UTF-8")
        // The whole JSON text is encoded as one form field, so its quotes, braces and ampersands
        // cannot split the body. isInit is always sent as false.
        val data:String =  "&data=" + URLEncoder.encode(jsonData, "UTF-8")
        val isInit:String =  "&isInit=" + URLEncoder.encode("false", "UTF-8")
        val content =  username + data + isInit

        val result =
            FuelJson(
                manager
                    .request(Method.POST, url)
                    .header("Cookie" to settings.fedAuth)
                    .timeout(Constants.Constant().timeout)
                    .timeoutRead(Constants.Constant().timeoutRead)
                    .body(content)
                    .responseJson()
            ).result
        when (result) {
            is Result.Success -> {
                return result.value.content
            }
            is Result.Failure -> {
                val ex = result.error
                throw Exception(GENERAL_ERROR_MESSAGE)
            }
        }
    }

    fun getVoucherImage(context: Context, path: String): ByteArray {
        if (!GlobalFunctions().checkInternetConnection(context)) throw Exception(CONNECTION_ERROR_MESSAGE)

        var manager = FuelManager()
        manager.removeAllResponseInterceptors()

        val url = GlobalVariable.WebServiceUrls().WebServiceUrlGetImageVoucher

        val username:String =  "username=" + URLEncoder.encode(settings.username, "UTF-8")
        val filePath:String =  "&filepath=" + URLEncoder.encode(path, "UTF-8")
        val content =  username + filePath

        // This request goes through Fuel.post with no timeouts set here, and its result is read as
        // bytes rather than JSON.
        val result =
            FuelDataByteArray(
                Fuel.post(url).body(content)
                    .header("Cookie" to settings.fedAuth)
                    .response()
            ).result

        when (result) {
            is Result.Success -> {
                // A copy of the bytes is returned, so changing it leaves the result's own array
                // untouched.
                return result.value.clone()
            }
            is Result.Failure -> {
                // Failure does not throw here: no bytes are returned, which no caller takes for
                // an image or a file.
                return ByteArray(0)
            }
        }
    }

    fun showMessage(activity: Activity, error: String) {

        val pDialog: PrettyDialog = PrettyDialog(activity)
        // Touching outside the dialog does not close it, and the OK button dismisses it.
        pDialog.setCanceledOnTouchOutside(false)
        pDialog.setTitle("Perhatian!")
            .setIcon(
                R.drawable.ic_reject_float,
                R.color.colorPrimary,
                null
            ).setMessage(error)
            .addButton(
                "OK",
                R.color.pdlg_color_white,
                R.color.colorPrimary,
                object : PrettyDialogCallback {

                    override fun onClick() {
                        pDialog.dismiss()
                    }
                }
            )

        // Showing a dialog on a finishing activity can fail, so in that case the message is not
        // shown.
        if (!activity.isFinishing)
            pDialog.show()
    }
}
