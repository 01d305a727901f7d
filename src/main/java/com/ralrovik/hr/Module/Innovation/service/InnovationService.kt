/*
 * Talks to one innovation web-service endpoint. Each public method builds a URL-encoded form body
 * whose action field picks the server operation, POSTs it with a new FuelManager and the timeouts
 * from Constant, and turns the JSON reply into a model object, a status string or a flag. Data
 * moves through the shared settings object in both directions: getPeriodid, getGUID and
 * getGolongan store PERIODID, GUID and INPUT_PERMISSION there for later calls to read. So
 * getInnovation and getTotalGrade depend on getPeriodid having run, and both submit methods depend
 * on getGUID. An empty body, a transport failure or a missing JSON key is only logged and ends in
 * a null or false result.
 */
package com.ralrovik.hr.Module.Innovation.service

import android.content.Context
import android.util.Log
import android.widget.Toast

import com.ralrovik.hr.Entities.Constants.Constant
import com.ralrovik.hr.Entities.GlobalVariable
import com.ralrovik.hr.Module.Global.Service.FuelJson
import com.ralrovik.hr.Module.Innovation.Local.Model.Lampiran
import com.ralrovik.hr.Module.Innovation.Model.Grade
import com.ralrovik.hr.Module.Innovation.Model.detailModel.ATTACTHMENTSItem
import com.ralrovik.hr.Module.Innovation.Model.detailModel.Data
import com.ralrovik.hr.Module.Innovation.Model.detailModel.DetailResponse
import com.ralrovik.hr.Module.Innovation.Model.historyFlow.HistoryFlow
import com.ralrovik.hr.Module.Innovation.Model.historyFlow.ListHistoryFlow
import com.ralrovik.hr.Module.Innovation.Model.infoSect.InfoSect
import com.ralrovik.hr.Module.Innovation.Model.listInnovation.DataItem
import com.ralrovik.hr.Module.Innovation.Model.listInnovation.ListInnovation
import com.ralrovik.hr.Module.Innovation.Model.uploadLampiran.UploadLampiran
import com.ralrovik.hr.settings
import com.github.kittinunf.fuel.android.extension.responseJson
import com.github.kittinunf.fuel.core.FuelManager
import com.github.kittinunf.fuel.core.Method
import com.github.kittinunf.result.Result

import java.net.URLEncoder

/**
 * Holds only the Android context, which only getTotalGrade uses, to show a Toast. No request state
 * is kept between calls: every method creates its own FuelManager and reads its inputs from
 * settings when it is called.
 */
class InnovationService(val context: Context) {

    /**
     * Lists the user's innovation entries for the period in settings.PERIODID, filtered by the
     * given status code. Returns the parsed list, or null when the body is empty, the request
     * fails or any expected key is missing.
     */
    fun getInnovation(status:Int):ListInnovation?{
        // A new FuelManager per call means no base path or headers carry over from earlier
        // requests; the full URL is passed to request directly.
        val fm = FuelManager()
        // All methods here post to this same URL and select the server operation only through the
        // action parameter.
        var url = GlobalVariable.WebServiceUrls().webServiceUrlGetInnovation
        var param: String = ""
        param += "vnrp=" + URLEncoder.encode(settings.nrp, "UTF-8")
        param += "&vperiodid=" + URLEncoder.encode(settings.PERIODID, "UTF-8")
        param += "&action=" + URLEncoder.encode("getstatusip", "UTF-8")
        param += "&token=" + URLEncoder.encode(settings.accessToken, "UTF-8")
        // The status argument is sent as text, so 2 becomes vstatus=2.
        param += "&vstatus=" + URLEncoder.encode(status.toString(), "UTF-8")
        // The body is logged through maskToken, so the access token never reaches the log in clear
        // text.
        Log.d("url ", maskToken(param))
        // The body is sent as a form-encoded POST with the read and connect timeouts from
        // Constant, and the parsed reply is read through FuelJson's result.
        FuelJson(fm.request(Method.POST, url)
            .timeoutRead(Constant().timeoutRead)
            .timeout(Constant().timeout)
            .body(param)
            .responseJson()).result.also {
                // also is an inline function, so each return inside this lambda leaves
                // getInnovation itself. Any branch that does not return falls through to the final
                // return null.
                when (it) {
                    is Result.Success -> {
                        val data = it.value
                        // An empty body skips parsing entirely and falls through to return null,
                        // the same result as a transport failure.
                        if (data.content != "") {
                            val _DataItem = ArrayList<DataItem>()
                            try {
                                val obj = data.obj()
                                // This local status is the server's status string and shadows the
                                // method's Int parameter for the rest of the block.
                                val status = obj.getString("status")
                                val msg_resp = obj.getString("message")
                                // getJSONArray throws when data is missing or is not an array, for
                                // example an object or null. The catch below then turns that into
                                // a null result.
                                val dataList = obj.getJSONArray("data")
                                // Both redirect keys are required even though they are only copied
                                // into the result: if either is absent, the whole response is
                                // discarded.
                                val redirectForm = obj.getString("redirect_formid")
                                val redirectUrl = obj.getString("redirect_url")
                                Log.d("message review",msg_resp)
                                // Each element must carry all seven keys, and NID must be numeric
                                // for getInt. One bad element throws and discards the whole list,
                                // not just that entry.
                                for(i in 0 until dataList.length()){
                                    val nid : Int = dataList.getJSONObject(i).getInt("NID")
                                    val vperiodID = dataList.getJSONObject(i).getString("VPERIODID")
                                    val vDoc = dataList.getJSONObject(i).getString("VDOCNO")
                                    val DSubmit = dataList.getJSONObject(i).getString("DSUBMIT")
                                    val vTema = dataList.getJSONObject(i).getString("VTEMAIP")
                                    val vStatus = dataList.getJSONObject(i).getString("VSTATUS")
                                    val vGrade = dataList.getJSONObject(i).getString("VGRADE")
                                    _DataItem.add(
                                        DataItem(
                                            VDOCNO = vDoc,
                                            VSTATUS = vStatus,
                                            VPERIODID = vperiodID,
                                            NID = nid,
                                            DSUBMIT = DSubmit,
                                            VTEMAIP = vTema,
                                            VGRADE = vGrade
                                        )
                                    )
                                }
                                // An empty data array still yields a ListInnovation with an empty
                                // list, so the caller can tell "no entries" apart from a failure,
                                // which is null.
                                return ListInnovation(
                                    redirectFormid = redirectForm,
                                    redirectUrl = redirectUrl,
                                    data = _DataItem,
                                    message = msg_resp,
                                    status = status
                                )
                            } catch (e: Exception){
                                val err = e.message!!
                                // Any parse error is logged and ends in null, so callers cannot
                                // tell a malformed reply from a network error.
                                Log.d("error review innovation", err)
                                return null
                            }
                        }
                    }
                    is Result.Failure -> {
                        // A transport or HTTP failure is logged but does not return here; control
                        // continues to the null return after the block.
                        val e = it.error
                        val err = e.message.toString()
                        Log.d("error server", err)
                    }
                }
            }
        // Reached for an empty body or a transport failure.
        return null
    }
    /**
     * Asks the server for the current period id and stores it in settings.PERIODID, which
     * getInnovation and getTotalGrade send as vperiodid. Returns true only after that store;
     * returns false otherwise.
     */
    fun getPeriodid(): Boolean{
        val fm = FuelManager()
        var url = GlobalVariable.WebServiceUrls().webServiceUrlGetInnovation
        var param = ""
        param += "&action=" + URLEncoder.encode("getperiodid", "UTF-8")
        param += "&token=" + URLEncoder.encode(settings.accessToken, "UTF-8")
        Log.d("url ", maskToken(param))
        FuelJson(fm.request(Method.POST, url)
            .timeoutRead(Constant().timeoutRead)
            .timeout(Constant().timeout)
            .body(param)
            .responseJson()).result.also {
                when (it) {
                    is Result.Success -> {
                        val data = it.value
                        if (data.content != "") {
                            try {
                                val obj = data.obj()
                                val status = obj.getString("status")
                                val msg_resp = obj.getString("message")
                                // Here data must be a JSON object holding ahmhrirs021_periodid; an
                                // array or a missing key throws and leads to false.
                                val dataList = obj.getJSONObject("data")
                                val redirectForm = obj.getString("redirect_formid")
                                val redirectUrl = obj.getString("redirect_url")
                                Log.d("message review",msg_resp)
                                val periodID = dataList.getString("ahmhrirs021_periodid")
                                // The store happens only after status, message, both redirect keys
                                // and the period id have all been read. On any failure, PERIODID
                                // keeps whatever value it had before.
                                settings.PERIODID=periodID
                                return true
                            } catch (e: Exception){
                                val err = e.message!!
                                Log.d("error review", err)
                            }
                        }
                    }
                    is Result.Failure -> {
                        Log.d("error server", it.error.message.toString())
                    }
                }
            }
        // false covers an empty body, a transport failure and a parse error alike.
        return false
    }
    /**
     * Fetches the user's grade totals for the period in settings.PERIODID and wraps the three
     * values in a Grade. Returns null on an empty body, a failure or a missing key.
     */
    fun getTotalGrade():Grade?{
        val fm = FuelManager()
        var url = GlobalVariable.WebServiceUrls().webServiceUrlGetInnovation
        var param: String = ""
        param += "vnrp=" + URLEncoder.encode(settings.NRP, "UTF-8")
        param += "&vperiodid=" + URLEncoder.encode(settings.PERIODID, "UTF-8")
        param += "&action=" + URLEncoder.encode("gettotalgrade", "UTF-8")
        param += "&token=" + URLEncoder.encode(settings.accessToken, "UTF-8")
        Log.d("url ", maskToken(param))
        FuelJson(fm.request(Method.POST, url)
            .timeoutRead(Constant().timeoutRead)
            .timeout(Constant().timeout)
            .body(param)
            .responseJson()).result.also {
                when (it) {
                    is Result.Success -> {
                        val data = it.value
                        if (data.content != "") {
                            try {
                                val obj = data.obj()
                                val status = obj.getString("status")
                                val msg_resp = obj.getString("message")
                                val dataList = obj.getJSONObject("data")
                                val redirectForm = obj.getString("redirect_formid")
                                val redirectUrl = obj.getString("redirect_url")
                                Log.d("message review",msg_resp)
                                // getJSONObject throws rather than return null, so a missing data
                                // object goes to the catch, not past this if.
                                if (dataList != null){
                                    val gradeA = dataList.getString("VGRADEA")
                                    val gradeB = dataList.getString("VGRADEB")
                                    val gradeC = dataList.getString("VGRADEC")
                                    // Grade takes its values positionally in the order A, B, C,
                                    // matching VGRADEA, VGRADEB and VGRADEC.
                                    return Grade(gradeA,gradeB,gradeC)
                                }

                            } catch (e: Exception){
                                Log.d("error review", e.message.toString())
                                // This is the only place the stored context is used: a parse error
                                // is shown to the user with the exception message, as well as
                                // logged.
                                Toast.makeText(context,"Error: "+e.message,Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                    is Result.Failure -> {
                        Log.d("error server", it.error.message.toString())
                    }
                }
            }
        // Reached after an empty body, a failure or a caught parse error.
        return null
    }
    /**
     * Loads the workflow history entries for one record and returns them with the server's status,
     * message and redirect fields, or null when anything fails.
     */
    fun getIHistoryFlow(tgl:String): ListHistoryFlow?{
        val fm = FuelManager()
        var url = GlobalVariable.WebServiceUrls().webServiceUrlGetInnovation
        var param: String = ""
        param += "&action=" + URLEncoder.encode("gethistoryworkflow", "UTF-8")
        param += "&token=" + URLEncoder.encode(settings.accessToken, "UTF-8")
        // The argument is sent unchanged, apart from URL encoding, under ahmhrirs021_noreg_dtl.
        param += "&ahmhrirs021_noreg_dtl=" + URLEncoder.encode(tgl, "UTF-8")
        Log.d("url ", maskToken(param))
        FuelJson(fm.request(Method.POST, url)
            .timeoutRead(Constant().timeoutRead)
            .timeout(Constant().timeout)
            .body(param)
            .responseJson()).result.also {
                when (it) {
                    is Result.Success -> {
                        val data = it.value
                        if (data.content != "") {
                            val _dataList = ArrayList<HistoryFlow>()
                            try {
                                val obj = data.obj()
                                val status = obj.getString("status")
                                val msg_resp = obj.getString("message")
                                val dataList = obj.getJSONArray("data")
                                val redirectForm = obj.getString("redirect_formid")
                                val redirectUrl = obj.getString("redirect_url")
                                Log.d("message review history",msg_resp)
                                // Each history element must supply all seven keys, including both
                                // DCREA and DCREAS. One incomplete element throws and drops the
                                // whole result.
                                for(i in 0 until dataList.length()){
                                    val vtaskid = dataList.getJSONObject(i).getString("VTASKID")
                                    val vtaskName = dataList.getJSONObject(i).getString("VTASKNAME")
                                    val vcrea = dataList.getJSONObject(i).getString("VCREA")
                                    val vresult = dataList.getJSONObject(i).getString("VRESULT")
                                    val vcomment = dataList.getJSONObject(i).getString("VCOMMENT")
                                    val dcreas = dataList.getJSONObject(i).getString("DCREAS")
                                    val dcrea = dataList.getJSONObject(i).getString("DCREA")
                                    _dataList.add(
                                        HistoryFlow(
                                            DCREA = dcrea,
                                            DCREAS = dcreas,
                                            VTASKNAME = vtaskName,
                                            VCREA = vcrea,
                                            VRESULT = vresult,
                                            VTASKID = vtaskid,
                                            VCOMMENT = vcomment
                                        )
                                    )

                                }
                                // An empty data array returns a ListHistoryFlow with an empty list
                                // rather than null.
                                return ListHistoryFlow(
                                    redirectFormid = redirectForm,
                                    redirectUrl = redirectUrl,
                                    data = _dataList,
                                    message = msg_resp,
                                    status = status
                                )
                            } catch (e: Exception){
                                // Parse errors are logged and fall through to the null return.
                                Log.d("error review", e.message.toString())
                            }
                        }
                    }
                    is Result.Failure -> {
                        Log.d("error server", it.error.message.toString())
                    }
                }
            }
        return null
    }

    /**
     * Sends the form held in settings, plus three lists of attachments, with action=submit.
     * Returns the server's status string whatever its value, or null when no status could be read.
     * The form and employee fields come from settings, so they must be filled in before this call.
     */
    fun submitAtasan(
        lampiranAfter:ArrayList<Lampiran>,
        lampiranBefore:ArrayList<Lampiran>,
        lampiranStandarisasi:ArrayList<Lampiran>
    ):String?{
        val fm = FuelManager()
        var param = ""
        // Apart from this action value, the body matches what submitToDraft sends.
        param += "action=submit"
        // Values are URL-encoded like in the read methods above, so an '&' in a text stays in its field.
        param += "&token=" + settings.accessToken
        param += "&ahmhrirs021_nid_add=" + URLEncoder.encode(settings.NID.toString(), "UTF-8")
        param += "&ahmhrirs021_noreg_add=" + URLEncoder.encode(settings.NOREG.toString(), "UTF-8")
        param += "&ahmhrirs021_nrp_add=" + URLEncoder.encode(settings.NRP.toString(), "UTF-8")
        param += "&ahmhrirs021_tema_add=" + URLEncoder.encode(settings.TEMA.toString(), "UTF-8")
        param += "&ahmhrirs021_proses_add=" + URLEncoder.encode(settings.PROSES.toString(), "UTF-8")
        param += "&ahmhrirs021_akibat_add=" + URLEncoder.encode(settings.AKIBAT.toString(), "UTF-8")
        param += "&ahmhrirs021_quality_add=" + URLEncoder.encode(settings.QUALITY.toString(), "UTF-8")
        param += "&ahmhrirs021_cost_add=" + URLEncoder.encode(settings.COST.toString(), "UTF-8")
        param += "&ahmhrirs021_deliv_add=" + URLEncoder.encode(settings.DELIV.toString(), "UTF-8")
        param += "&ahmhrirs021_safety_add=" + URLEncoder.encode(settings.SAFETY.toString(), "UTF-8")
        param += "&ahmhrirs021_moral_add=" + URLEncoder.encode(settings.MORAL.toString(), "UTF-8")
        // GUID is the value that getGUID stores in settings; without an earlier successful
        // getGUID, whatever GUID already holds is sent.
        param += "&ahmhrirs021_guid=" + URLEncoder.encode(settings.GUID.toString(), "UTF-8")
        param += "&ahmhrirs021_area_add=" + URLEncoder.encode(settings.AREA.toString(), "UTF-8")
        param += "&ahmhrirs021_dept_add=" + URLEncoder.encode(settings.DEPNAME.toString(), "UTF-8")
        param += "&ahmhrirs021_deptid_add=" + URLEncoder.encode(settings.DEPID.toString(), "UTF-8")
        param += "&ahmhrirs021_dir_add=" + URLEncoder.encode(settings.DIRNAME.toString(), "UTF-8")
        param += "&ahmhrirs021_dirid_add=" + URLEncoder.encode(settings.DIRID.toString(), "UTF-8")
        param += "&ahmhrirs021_div_add=" + URLEncoder.encode(settings.DIVNAME.toString(), "UTF-8")
        param += "&ahmhrirs021_divid_add=" + URLEncoder.encode(settings.DIVID.toString(), "UTF-8")
        param += "&ahmhrirs021_seksi_add=" + URLEncoder.encode(settings.SECNAME.toString(), "UTF-8")
        param += "&ahmhrirs021_seksiid_add=" + URLEncoder.encode(settings.SECID.toString(), "UTF-8")
        param += "&ahmhrirs021_subdept_add=" + URLEncoder.encode(settings.SUBDEPNAME.toString(), "UTF-8")
        param += "&ahmhrirs021_subdeptid_add=" + URLEncoder.encode(settings.SUBDEPID.toString(), "UTF-8")
        param += "&ahmhrirs021_nama_add=" + URLEncoder.encode(settings.VNAMA.toString(), "UTF-8")
        param += "&ahmhrirs021_noekst_add=" + URLEncoder.encode(settings.NO_EKS.toString(), "UTF-8")


        // Each attachment adds one group of the same eight keys, so keys such as VATTCHNAME repeat
        // once per attachment and the server gets them as parallel lists. For example, two
        // after-images and one before-image give VATTCHNAME three times, with VTYPE values af, af,
        // bf.
        val sizeLampirans1 = lampiranAfter.size
        for(i in 0 until sizeLampirans1){
            param += "&VATTCHNAME=" + URLEncoder.encode(lampiranAfter.get(i).name.toString(), "UTF-8")
            param += "&VATTCHNAMEID=" + URLEncoder.encode(lampiranAfter.get(i).name_id.toString(), "UTF-8")
            param += "&VFLAG=" + URLEncoder.encode(lampiranAfter.get(i).flag.toString(), "UTF-8")
            // af marks the after list, bf the before list and std the standardisation list; the
            // key names are the same for all three.
            param += "&VTYPE=af"
            // VSEQ restarts at 1 in each list. In the example with two after-images and one
            // before-image, the sequence values are 1, 2 for af and then 1 for bf, so VTYPE and
            // VSEQ together identify an entry.
            param += "&VSEQ=" + (i + 1)
            param += "&VNOTE=" + URLEncoder.encode(lampiranAfter.get(i).note.toString(), "UTF-8")
            // VATTCHNAMEONLY carries the same name value as VATTCHNAME.
            param += "&VATTCHNAMEONLY=" + URLEncoder.encode(lampiranAfter.get(i).name.toString(), "UTF-8")
            param += "&VPATH=" + URLEncoder.encode(lampiranAfter.get(i).path.toString(), "UTF-8")
        }
        val sizeLampirans2 = lampiranBefore.size
        for(i in 0 until sizeLampirans2){
            param += "&VATTCHNAME=" + URLEncoder.encode(lampiranBefore.get(i).name.toString(), "UTF-8")
            param += "&VATTCHNAMEID=" + URLEncoder.encode(lampiranBefore.get(i).name_id.toString(), "UTF-8")
            param += "&VFLAG=" + URLEncoder.encode(lampiranBefore.get(i).flag.toString(), "UTF-8")
            // The before list uses the same key order as the after list above, with VTYPE bf.
            param += "&VTYPE=bf"
            param += "&VSEQ=" + (i + 1)
            param += "&VNOTE=" + URLEncoder.encode(lampiranBefore.get(i).note.toString(), "UTF-8")
            param += "&VATTCHNAMEONLY=" + URLEncoder.encode(lampiranBefore.get(i).name.toString(), "UTF-8")
            param += "&VPATH=" + URLEncoder.encode(lampiranBefore.get(i).path.toString(), "UTF-8")
        }
        val sizeLampirans3 = lampiranStandarisasi.size
        for(i in 0 until sizeLampirans3){
            param += "&VATTCHNAME=" + URLEncoder.encode(lampiranStandarisasi.get(i).name.toString(), "UTF-8")
            param += "&VATTCHNAMEID=" + URLEncoder.encode(lampiranStandarisasi.get(i).name_id.toString(), "UTF-8")
            param += "&VFLAG=" + URLEncoder.encode(lampiranStandarisasi.get(i).flag.toString(), "UTF-8")
            // The standardisation list is numbered on its own, starting again at VSEQ=1.
            param += "&VTYPE=std"
            param += "&VSEQ=" + (i + 1)
            param += "&VNOTE=" + URLEncoder.encode(lampiranStandarisasi.get(i).note.toString(), "UTF-8")
            param += "&VATTCHNAMEONLY=" + URLEncoder.encode(lampiranStandarisasi.get(i).name.toString(), "UTF-8")
            param += "&VPATH=" + URLEncoder.encode(lampiranStandarisasi.get(i).path.toString(), "UTF-8")
        }

        var url = GlobalVariable.WebServiceUrls().webServiceUrlGetInnovation
        // Only the body is masked. The response is logged in full a few lines below.
        Log.d("url submit", maskToken(param))
        FuelJson(fm.request(Method.POST, url)
            .timeoutRead(Constant().timeoutRead)
            .timeout(Constant().timeout)
            .body(param)
            .responseJson()).result.also {
                when (it) {
                    is Result.Success -> {
                        val data = it.value
                        if (data.content != "") {
                            // The raw reply is logged before parsing, so it is visible in the log
                            // even when parsing then fails.
                            Log.d("response submit",data.content)
                            try {
                                val obj = data.obj()
                                val status = obj.getString("status")
                                val msg_resp = obj.getString("message")
                                val redirectForm = obj.getString("redirect_formid")
                                val redirectUrl = obj.getString("redirect_url")
                                Log.d("message review",obj.toString())
                                Log.d("message review", status)
                                // The status is returned without being checked; the caller decides
                                // what a given status value means.
                                return status
                            } catch (e: Exception){
                                Log.d("error server", e.message.toString())
                            }
                        }
                    }
                    is Result.Failure -> {
                        Log.d("error server2", it.error.message.toString())
                    }
                }
            }
        // null means no status could be read: an empty body, a transport failure or a missing key.
        return null

    }
    /**
     * Asks the server for a new GUID and stores it in settings.GUID for the submit and draft calls
     * to send. Returns true on success and null otherwise; it never returns false.
     */
    fun getGUID():Boolean?{
        val fm = FuelManager()
        var param = ""
        param += "action=getguid"
        param += "&token=" + settings.accessToken
        var url = GlobalVariable.WebServiceUrls().webServiceUrlGetInnovation
        Log.d("url submit", maskToken(param))
        FuelJson(fm.request(Method.POST, url)
            .timeoutRead(Constant().timeoutRead)
            .timeout(Constant().timeout)
            .body(param)
            .responseJson()).result.also {
                when (it) {
                    is Result.Success -> {
                        val data = it.value
                        if (data.content != "") {
                            Log.d("response submit",data.content)
                            try {
                                val dataObj = data.obj()
                                // The GUID is read from data.ahmhrirs021_guid; a missing data
                                // object or key goes to the catch.
                                var dataList = dataObj.getJSONObject("data")
                                var guid = dataList.getString("ahmhrirs021_guid")
                                // settings.GUID is overwritten only on success; on failure, the
                                // previous GUID stays in place.
                                settings.GUID=guid
                                return true
                            } catch (e: Exception){
                                Log.d("error server", e.message.toString())
                            }
                        }
                    }
                    is Result.Failure -> {
                        Log.d("error server2", it.error.message.toString())
                    }
                }
            }
        // null covers every non-success path here.
        return null
    }
    /**
     * Reads the user's input permission for the NRP in settings and stores it as an Int in
     * settings.INPUT_PERMISSION. Returns true on success and null otherwise, never false.
     */
    fun getGolongan():Boolean?{
        val fm = FuelManager()
        var param = ""
        param += "action=getgolonganuser"
        param += "&token=" + settings.accessToken
        param += "&vnrp=" + settings.NRP

        var url = GlobalVariable.WebServiceUrls().webServiceUrlGetInnovation
        Log.d("url submit", maskToken(param))
        FuelJson(fm.request(Method.POST, url)
            .timeoutRead(Constant().timeoutRead)
            .timeout(Constant().timeout)
            .body(param)
            .responseJson()).result.also {
                when (it) {
                    is Result.Success -> {
                        val data = it.value
                        if (data.content != "") {
                            Log.d("response submit",data.content)
                            try {
                                val dataObj = data.obj()
                                var dataList = dataObj.getJSONObject("data")
                                var golongan = dataList.getString("vinputpermission")
                                // toInt turns "2" into 2, but a non-numeric value such as "A"
                                // throws NumberFormatException. The catch logs it, so
                                // INPUT_PERMISSION keeps its old value and the method returns
                                // null.
                                settings.INPUT_PERMISSION= golongan.toInt()
                                return true

                            } catch (e: Exception){
                                Log.d("error server", e.message.toString())
                            }
                        }
                    }
                    is Result.Failure -> {
                        Log.d("error server2", it.error.message.toString())
                    }
                }
            }
        // Reached after an empty body, a failure or any parse or number-format error.
        return null
    }
    /**
     * Uploads the file held in settings.VFILE, described by VNAME, VFLAG, VNOTE and VTYPE, each
     * URL-encoded.
     */
    fun uploadImage():UploadLampiran?{
        val fm = FuelManager()
        var param = ""
        param += "action=upload"
        param += "&token=" + settings.accessToken
        // VFILE must be set before this call; it is URL-encoded in full into the body.
        param += "&vfile=" + URLEncoder.encode(settings.VFILE, "UTF-8")
        param += "&vname=" + URLEncoder.encode(settings.VNAME.toString(), "UTF-8")
        param += "&vflag=" + URLEncoder.encode(settings.VFLAG.toString(), "UTF-8")
        param += "&vnote=" + URLEncoder.encode(settings.VNOTE.toString(), "UTF-8")
        param += "&vtype=" + URLEncoder.encode(settings.VTYPE.toString(), "UTF-8")

        var url = GlobalVariable.WebServiceUrls().webServiceUrlGetInnovation
        Log.d("url upload", maskToken(param))
        FuelJson(fm.request(Method.POST, url)
            .timeoutRead(Constant().timeoutRead)
            .timeout(Constant().timeout)
            .body(param)
            .responseJson()).result.let {
                // let is inline like also, so the returns in this block leave uploadImage
                // directly.
                when (it) {
                    is Result.Success -> {
                        val data = it.value
                        if (data.content != "") {
                            try {
                                val obj = data.obj()
                                val status = obj.getString("status")
                                val msg_resp = obj.getString("message")
                                val redirectForm = obj.getString("redirect_formid")
                                val redirectUrl = obj.getString("redirect_url")
                                val dataList = obj.getJSONObject("data")
                                // VFILE and VNAME are cleared once the top-level keys and the data
                                // object have been read, but before the nine data fields are read.
                                // If one of those fields is missing, the pending file is already
                                // cleared and the method still returns null. An earlier failure
                                // leaves both values set.
                                settings.VFILE=""
                                settings.VNAME=""
                                Log.d("Data upload",dataList.toString())
                                Log.d("Status upload",status)
                                val vnote = dataList.getString("VNOTE")
                                val vattchname = dataList.getString("VATTCHNAME")
                                val vattchnameonly = dataList.getString("VATTCHNAMEONLY")
                                val vseq = dataList.getString("VSEQ")
                                val vflag = dataList.getString("VFLAG")
                                val vtype = dataList.getString("VTYPE")
                                val vfile = dataList.getString("VFILE")
                                val vattchnameId = dataList.getString("VATTCHNAMEID")
                                val vpath = dataList.getString("VPATH")
                                Log.d("FILE UPLOAD",vtype)
                                // The result is built from the server's echo of the upload,
                                // including its VSEQ and VPATH, not from the values that were
                                // sent.
                                return UploadLampiran(
                                    VNOTE = vnote,
                                    VATTCHNAME = vattchname,
                                    VATTCHNAMEONLY = vattchnameonly,
                                    VATTCHNAMEID = vattchnameId,
                                    VSEQ = vseq,
                                    VFLAG = vflag,
                                    VTYPE = vtype,
                                    VFILE = vfile,
                                    VPATH = vpath
                                )
                            } catch (e: Exception){
                                Log.d("error review", e.message.toString())
                            }
                        }else{
                            // This branch is reached only when the body is empty, so the log line
                            // carries an empty message.
                            Log.d("error upload", data.content)
                        }
                    }
                    is Result.Failure -> {
                        Log.d("error server", it.error.message.toString())
                    }
                }
            }
        // null covers an empty body, a transport failure and any missing key.
        return null
    }
    /**
     * Saves the same form and attachment lists as submitAtasan but with action=draft. Returns the
     * server's status string, or null when no status could be read.
     */
    fun submitToDraft(
        lampiranAfter:ArrayList<Lampiran>,
        lampiranBefore:ArrayList<Lampiran>,
        lampiranStandarisasi:ArrayList<Lampiran>
    ):String?{
        val fm = FuelManager()
        var param = ""
        // The draft and submit bodies differ only in this action value and in the key order within
        // each after-list group.
        param += "action=draft"
        param += "&token=" + settings.accessToken
        param += "&ahmhrirs021_nid_add=" + URLEncoder.encode(settings.NID.toString(), "UTF-8")
        param += "&ahmhrirs021_noreg_add=" + URLEncoder.encode(settings.NOREG.toString(), "UTF-8")
        param += "&ahmhrirs021_nrp_add=" + URLEncoder.encode(settings.NRP.toString(), "UTF-8")
        param += "&ahmhrirs021_tema_add=" + URLEncoder.encode(settings.TEMA.toString(), "UTF-8")
        param += "&ahmhrirs021_proses_add=" + URLEncoder.encode(settings.PROSES.toString(), "UTF-8")
        param += "&ahmhrirs021_akibat_add=" + URLEncoder.encode(settings.AKIBAT.toString(), "UTF-8")
        param += "&ahmhrirs021_quality_add=" + URLEncoder.encode(settings.QUALITY.toString(), "UTF-8")
        param += "&ahmhrirs021_cost_add=" + URLEncoder.encode(settings.COST.toString(), "UTF-8")
        param += "&ahmhrirs021_deliv_add=" + URLEncoder.encode(settings.DELIV.toString(), "UTF-8")
        param += "&ahmhrirs021_safety_add=" + URLEncoder.encode(settings.SAFETY.toString(), "UTF-8")
        param += "&ahmhrirs021_moral_add=" + URLEncoder.encode(settings.MORAL.toString(), "UTF-8")
        param += "&ahmhrirs021_guid=" + URLEncoder.encode(settings.GUID.toString(), "UTF-8")
        param += "&ahmhrirs021_area_add=" + URLEncoder.encode(settings.AREA.toString(), "UTF-8")
        param += "&ahmhrirs021_dept_add=" + URLEncoder.encode(settings.DEPNAME.toString(), "UTF-8")
        param += "&ahmhrirs021_deptid_add=" + URLEncoder.encode(settings.DEPID.toString(), "UTF-8")
        param += "&ahmhrirs021_dir_add=" + URLEncoder.encode(settings.DIRNAME.toString(), "UTF-8")
        param += "&ahmhrirs021_dirid_add=" + URLEncoder.encode(settings.DIRID.toString(), "UTF-8")
        param += "&ahmhrirs021_div_add=" + URLEncoder.encode(settings.DIVNAME.toString(), "UTF-8")
        param += "&ahmhrirs021_divid_add=" + URLEncoder.encode(settings.DIVID.toString(), "UTF-8")
        param += "&ahmhrirs021_seksi_add=" + URLEncoder.encode(settings.SECNAME.toString(), "UTF-8")
        param += "&ahmhrirs021_seksiid_add=" + URLEncoder.encode(settings.SECID.toString(), "UTF-8")
        param += "&ahmhrirs021_subdept_add=" + URLEncoder.encode(settings.SUBDEPNAME.toString(), "UTF-8")
        param += "&ahmhrirs021_subdeptid_add=" + URLEncoder.encode(settings.SUBDEPID.toString(), "UTF-8")
        param += "&ahmhrirs021_nama_add=" + URLEncoder.encode(settings.VNAMA.toString(), "UTF-8")
        param += "&ahmhrirs021_noekst_add=" + URLEncoder.encode(settings.NO_EKS.toString(), "UTF-8")


        // The after-list keys are appended in a different order than in submitAtasan, but each
        // attachment still gets the same eight keys with the same values.
        val sizeLampirans1 = lampiranAfter.size
        for(i in 0 until sizeLampirans1){
            param += "&VNOTE=" + URLEncoder.encode(lampiranAfter.get(i).note.toString(), "UTF-8")
            param += "&VATTCHNAME=" + URLEncoder.encode(lampiranAfter.get(i).name.toString(), "UTF-8")
            param += "&VATTCHNAMEONLY=" + URLEncoder.encode(lampiranAfter.get(i).name.toString(), "UTF-8")
            param += "&VATTCHNAMEID=" + URLEncoder.encode(lampiranAfter.get(i).name_id.toString(), "UTF-8")
            param += "&VSEQ=" + (i + 1)
            param += "&VFLAG=" + URLEncoder.encode(lampiranAfter.get(i).flag.toString(), "UTF-8")
            param += "&VTYPE=af"
            param += "&VPATH=" + URLEncoder.encode(lampiranAfter.get(i).path.toString(), "UTF-8")

        }
        val sizeLampirans2 = lampiranBefore.size
        // The before list follows the same order as in submitAtasan, with VTYPE bf and VSEQ
        // counting from 1.
        for(i in 0 until sizeLampirans2){
            param += "&VATTCHNAME=" + URLEncoder.encode(lampiranBefore.get(i).name.toString(), "UTF-8")
            param += "&VATTCHNAMEID=" + URLEncoder.encode(lampiranBefore.get(i).name_id.toString(), "UTF-8")
            param += "&VFLAG=" + URLEncoder.encode(lampiranBefore.get(i).flag.toString(), "UTF-8")
            param += "&VTYPE=bf"
            param += "&VSEQ=" + (i + 1)
            param += "&VNOTE=" + URLEncoder.encode(lampiranBefore.get(i).note.toString(), "UTF-8")
            param += "&VATTCHNAMEONLY=" + URLEncoder.encode(lampiranBefore.get(i).name.toString(), "UTF-8")
            param += "&VPATH=" + URLEncoder.encode(lampiranBefore.get(i).path.toString(), "UTF-8")
        }
        val sizeLampirans3 = lampiranStandarisasi.size
        // The standardisation entries are tagged std and numbered from 1 independently of the
        // other two lists.
        for(i in 0 until sizeLampirans3){
            param += "&VATTCHNAME=" + URLEncoder.encode(lampiranStandarisasi.get(i).name.toString(), "UTF-8")
            param += "&VATTCHNAMEID=" + URLEncoder.encode(lampiranStandarisasi.get(i).name_id.toString(), "UTF-8")
            param += "&VFLAG=" + URLEncoder.encode(lampiranStandarisasi.get(i).flag.toString(), "UTF-8")
            param += "&VTYPE=std"
            param += "&VSEQ=" + (i + 1)
            param += "&VNOTE=" + URLEncoder.encode(lampiranStandarisasi.get(i).note.toString(), "UTF-8")
            param += "&VATTCHNAMEONLY=" + URLEncoder.encode(lampiranStandarisasi.get(i).name.toString(), "UTF-8")
            param += "&VPATH=" + URLEncoder.encode(lampiranStandarisasi.get(i).path.toString(), "UTF-8")

        }

        var url = GlobalVariable.WebServiceUrls().webServiceUrlGetInnovation
        Log.d("url submit", maskToken(param))
        FuelJson(fm.request(Method.POST, url)
            .timeoutRead(Constant().timeoutRead)
            .timeout(Constant().timeout)
            .body(param)
            .responseJson()).result.also {
                when (it) {
                    is Result.Success -> {
                        val data = it.value
                        if (data.content != "") {
                            Log.d("response submit",data.content)
                            try {
                                val obj = data.obj()
                                val status = obj.getString("status")
                                val msg_resp = obj.getString("message")
                                val redirectForm = obj.getString("redirect_formid")
                                val redirectUrl = obj.getString("redirect_url")
                                Log.d("message review",obj.toString())
                                Log.d("message review", status)
                                // The status is returned as received; a rejected draft is not
                                // turned into null here.
                                return status
                            } catch (e: Exception){
                                Log.d("error server", e.message.toString())
                            }
                        }
                    }
                    is Result.Failure -> {
                        Log.d("error server2", it.error.message.toString())
                    }
                }
            }
        // Reached after an empty body, a transport failure or a missing key.
        return null

    }
    /**
     * Fetches the employee's organisational details (area, section, department, division,
     * directorate) and returns them only when the server's status is "1"; in every other case it
     * returns null.
     */
    fun getInfoSection():InfoSect?{

        val fm = FuelManager()
        var param: String = ""
        // Here the token is the first parameter, so maskToken's pattern still matches it at the
        // start of the body.
        param += "token=" + URLEncoder.encode(settings.accessToken, "UTF-8")
        param += "&action=" + URLEncoder.encode("getinfosect", "UTF-8")
        var url = GlobalVariable.WebServiceUrls().webServiceUrlGetInnovation
        Log.d("paramter info set", maskToken(param))
        // The URL is logged unmasked; the token travels only in the body.
        Log.d("url infoset", url)
        FuelJson(fm.request(Method.POST, url)
            .timeoutRead(Constant().timeoutRead)
            .timeout(Constant().timeout)
            .body(param)
            .responseJson()).result.let {
                when (it) {
                    is Result.Success -> {
                        val data = it.value
                        Log.d("info set acccess", data.content)
                        if (data.content != "") {
                            try {
                                val dataObject = data.obj()
                                val code = dataObject.getString("status")
                                val msg = dataObject.getString("message")
                                val dataList = dataObject.getJSONObject("data")
                                // The fields are nested one level down, at data.infoSect, and
                                // every one of the seventeen keys must be present.
                                val infoSection = dataList.getJSONObject("infoSect")
                                // status is compared as text. Android's getString turns a numeric
                                // 1 into "1", so a number and a string both pass.
                                if (code == "1"){
                                    return InfoSect(
                                        vDSUBMITTED = infoSection.getString("VDSUBMITTED"),
                                        nRP = infoSection.getString("NRP"),
                                        aREADESC = infoSection.getString("AREADESC"),
                                        aREA = infoSection.getString("AREA"),
                                        vNAMA = infoSection.getString("VNAMA"),
                                        sECID = infoSection.getString("SEC_ID"),
                                        sECNAME = infoSection.getString("SEC_NAME"),
                                        sUBDEPTNAME = infoSection.getString("SUBDEPT_NAME"),
                                        sUBDEPTID = infoSection.getString("SUBDEPT_ID"),
                                        dEPTID = infoSection.getString("DEPT_ID"),
                                        dEPTNAME = infoSection.getString("DEPT_NAME"),
                                        dIVID = infoSection.getString("DIV_ID"),
                                        dIVNAME = infoSection.getString("DIV_NAME"),
                                        dIRNAME = infoSection.getString("DIR_NAME"),
                                        dIRID = infoSection.getString("DIR_ID"),
                                        eMPSTAT = infoSection.getString("EMP_STAT"),
                                        sECTYPE = infoSection.getString("SECTYPE"),
                                    )
                                }else{
                                    // Any status other than "1" is only logged and falls through
                                    // to the null return.
                                    Log.d("data info set", "rudi")
                                }
                            } catch (e: Exception){
                                Log.d("error infoset", e.message.toString())
                            }
                        } else {
                            // An empty body is logged and also ends in null.
                            Log.d("info set", "False")
                        }
                    }
                    is Result.Failure -> {
                        Log.d("error server", it.error.message.toString())
                    }
                }
            }
        // Reached after a non-"1" status, an empty body, a parse error or a transport failure.
        return null
    }


    /**
     * Loads the full detail of one record, including its attachment list, and maps it into
     * DetailResponse. Returns null on an empty body, a failure or any missing key.
     */
    fun getDetail(id:String): DetailResponse? {
        val fm = FuelManager()
        var url = GlobalVariable.WebServiceUrls().webServiceUrlGetInnovation
        var param: String = ""
        param += "token=" + URLEncoder.encode(settings.accessToken, "UTF-8")
        param += "&ahmhrirs021_vnrp=" + URLEncoder.encode(settings.NRP, "UTF-8")
        // The id argument is sent as ahmhrirs021_vnoreg together with the user's NRP from
        // settings.
        param += "&ahmhrirs021_vnoreg=" + URLEncoder.encode(id, "UTF-8")
        param += "&action=" + URLEncoder.encode("getdetip", "UTF-8")

        Log.d("url ", maskToken(param))
        FuelJson(fm.request(Method.POST, url)
            .timeoutRead(Constant().timeoutRead)
            .timeout(Constant().timeout)
            .body(param)
            .responseJson()).result.also {
                when (it) {
                    is Result.Success -> {
                        val data = it.value
                        Log.d("message detail", data.content)
                        if (data.content != "") {
                            // The list is filled inside the try block; if an exception is thrown
                            // partway through, the partial list is thrown away together with the
                            // rest of the result.
                            val atts = ArrayList<ATTACTHMENTSItem>()
                            try {
                                val obj = data.obj()
                                val status = obj.getString("status")
                                val msg_resp = obj.getString("message")
                                val dataList = obj.getJSONObject("data")
                                val redirectForm = obj.getString("redirect_formid")
                                val redirectUrl = obj.getString("redirect_url")
                                val vprocess = dataList.getString("VPROCESS")
                                val vimpact = dataList.getString("VIMPACT")
                                val vqualiyt = dataList.getString("VQUALITY")
                                val vcost = dataList.getString("VCOST")
                                val vdelivery = dataList.getString("VDELIVERY")
                                val vsafety = dataList.getString("VSAFETY")
                                val vmoral = dataList.getString("VMORAL")
                                val vgradeSup = dataList.getString("VGRADESUP")
                                val vgrade = dataList.getString("VGRADE")
                                val vtema = dataList.getString("VTEMAIP")
                                val vCommentSup = dataList.getString("VCOMMENTSUP")
                                val vCommentIC = dataList.getString("VCOMMENTIC")
                                val nid = dataList.getString("NID")
                                val vNoDoc = dataList.getString("VNODOC")
                                val vWfGuid = dataList.getString("VWFGUID")
                                val vphone = dataList.getString("VPHONE")
                                // The key is read with the spelling ATTACTHMENTS exactly; a reply
                                // without it throws and gives null.
                                val attachments = dataList.getJSONArray("ATTACTHMENTS")
                                Log.d("message detail",msg_resp)
                                for(i in 0 until attachments.length()){
                                    val attachment = attachments.getJSONObject(i);
                                    val nodoc = attachment.getString("XIP_VNODOC")
                                    // NBEFAFT and NSEQ are read with getInt, which also accepts
                                    // numeric strings such as "2". Non-numeric text throws and
                                    // ends in null.
                                    val befaft = attachment.getInt("NBEFAFT")
                                    val nseq = attachment.getInt("NSEQ")
                                    val vcond = attachment.getString("VCOND")
                                    val vname = attachment.getString("VATTCHNAMEID")
                                    val vfile = attachment.getString("VFILE")
                                    val vPath = attachment.getString("VPATH")
                                    atts.add(
                                        ATTACTHMENTSItem(
                                            xIPVNODOC = nodoc,
                                            vCOND = vcond,
                                            nSEQ = nseq,
                                            nBEFAFT = befaft,
                                            vATTCHNAMEID = vname,
                                            vFILE = vfile,
                                            vPATH = vPath
                                        )
                                    )
                                }
                                // vPERIODID is not taken from the response. VNODOC is stored as
                                // vNOREG and VWFGUID as vGIUD.
                                val data_res = Data(
                                    vPROCESS = vprocess,
                                    vSAFETY = vsafety,
                                    vQUALITY = vqualiyt,
                                    vIMPACT = vimpact,
                                    vGRADESUP = vgradeSup,
                                    vMORAL =  vmoral,
                                    aTTACTHMENTS =  atts,
                                    vGRADE = vgrade,
                                    vDELIVERY = vdelivery,
                                    vCOST = vcost,
                                    vPERIODID = "",
                                    vTEMAIP = vtema,
                                    vCOMMENTSUP = vCommentSup,
                                    vCOMMENTIC = vCommentIC,
                                    vNID = nid,
                                    vNOREG = vNoDoc,
                                    vGIUD = vWfGuid,
                                    vPhone = vphone
                                )
                                // The status is returned without being checked, so a reply with a
                                // non-success status but a complete data object still produces a
                                // DetailResponse.
                                return DetailResponse(
                                    redirectFormid = redirectForm,
                                    redirectUrl = redirectUrl,
                                    data = data_res,
                                    message = msg_resp,
                                    status = status
                                )
                            } catch (e: Exception){
                                Log.d("error detail", e.message.toString())
                            }
                        }
                    }
                    is Result.Failure -> {
                        Log.d("error server", it.error.message.toString())
                    }
                }
            }
        // Reached after an empty body, a transport failure or a parse error.
        return null
    }

    // hides the access token before request parameters are logged
    private fun maskToken(param: String): String {
        // Replaces everything from token= up to the next '&' or the end of the string. For
        // example, vnrp=1&token=abc&x=2 becomes vnrp=1&token=***&x=2, and a body ending in
        // token=abc ends in token=***.
        return param.replace(Regex("token=[^&]*"), "token=***")
    }
}
