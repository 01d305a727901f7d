/*
 * Fetches the current user's item list from the service and turns each JSON object into an
 * InfoPentingModel. For every item it calls getImageInfoPenting, which reads the image from a
 * local cache file or downloads it. Both methods block on synchronous network calls, so they must
 * run off the main thread. A failed list request, or any exception while parsing, returns the list
 * built so far, which may be empty.
 */
package com.ralrovik.hr.Module.InfoPenting.Service

import android.content.Context
import com.ralrovik.hr.Business.GlobalFunctions
import com.ralrovik.hr.Entities.Constants.Constant
import com.ralrovik.hr.Entities.GlobalVariable.WebServiceUrls
import com.ralrovik.hr.Module.Global.Service.FuelDataByteArray
import com.ralrovik.hr.Module.Global.Service.FuelJson
import com.ralrovik.hr.Module.InfoPenting.Model.InfoPentingModel
import com.ralrovik.hr.settings
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.android.extension.responseJson
import com.github.kittinunf.fuel.core.FuelManager
import com.github.kittinunf.fuel.core.Method
import com.github.kittinunf.result.Result
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date

class InfoPentingHelper {
    var simpleDateFormat: SimpleDateFormat = SimpleDateFormat("dd-MMM-yyyy HH:mm:ss")

    fun getAllInfoPenting(context: Context): ArrayList<InfoPentingModel> {
        val infoPentingList = ArrayList<InfoPentingModel>()
        // A fresh manager with its response interceptors removed drops Fuel's default status
        // validation, so a non-2xx reply still reaches the Success branch.
        val manager = FuelManager()
        manager.removeAllResponseInterceptors()
        var postInfoPentings = WebServiceUrls().WebServiceUrlGetInfoPenting
        val values = "username=" + URLEncoder.encode(settings.username, "UTF-8")
        val response = manager.request(Method.POST, postInfoPentings)
                .header("Cookie" to settings.fedAuth)
                .timeout(Constant().timeout)
                .timeoutRead(Constant().timeoutRead)
                .body(values)
                .responseJson()
        val resJson = FuelJson(response).result
        when (resJson) {
            is Result.Success -> {
                var data = resJson.value

                try{
                    // An empty body leaves the list empty. A body that is not a JSON array throws
                    // in array() and is caught below, which also gives an empty list.
                    if(data.content != ""){
                        var dataArray = data.array()
                        if(dataArray.length() > 0){
                            for (i in 0..(dataArray.length()-1)) {
                                val dataObject = dataArray.getJSONObject(i)
                                // Any missing key or wrong type throws a JSONException, which ends
                                // the loop and returns the items added before it.
                                var IID = dataObject.getInt("IID")
                                var VIMGNAME = dataObject.getString("VIMGNAME")
                                var BISPBLS = dataObject.getBoolean("BISPBLS")
                                var VTITLE = dataObject.getString("VTITLE")
                                var VDESC = dataObject.getString("VDESC")
                                var DCREA = dataObject.getString("DCREA")
                                var VCREA = dataObject.getString("VCREA")
                                var DMODI = dataObject.getString("DMODI")
                                var VMODI = dataObject.getString("VMODI")
                                var DPUBLISH = dataObject.getString("DPUBLISH")
                                // Dates arrive wrapped; keep only the epoch milliseconds before the closing ")"
                                var lastIndexOfDcrea = DCREA.lastIndexOf(")")
                                var lastIndexOfDmodi = DMODI.lastIndexOf(")")
                                var lastIndexOfDpublish = DPUBLISH.lastIndexOf(")")
                                // For example "/Date(1500000000000)/" has its six-character prefix
                                // dropped and is cut at the last ")", leaving "1500000000000". A
                                // value with extra text before ")" fails toLong and ends the loop
                                // the same way a missing key does.
                                var replaceDcrea = DCREA.substring(6,lastIndexOfDcrea)
                                var replaceDmodi = DMODI.substring(6,lastIndexOfDmodi)
                                var replaceDpublish = DPUBLISH.substring(6,lastIndexOfDpublish)
                                var DCREADate = Date(replaceDcrea.toLong())
                                var DMODIDate = Date(replaceDmodi.toLong())
                                var DPUBLISHDate = Date(replaceDpublish.toLong())
                                // One image request per item runs inline, so the list call takes
                                // as long as all uncached image downloads together.
                                var IMAGEDATA = this.getImageInfoPenting(context,IID,VIMGNAME)
                                var InfoPentingModel = InfoPentingModel(
                                        IID = IID,
                                        VIMGNAME = VIMGNAME,
                                        BISPBLS = BISPBLS,
                                        VTITLE = VTITLE,
                                        VDESC = VDESC,
                                        DCREA = DCREADate,
                                        VCREA = VCREA,
                                        DMODI = DMODIDate,
                                        VMODI = VMODI,
                                        DPUBLISH = DPUBLISHDate,
                                        IMAGEDATA = IMAGEDATA
                                )
                                infoPentingList.add(InfoPentingModel)
                                // Sorting after every add keeps the list in descending DPUBLISH
                                // order at each step, so even a partial list returned from the
                                // catch is sorted.
                                if(infoPentingList.size > 1){
                                    infoPentingList.sortByDescending { it.DPUBLISH }
                                }
                            }
                        }
                    }
                    return infoPentingList
                } catch (ex : Exception){
                    return infoPentingList
                }
            }
            is Result.Failure -> {
                    // The error is not passed on, so callers see the same empty list as for an
                    // empty reply.
                    var exc = resJson.error
                    return infoPentingList
                }
            }
    }

    /**
     * Images are cached by VIMGNAME, not by id, so two items sharing a name share one file. A
     * cached file is returned without any request.
     */
    fun getImageInfoPenting(context: Context, id: Int, vtitle : String): ByteArray {
        val fileName = "infopenting_image_"+vtitle

        if (GlobalFunctions().checkFile(context, fileName)) {
            return GlobalFunctions().readByteFromFile(context, fileName)
        } else {
            val manager = FuelManager()
            manager.removeAllResponseInterceptors()
            var postInfoPentings = WebServiceUrls().WebServiceUrlGetImageInfoPenting
            var values = "username=" + URLEncoder.encode(settings.username, "UTF-8") +
            "&" + "infoPentingId=" + URLEncoder.encode(id.toString(), "UTF-8")
            val request = manager.request(Method.POST, postInfoPentings)
                    .body(values)
                    .header("Cookie" to settings.fedAuth)

            val r = FuelDataByteArray(request.response())
            var resBlob = r.result
            when (resBlob) {
                is Result.Success -> {
                    var data = resBlob.value
                    // With the validator removed, a non-2xx reply arrives as Success. Its body is
                    // returned but not cached, so the next call asks the server again.
                    if (r.response.statusCode !in 200..299) return data
                    GlobalFunctions().createLocalImageFile(context, fileName, data)
                    return data.clone()
                }
                is Result.Failure -> {
                    var error = resBlob.error
                    // A failed request returns the error's errorData bytes in place of an image
                    // and caches nothing.
                    return error.errorData
                }
            }

        }
    }
}
