/*
 * Talks to the HR web service about training invitations: it lists them, loads one invitation's
 * detail, and sends an accept or a decline. Each method builds its own FuelManager, posts a
 * hand-built URL-encoded form with the user's identifiers from settings and a cookie header, then
 * blocks for a JSON reply. A successful reply is parsed into HRTrainingModel items, one
 * HRTrainingDetail or a Boolean, and a failed request is rethrown as a plain Exception. The only
 * state the methods share is the settings values, read at request time, so they need no particular
 * call order.
 */
package com.ralrovik.hr.Module.TrainingInvitation.Service

import com.ralrovik.hr.Business.GlobalFunctions
import com.ralrovik.hr.Entities.Constants
import com.ralrovik.hr.Entities.GlobalVariable
import com.ralrovik.hr.Module.Global.Service.FuelJson
import com.ralrovik.hr.Module.TrainingInvitation.Model.HRTrainingDetail
import com.ralrovik.hr.Module.TrainingInvitation.Model.HRTrainingModel
import com.ralrovik.hr.settings
import com.github.kittinunf.fuel.android.extension.responseJson
import com.github.kittinunf.fuel.core.FuelManager
import com.github.kittinunf.fuel.core.Method
import com.github.kittinunf.result.Result

import java.net.URLEncoder

import org.threeten.bp.LocalDateTime

class HRTrainingHelper {
    /**
     * Returns every invitation for the current username and nrp. The list is filled inside the
     * response handler and returned from there by a non-local return out of the inline run. The
     * failure branch throws, so the chain needs no return after it. The call blocks until the
     * reply arrives or a timeout hits, so on Android it has to run off the main thread.
     */
    fun getHRTraining(): ArrayList<HRTrainingModel>{

         val items = arrayListOf<HRTrainingModel>()

        // A fresh FuelManager per call, so removing its default response interceptors here leaves
        // every other manager untouched.
        FuelManager().apply {
            removeAllResponseInterceptors()
        }.request(Method.POST, GlobalVariable.WebServiceUrls().WebServiceUrlGetAllInvitation)
                .run {
                    // The form body is built by hand, and each value is URL-encoded in UTF-8 so
                    // that spaces or & stay inside their own field; for example, username "a b" is
                    // sent as username=a+b.
                    var username = URLEncoder.encode(settings.username, "UTF-8")
                    var param = "username=" + username
                    var nrp = URLEncoder.encode(settings.nrp, "UTF-8")
                    param += "&nrp=" + nrp
                    // The Cookie header carries settings.fedAuth, and both timeouts come from
                    // Constants, so every request in this class shares the same limits.
                    header("Cookie" to settings.fedAuth)
                            .timeout(Constants.Constant().timeout)
                            .timeoutRead(Constants.Constant().timeoutRead)
                            .body(param)
                    // responseJson() without a handler is the blocking form; the triple it returns
                    // becomes this in the next run.
                    responseJson()
                }.run {

                    val result = FuelJson(this).result
                    when (result) {
                        is Result.Success -> {
                            try {
                                // An empty body gives an empty list, not an error.
                                if (result.value.content != "") {
                                    val jsonArr = result.value.array()

                                    // A null or empty array also leaves the list empty.
                                    if (jsonArr != null && jsonArr.length() > 0) {
                                        val iLen = jsonArr.length()

                                        for (xLoop in 0 until iLen) {
                                            val jo = jsonArr.getJSONObject(xLoop)

                                            if (jo != null) {

                                                // getString throws on a missing key and returns the
                                                // text "null" for a JSON null. Any exception here
                                                // jumps to the catch below, which ends the loop but
                                                // keeps the items already added.
                                                var BISATTEND = jo.getString("BISATTEND")
                                                var VCODE = jo.getString("VCODE")
                                                var VCOMMENTS = jo.getString("VCOMMENTS")
                                                var VNAME = jo.getString("VNAME")


                                                val DCREAstr = jo.getString("DCREA")
                                                val DEVENTstr = jo.getString("DEVENT")
                                                val DMODIstr = jo.getString("DMODI")

                                                // A missing or non-numeric value throws into the
                                                // same catch.
                                                val IID = jo.getInt("IID")
                                                val IINVTYPE = jo.getInt("IINVTYPE")
                                                val IQUOTA = jo.getInt("IQUOTA")
                                                val ISUBJECT = jo.getInt("ISUBJECT")
                                                val VCREA = jo.getString("VCREA")
                                                val VMODI = jo.getString("VMODI")
                                                val VTITLE = jo.getString("VTITLE")

                                                var bisAttend2: Boolean?
                                                bisAttend2 = null

                                                // A JSON null becomes a null flag; otherwise
                                                // toBoolean gives true only for "true" in any letter
                                                // case, so "1" or "false" both give false.
                                                if (BISATTEND != "null") bisAttend2 = BISATTEND.toBoolean()

                                                var DCREA2: LocalDateTime?
                                                DCREA2 = null
                                                var DEVENT2: LocalDateTime?
                                                DEVENT2 = null
                                                var DMODI2: LocalDateTime?
                                                DMODI2 = null

                                                // Empty date text maps to null instead of being
                                                // parsed; any other text goes to
                                                // sqlOracleDateStringToDate.
                                                if (DCREAstr != "")   DCREA2 = GlobalFunctions().sqlOracleDateStringToDate(DCREAstr)
                                                if (DEVENTstr != "")  DEVENT2 = GlobalFunctions().sqlOracleDateStringToDate(DEVENTstr)
                                                if (DMODIstr != "")   DMODI2 = GlobalFunctions().sqlOracleDateStringToDate(DMODIstr)


                                                // The arguments must follow HRTrainingModel's
                                                // constructor order: flag, code, comments, name,
                                                // then the three dates, the four ints and the three
                                                // strings.
                                                items.add(HRTrainingModel(
                                                            bisAttend2
                                                        ,VCODE
                                                        ,VCOMMENTS
                                                        ,VNAME
                                                        ,DCREA2
                                                        ,DEVENT2
                                                        ,DMODI2
                                                        ,IID
                                                        ,IINVTYPE
                                                        ,IQUOTA
                                                        ,ISUBJECT
                                                        ,VCREA
                                                        ,VMODI
                                                        ,VTITLE))
                                            }


                                        }
                                    }

                                }
                            }
                            catch (error: Exception) {
                            }

                            // This returns from getHRTraining itself, and it is also reached after
                            // a parsing exception has been caught.
                            return items
                        }
                        is Result.Failure -> {
                            val ex = result.error
                            // The underlying error is not passed on, so callers only get this
                            // message.
                            throw Exception("Gagal menambahkan Mobile Attendance")
                        }
                    }
                }


    }

    /**
     * Loads one invitation by id, sending only username and invitationId, and expects a single
     * JSON object back. HRTD stays null if the body is empty or any field read throws; the !! on
     * return then raises a NullPointerException. Callers therefore get either a filled detail or
     * an exception, never a null.
     */
    fun getDetailHRTraining(invitationID: Int): HRTrainingDetail{
        var HRTD: HRTrainingDetail? = null

        FuelManager().apply {
            removeAllResponseInterceptors()
        }.request(Method.POST, GlobalVariable.WebServiceUrls().WebServiceUrlGetInvitation)
                .run {
                    var username = URLEncoder.encode(settings.username, "UTF-8")
                    var param = "username=" + username
                    var invId = URLEncoder.encode(invitationID.toString(), "UTF-8")
                    param += "&invitationId=" + invId
                    header("Cookie" to settings.fedAuth)
                            .timeout(Constants.Constant().timeout)
                            .timeoutRead(Constants.Constant().timeoutRead)
                            .body(param)
                    responseJson()
                }.run {

                    val result = FuelJson(this).result
                    when (result) {
                        is Result.Success -> {
                            try {
                                if (result.value.content != "") {
                                    // obj() expects an object, so an array or malformed body
                                    // throws into the catch.
                                    val jsonObj = result.value.obj()



                                    // These use the same conversions as the list: a missing key
                                    // throws, and empty date text becomes null below.
                                    var DCREA = jsonObj.getString("DCREA")
                                    var DEVENT = jsonObj.getString("DEVENT")
                                    var DMODI = jsonObj.getString("DMODI")

                                    var IID = jsonObj.getInt("IID")
                                    var IINVTYPE = jsonObj.getInt("IINVTYPE")
                                    var IQUOTA = jsonObj.getInt("IQUOTA")
                                    var ISUBJECT = jsonObj.getInt("ISUBJECT")
                                    var VCREA = jsonObj.getString("VCREA")
                                    var VMODI = jsonObj.getString("VMODI")
                                    var VTITLE = jsonObj.getString("VTITLE")
                                    var VCONTENTS = jsonObj.getString("VCONTENTS")

                                    var DCREA2: LocalDateTime?
                                    DCREA2 = null
                                    var DEVENT2: LocalDateTime?
                                    DEVENT2 = null
                                    var DMODI2: LocalDateTime?
                                    DMODI2 = null

                                    if (DCREA != "")  DCREA2 = GlobalFunctions().sqlOracleDateStringToDate(DCREA)
                                    if (DEVENT != "") DEVENT2 = GlobalFunctions().sqlOracleDateStringToDate(DEVENT)
                                    if (DMODI != "")  DMODI2 = GlobalFunctions().sqlOracleDateStringToDate(DMODI)

                                    // The arguments follow HRTrainingDetail's constructor order,
                                    // with VCONTENTS last.
                                    HRTD = HRTrainingDetail(
                                              DCREA2
                                            ,DEVENT2
                                            ,DMODI2
                                            ,IID
                                            ,IINVTYPE
                                            ,IQUOTA
                                            ,ISUBJECT
                                            ,VCREA
                                            ,VMODI
                                            ,VTITLE
                                            ,VCONTENTS
                                    )
                                }
                            }
                            catch (error: Exception) {
                            }

                            // This also returns from getDetailHRTraining itself through the inline
                            // run.
                            return HRTD!!
                        }
                        is Result.Failure -> {
                            val ex = result.error
                            throw Exception("Gagal menambahkan Mobile Attendance")
                        }
                    }
                }


    }

    /**
     * Sends username, nrp and invitationId, and returns true only when the reply object holds
     * success equal to 1. An empty body, any other value, a missing key or a parse error all give
     * false; only a failed request throws.
     */
    fun acceptTraining(invitationID: Int) : Boolean {
        var isTrue = false

        FuelManager().apply {
            removeAllResponseInterceptors()
        }.request(Method.POST, GlobalVariable.WebServiceUrls().WebServiceUrlInvitationAccept)
                .run {
                    var username = URLEncoder.encode(settings.username, "UTF-8")
                    var param = "username=" + username
                    var nrp = URLEncoder.encode(settings.nrp, "UTF-8")
                    param += "&nrp=" + nrp
                    var invitationId = URLEncoder.encode(invitationID.toString(), "UTF-8")
                    param += "&invitationId=" + invitationId

                    header("Cookie" to settings.fedAuth)
                            .timeout(Constants.Constant().timeout)
                            .timeoutRead(Constants.Constant().timeoutRead)
                            .body(param)
                    responseJson()
                }.run {

                    val result = FuelJson(this).result
                    when (result) {
                        is Result.Success -> {
                            try {
                                if (result.value.content != "") {
                                    val jsonObj = result.value.obj()

                                    if (jsonObj != null) {
                                        // For example, {"success":1} gives true and {"success":0}
                                        // gives false, while {} makes getInt throw, which is
                                        // caught, so the result is false.
                                        val success = jsonObj.getInt("success")
                                        if(success == 1) isTrue = true
                                        else
                                        {
                                            isTrue = false
                                        }

                                    }
                                }
                            }
                            catch (error: Exception) {
                            }

                            return isTrue
                        }
                        is Result.Failure -> {
                            val ex = result.error
                            throw Exception("Gagal menghadiri Traininig Invitation")
                        }
                    }
                }
    }

    /**
     * Works like acceptTraining, with an added comments field carrying the caller's reason, and it
     * reads the reply the same way.
     */
    fun declineTraining(invitationID: Int, comment: String) : Boolean {
        var isTrue = false

        FuelManager().apply {
            removeAllResponseInterceptors()
        }.request(Method.POST, GlobalVariable.WebServiceUrls().WebServiceUrlInvitationDecline)
                .run {
                    var username = URLEncoder.encode(settings.username, "UTF-8")
                    var param = "username=" + username
                    var nrp = URLEncoder.encode(settings.nrp, "UTF-8")
                    param += "&nrp=" + nrp
                    var invitationId = URLEncoder.encode(invitationID.toString(), "UTF-8")
                    param += "&invitationId=" + invitationId
                    // Free text is encoded too, so "a&b=c" is sent as a%26b%3Dc and cannot add
                    // fields to the form.
                    var comments = URLEncoder.encode(comment, "UTF-8")
                    param += "&comments=" + comments
                    header("Cookie" to settings.fedAuth)
                            .timeout(Constants.Constant().timeout)
                            .timeoutRead(Constants.Constant().timeoutRead)
                            .body(param)
                    responseJson()
                }.run {

                    val result = FuelJson(this).result
                    when (result) {
                        is Result.Success -> {
                            try {
                                if (result.value.content != "") {
                                    val jsonObj = result.value.obj()

                                    if (jsonObj != null) {
                                        val success = jsonObj.getInt("success")
                                        if(success == 1) isTrue = true
                                        else
                                        {
                                            isTrue = false
                                        }

                                    }
                                }
                            }
                            catch (error: Exception) {
                            }

                            return isTrue
                        }
                        is Result.Failure -> {
                            val ex = result.error
                            // As in the other methods, the cause is dropped and only this message
                            // reaches the caller.
                            throw Exception("Gagal menolak Traininig Invitation")
                        }
                    }
                }
    }
}
