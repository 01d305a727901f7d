/*
 * Fetches and submits ticket data for settings.username by posting URL-encoded forms to web
 * service endpoints and turning the JSON replies into model objects. Every method of TicketHelper
 * follows the same path. It builds a fresh FuelManager, encodes the username and any arguments
 * into a form body, and sends it with settings.fedAuth as the Cookie header. It then wraps the
 * reply in FuelJson and branches on the Result. Success bodies are parsed with org.json, and any
 * parse exception is replaced by the localized fetch-failure message. No state is kept between
 * calls, so the methods may run in any order, but each one blocks while its request runs.
 */
package com.ralrovik.hr.Module.TicketByUser.Service

import android.util.Log
import com.ralrovik.hr.Business.GlobalFunctions
import com.ralrovik.hr.Entities.Constants.Constant
import com.ralrovik.hr.Entities.GlobalVariable
import com.ralrovik.hr.Entities.GlobalVariable.ResponseWebService
import com.ralrovik.hr.Module.Global.Service.FuelJson
import com.ralrovik.hr.Module.TicketByUser.Model.DataTicketDetailModel
import com.ralrovik.hr.Module.TicketByUser.Model.DataTicketModel
import com.ralrovik.hr.Module.TicketByUser.Model.ReviewRootClass
import com.ralrovik.hr.Module.TicketByUser.Model.ReviewSubClass
import com.ralrovik.hr.Module.TicketByUser.Model.TicketAsset
import com.ralrovik.hr.Module.TicketByUser.Model.TicketDetailModel
import com.ralrovik.hr.Module.TicketByUser.Model.TicketHardware
import com.ralrovik.hr.Module.TicketByUser.Model.TicketHostname
import com.ralrovik.hr.Module.TicketByUser.Model.TicketInitialDetail
import com.ralrovik.hr.Module.TicketByUser.Model.TicketModel
import com.ralrovik.hr.Module.TicketByUser.Model.TicketReviewModel
import com.ralrovik.hr.Module.TicketByUser.Model.TicketService
import com.ralrovik.hr.R
import com.ralrovik.hr.mResources
import com.ralrovik.hr.settings
import com.github.kittinunf.fuel.android.extension.responseJson
import com.github.kittinunf.fuel.core.FuelManager
import com.github.kittinunf.fuel.core.Method
import com.github.kittinunf.result.Result
import java.net.URLEncoder
import org.json.JSONArray
import org.threeten.bp.LocalDateTime

/**
 * Holds no fields, so a new instance per call and a shared one behave the same; every call reads
 * its endpoint, timeouts and credentials afresh from GlobalVariable.WebServiceUrls, Constant and
 * settings.
 */
class TicketHelper {
    /**
     * Posts only the encoded username and expects an object with status, message, redirect_url,
     * redirect_formid and a data array of ticket rows. Each row is mapped to a DataTicketModel in
     * server order. A missing key or an unparseable value anywhere aborts the whole list with the
     * fetch-failure message, and no partial list is returned.
     */
    fun getAllTicket(): TicketModel {
        var result: TicketModel? = null
        // A new manager per call keeps interceptor changes from reaching other requests; removing
        // its response interceptors means the manager adds no response processing of its own
        // before FuelJson reads the result.
        val fuelManager = FuelManager()
        fuelManager.removeAllResponseInterceptors()

        // WebServiceUrls is constructed on each call and only this one property is read; every
        // method picks its own endpoint the same way.
        val URL = GlobalVariable.WebServiceUrls().WebServiceUrlGetAllTicket

        // URLEncoder applies form encoding, so a username such as "a b&c" is sent as "a+b%26c" and
        // cannot spill into a second field.
        val paramaterfuel = "username=" + URLEncoder.encode(settings.username, "UTF-8")


        // responseJson() with no handler runs the request on the calling thread and returns once
        // the reply or a timeout arrives, so this method must not be called on Android's main
        // thread.
        val fuelInstance = fuelManager.request(Method.POST, URL)
            .header("Cookie" to settings.fedAuth)
            .timeout(Constant().timeout)
            .timeoutRead(Constant().timeoutRead)
            .body(paramaterfuel)
            .responseJson()

        // FuelJson receives the whole response triple, and its result is what the branches below
        // inspect.
        val fuelResult = FuelJson(fuelInstance).result

        // Only two branches exist: Success parses the body, and Failure ends the call with a fixed
        // message rather than the error's text.
        when (fuelResult) {
            is Result.Success -> {
                val json = fuelResult.value
                // A reply with no text skips parsing entirely, which here leaves result null.
                if (json.content != "") {
                    // Filled row by row; if any row throws, the partly filled list is discarded
                    // along with the exception.
                    val listOfResult = arrayListOf<DataTicketModel>()
                    try {
                        val data = json.obj()
                        if (data != null) {

                            // getInt also accepts a numeric string such as "1", but a non-numeric
                            // status throws and is reported as a fetch failure.
                            val status = data.getInt("status")
                            val message = data.getString("message")
                            val redirectURL = data.getString("redirect_url")
                            val redirectformID = data.getString("redirect_formid")



                            // Each element must be an object; a plain value makes getJSONObject
                            // throw and fails the whole call.
                            val ticketDataArray = data.getJSONArray("data")


                            if (ticketDataArray != null) {
                                for (index in 0 until ticketDataArray.length()) {
                                    // Rows are read in array order, so the returned list keeps the
                                    // server's ordering.
                                    val aData = ticketDataArray.getJSONObject(index)

                                    val mVarea = aData.getString("VAREA")
                                    val mVsrnno = aData.getString("VSRNNO")
                                    val mVnrpreq = aData.getString("VNRPREQ")
                                    val mVcaseType = aData.getString("VCASETYPE")
                                    val mVsummary = aData.getString("VSUMMARY")
                                    // VSTATUS is the only row field read as a number; the others
                                    // stay as the text the server sent.
                                    val mVstatus = aData.getInt("VSTATUS")
                                    val mVstatusvalue = aData.getString("VSTATUSVALUE")
                                    val mVcurassgn = aData.getString("VCURASSGN")
                                    val mVcc = aData.getString("VCC")

                                    // Six date fields arrive as text. A JSON null comes back from
                                    // getString as the four-letter string "null", which is why
                                    // each one is compared with "null" before conversion.
                                    val momcreated = aData.getString("DCREATED")
                                    val mobeginef = aData.getString("DBEGINEFF")
                                    val moendeff = aData.getString("DENDEFF")
                                    val rmdisplay = aData.getString("DCREATED_DISP")
                                    val mbeginefdisplay = aData.getString("DBEGINEFF_DISP")
                                    val mdisplayendeffdisp = aData.getString("DENDEFF_DISP")
                                    var mcreated: LocalDateTime? = null
                                    var mbeginef: LocalDateTime? = null
                                    var mendeff: LocalDateTime? = null

                                    var mcreateddisplay: LocalDateTime? = null
                                    var mcbeginefdisplay: LocalDateTime? = null
                                    var mdisplayendeff: LocalDateTime? = null


                                    // Example: a null DENDEFF gives moendeff "null", so the
                                    // conversion is skipped and mendeff stays null, while a filled
                                    // DCREATED goes through sqlOracleDateStringToDate. Any
                                    // exception from that conversion is caught below and fails the
                                    // whole fetch.
                                    if (momcreated != "null")
                                        mcreated = GlobalFunctions().sqlOracleDateStringToDate(momcreated)
                                    if (mobeginef != "null")
                                        mbeginef = GlobalFunctions().sqlOracleDateStringToDate(mobeginef)
                                    if (moendeff != "null")
                                        mendeff = GlobalFunctions().sqlOracleDateStringToDate(moendeff)
                                    if (rmdisplay != "null")
                                        mcreateddisplay = GlobalFunctions().sqlOracleDateStringToDate(rmdisplay)
                                    if (mbeginefdisplay != "null")
                                        mcbeginefdisplay = GlobalFunctions().sqlOracleDateStringToDate(mbeginefdisplay)
                                    if (mdisplayendeffdisp != "null")
                                        mdisplayendeff = GlobalFunctions().sqlOracleDateStringToDate(mdisplayendeffdisp)

                                    // Argument order must match DataTicketModel's constructor: VCC
                                    // follows the three parsed dates, and the three display dates
                                    // come last.
                                    listOfResult.add(
                                        DataTicketModel(
                                            mVarea,
                                            mVsrnno,
                                            mVnrpreq,
                                            mVcaseType,
                                            mVsummary,
                                            mVstatus,
                                            mVstatusvalue,
                                            mVcurassgn,
                                            mcreated,
                                            mbeginef,
                                            mendeff,
                                            mVcc,
                                            mcreateddisplay,
                                            mcbeginefdisplay,
                                            mdisplayendeff
                                        )
                                    )
                                }
                            }

                            // Built even when the data array holds no rows, so an empty ticket
                            // list still returns a TicketModel carrying status and message.
                            result = TicketModel(
                                status,
                                message,
                                redirectURL,
                                redirectformID,
                                listOfResult
                            )
                        }
                    } catch (e: Exception)
                    {
                        // Every parse error, whether a missing key, a wrong type or a bad date,
                        // surfaces with the same localized message from mResources.
                        throw Exception(mResources.getString(com.ralrovik.hr.R.string.error_failed_fetch_data))
                    }
                }
            }
            is Result.Failure -> {
                val ex = fuelResult.error
                throw Exception("Tiket tidak ditemukan")
            }
        }
        // Null here only when the body was empty; the assertion then throws a NullPointerException
        // to the caller instead of returning.
        return result!!
    }

    /**
     * Fetches one ticket by srno and returns header fields, at most one DataTicketDetailModel, and
     * the list of activity names. Unlike getAllTicket, data is a single object and status is read
     * as text.
     */
    fun getDetailTicket(srno: String): TicketDetailModel {
        var result: TicketDetailModel? = null
        // Both lists start empty and are filled only inside the data branch, so any parsed object
        // reply yields lists, possibly empty.
        var listActivity = arrayListOf<String>()
        var listOfResult = arrayListOf<DataTicketDetailModel>()
        val fuelManager = FuelManager()
        fuelManager.removeAllResponseInterceptors()

        val URL = GlobalVariable.WebServiceUrls().WebServiceUrlGetDetailTicket

        // srno is encoded as its own field after the username; for example, "SR 01" is sent as
        // "&srno=SR+01".
        val paramaterfuel = "username=" + URLEncoder.encode(settings.username, "UTF-8") +
                "&srno=" + URLEncoder.encode(srno, "UTF-8")

        val fuelInstance = fuelManager.request(Method.POST, URL)
            .header("Cookie" to settings.fedAuth)
            .timeout(Constant().timeout)
            .timeoutRead(Constant().timeoutRead)
            .body(paramaterfuel)
            .responseJson()

        val fuelResult = FuelJson(fuelInstance).result

        when (fuelResult) {
            is Result.Success -> {
                val json = fuelResult.value
                if (json.content != "") {
                    try {
                        val data = json.obj()
                        if (data != null)
                        {

                            // getString turns a numeric status such as 1 into "1", so either form
                            // is accepted here.
                            val status = data.getString("status")
                            val message = data.getString("message")
                            val redirectURL = data.getString("redirect_url")
                            val redirectformID = data.getString("redirect_formid")

                            // data must be an object here; an array or a missing key throws and
                            // becomes the fetch-failure message.
                            val ticketDataObject = data.getJSONObject("data")

                            if (ticketDataObject != null)
                            {

                                val mtcno = ticketDataObject.getString("ahmitism003_dtl_vsrnno_response")
                                val mtctyp = ticketDataObject.getString("ahmitism003_dtl_vcasetype_response")
                                val mtctsum = ticketDataObject.getString("ahmitism003_dtl_vsummary_response")
                                val mtcdate = ticketDataObject.getString("ahmitism003_dtl_vcreateddate_response")
                                val mtcdesc = ticketDataObject.getString("ahmitism003_dtl_vdesc_response")
                                // mactname and mdataList read the same key: the raw text goes into
                                // the detail model unchanged, while the copy below is parsed for
                                // activity names.
                                val mactname = ticketDataObject.getString("ahmitism003_dtl_dataListactivity")

                                val mdataList = ticketDataObject.getString("ahmitism003_dtl_dataListactivity")

                                // getString gives a nested array back as its JSON text, and
                                // JSONArray parses it again; text that is not an array makes this
                                // throw and fails the call. Example:
                                // [{"VACTIVITY":"Open"},{"VACTIVITY":"Closed"}] yields
                                // listActivity ["Open", "Closed"], in that order.
                                val arrayLA = JSONArray(mdataList)
                                for (i in 0 until arrayLA.length())
                                {
                                    val activityObject = arrayLA.getJSONObject(i)
                                    val activity = activityObject.getString("VACTIVITY")
                                    listActivity.add(activity)
                                }
                                // Exactly one detail entry is added per reply, so listOfResult
                                // never holds more than one element.
                                listOfResult.add(
                                    DataTicketDetailModel(
                                        mtcno,
                                        mtctyp,
                                        mtctsum,
                                        mtcdate,
                                        mtcdesc,
                                        mactname
                                    )
                                )
                            }
                            // Carries the same header fields as getAllTicket, plus the activity
                            // names as a separate list.
                            result = TicketDetailModel(
                                status,
                                message,
                                redirectURL,
                                redirectformID,
                                listOfResult,
                                listActivity
                            )
                        }
                    }catch (e: Exception)
                    {
                        throw Exception(mResources.getString(com.ralrovik.hr.R.string.error_failed_fetch_data))
                    }
                }
            }
            is Result.Failure -> {
                val ex = fuelResult.error
                throw Exception("Tiket tidak ditemukan")
            }
        }
        // Null only after an empty body, in which case the assertion throws.
        return result!!
    }
    /**
     * Returns the data array of the reply as strings, in server order. An empty body returns an
     * empty list instead of throwing, while a reply without a data array fails with the
     * fetch-failure message.
     */
    fun getAllSite(): ArrayList<String> {
        val listOfResult = arrayListOf<String>()
        val fuelManager = FuelManager()
        fuelManager.removeAllResponseInterceptors()

        val URL = GlobalVariable.WebServiceUrls().WebServiceUrlGetAllTicketSite


        val paramaterfuel = "username=" + URLEncoder.encode(settings.username, "UTF-8")

        val fuelInstance = fuelManager.request(Method.POST, URL)
            .header("Cookie" to settings.fedAuth)
            .timeout(Constant().timeout)
            .timeoutRead(Constant().timeoutRead)
            .body(paramaterfuel)
            .responseJson()

        val fuelResult = FuelJson(fuelInstance).result

        when (fuelResult) {
            is Result.Success -> {
                val json = fuelResult.value
                if (json.content != "") {
                    try {
                        val data = json.obj()
                        if (data != null) {



                            val mdata = data.getJSONArray("data")
                            if (mdata != null) {
                                for (i in 0 until mdata.length()) {
                                    // get(i).toString() turns any element into text: "A" stays
                                    // "A", 3 becomes "3", and a nested object becomes its JSON
                                    // text.
                                    listOfResult.add(mdata.get(i).toString())
                                }
                            }
                        }
                    }catch (e: Exception)
                    {
                        throw Exception(mResources.getString(com.ralrovik.hr.R.string.error_failed_fetch_data))
                    }
                }
            }
            is Result.Failure -> {
                val ex = fuelResult.error
                throw Exception("Tiket tidak ditemukan")
            }
        }
        // Returned even when the body was empty, so callers get an empty list rather than an
        // exception.
        return listOfResult
    }
    /**
     * Fetches the pending review as one root record with its Detail rows and wraps it with the
     * status fields. Every value is read as text, including counts and weights.
     */
    fun getAllReviewTicket(): TicketReviewModel {
        var result: TicketReviewModel? = null
        var reviewRoot: ReviewRootClass? = null
        // Collects the Detail rows, which are handed to ReviewRootClass after the loop.
        var listOfResult = arrayListOf<ReviewSubClass>()
        val fuelManager = FuelManager()
        fuelManager.removeAllResponseInterceptors()

        val URL = GlobalVariable.WebServiceUrls().WebServiceUrlGetTicketReview

        val paramaterfuel = "username=" + URLEncoder.encode(settings.username, "UTF-8")


        val fuelInstance = fuelManager.request(Method.POST, URL)
            .header("Cookie" to settings.fedAuth)
            .timeout(Constant().timeout)
            .timeoutRead(Constant().timeoutRead)
            .body(paramaterfuel)
            .responseJson()

        var fuelResult = FuelJson(fuelInstance).result

        when (fuelResult) {
            is Result.Success -> {
                val json = fuelResult.value
                if (json.content != "") {
                    try {
                        val data = json.obj()
                        if (data != null) {

                            val status = data.getString("status")
                            val message = data.getString("message")
                            val redirectURL = data.getString("redirect_url")
                            val redirectformID = data.getString("redirect_formid")



                            // data must be an object. Its top-level fields describe the review
                            // itself, and its Detail array holds rows of the same ReviewSubClass
                            // type that submitTicketReview takes as input.
                            val ticketDataObject = data.getJSONObject("data")
                            if (ticketDataObject != null) {
                                val mREviewPrimKey = ticketDataObject.getString("ReviewPrimKey")
                                val mSRNNo = ticketDataObject.getString("SRNNo")
                                val mTicketDate = ticketDataObject.getString("TicketDate")
                                val mDocNo = ticketDataObject.getString("DocNo")
                                val mDescription = ticketDataObject.getString("Description")
                                val mTotalParticipant = ticketDataObject.getString("TotalParticipant")
                                val mTotalSRN = ticketDataObject.getString("TotalSRN")
                                val mReviewWeight = ticketDataObject.getString("ReviewWeight")
                                val mReviewComment = ticketDataObject.getString("ReviewComment")

                                // Detail must be an array; an empty one gives a root with no rows.
                                val detailDataReview = ticketDataObject.getJSONArray("Detail")
                                if (detailDataReview != null) {
                                 // Each row repeats the root's field names plus No and Check. A
                                 // JSON null in any field arrives as "null", which
                                 // submitTicketReview blanks for some fields before sending.
                                 for (index in 0 until detailDataReview.length()) {
                                 val aData = detailDataReview.getJSONObject(index)


                                 val mREviewPrimKey1 = aData.getString("ReviewPrimKey")
                                 val mNo = aData.getString("No")
                                 val mSRNNo1 = aData.getString("SRNNo")
                                 val mTicketDate1 = aData.getString("TicketDate")
                                 val mDocNo1 = aData.getString("DocNo")
                                 val mDescription1 = aData.getString("Description")
                                 val mTotalParticipant1 = aData.getString("TotalParticipant")
                                 val mTotalSRN1 = aData.getString("TotalSRN")
                                 val mReviewWeight1 = aData.getString("ReviewWeight")
                                 val mReviewComment1 = aData.getString("ReviewComment")
                                 val mCheck1 = aData.getString("Check")

                                 // The last argument is always false, whatever the server's Check
                                 // says; that text is passed separately as mCheck1.
                                 listOfResult.add(
                                     ReviewSubClass(
                                         mREviewPrimKey1,
                                         mNo,
                                         mSRNNo1,
                                         mTicketDate1,
                                         mDocNo1,
                                         mDescription1,
                                         mTotalParticipant1,
                                         mTotalSRN1,
                                         mReviewWeight1,
                                         mReviewComment1,
                                         mCheck1,
                                         false
                                     ))
                                 }
                                // Built only after every row has parsed, so a bad row fails the
                                // call before any root exists.
                                reviewRoot = ReviewRootClass(
                                    mREviewPrimKey,
                                    mSRNNo,
                                    mTicketDate,
                                    mDocNo,
                                    mDescription,
                                    mTotalParticipant,
                                    mTotalSRN,
                                    mReviewWeight,
                                    mReviewComment,
                                    listOfResult)
                                }
                            // reviewRoot is handed over as it is when the response is built.
                            result = TicketReviewModel(
                                status,
                                message,
                                redirectURL,
                                redirectformID,
                                reviewRoot
                            )
                            }
                        }
                    }catch (e: Exception)
                    {
                        throw Exception(mResources.getString(com.ralrovik.hr.R.string.error_failed_fetch_data))
                    }
                }
            }
            is Result.Failure -> {
                val ex = fuelResult.error
                throw Exception("Tiket tidak ditemukan")
            }
        }
        // An empty body leaves result null, and the assertion throws.
        return result!!
    }

    /**
     * Searches services by area, case type, service and keyword, and maps each array element to a
     * TicketService. The reply must be a top-level JSON array read with array(), not an object
     * with a data key.
     */
    fun getAllService(area: String, caseType: String, service: String, keyword: String): ArrayList<TicketService> {
        val listOfResult = arrayListOf<TicketService>()
        val fuelManager = FuelManager()
        fuelManager.removeAllResponseInterceptors()

        val URL = GlobalVariable.WebServiceUrls().WebServiceUrlGetAllTicketService

        // All five values are encoded separately; an empty argument is still sent, as in
        // "&keyword=" with nothing after it.
        val paramaterfuel = "username=" + URLEncoder.encode(settings.username, "UTF-8") +
                "&area=" + URLEncoder.encode(area, "UTF-8") +
                "&caseType=" + URLEncoder.encode(caseType, "UTF-8") +
                "&service=" + URLEncoder.encode(service, "UTF-8") +
                "&keyword=" + URLEncoder.encode(keyword, "UTF-8")

        val fuelInstance = fuelManager.request(Method.POST, URL)
            .header("Cookie" to settings.fedAuth)
            .timeout(Constant().timeout)
            .timeoutRead(Constant().timeoutRead)
            .body(paramaterfuel)
            .responseJson()

        val fuelResult = FuelJson(fuelInstance).result

        when (fuelResult) {
            is Result.Success -> {
                val json = fuelResult.value
                if (json.content != "") {
                    try {
                        // If the body is an object rather than an array, array() throws and the
                        // call fails with the fetch-failure message.
                        val data = json.array()
                        if (data != null) {
                            for (i in 0 until data.length()) {
                                val aData = data.getJSONObject(i)

                                // Keys are read exactly as named, in upper case; a row missing any
                                // of them fails the whole search.
                                val mKode_layanan = aData.getString("KODE_LAYANAN")
                                val mDeskripsi_layanan = aData.getString("DESKRIPSI_LAYANAN")
                                val mService = aData.getString("SERVICE")
                                val mCategory = aData.getString("CATEGORY")
                                val mType = aData.getString("TYPE")

                                listOfResult.add(
                                    TicketService(
                                        mKode_layanan,
                                        mDeskripsi_layanan,
                                        mService,
                                        mCategory,
                                        mType
                                    )
                                )
                            }
                        }
                    }catch (e: Exception)
                    {
                        throw Exception(mResources.getString(com.ralrovik.hr.R.string.error_failed_fetch_data))
                    }
                }
            }
            is Result.Failure -> {
                val ex = fuelResult.error
                throw Exception("Tiket tidak ditemukan")
            }
        }
        return listOfResult
    }
    /**
     * Asks whether a resolved ticket exists for the user and reduces the answer to 0 or 1.
     * Example: status 0 returns 0, while status 1, status 5 or an empty body all return 1.
     */
    fun getIsResolvedTicket(): Int {
        // 1 unless the service answers with status 0
        var result: Int = 1
        val fuelManager = FuelManager()
        fuelManager.removeAllResponseInterceptors()

        val URL = GlobalVariable.WebServiceUrls().WebServiceUrlGetIsResolvedTicketExists

        val paramaterfuel =
            "username=" + URLEncoder.encode(settings.username, "UTF-8")

        val fuelInstance = fuelManager.request(Method.POST, URL)
            .header("Cookie" to settings.fedAuth)
            .body(paramaterfuel)
            .responseJson()

        val fuelResult = FuelJson(fuelInstance).result

        when (fuelResult) {
            is Result.Success -> {
                val json = fuelResult.value
                if (json.content != "") {
                    // try is used as an expression, so status is either the parsed Int or the call
                    // throws the fetch-failure message; a missing status key counts as a failure,
                    // not as 1.
                    val status = try {
                        val data = json.obj()
                        data.getInt("status")
                    }catch (e: Exception)
                    {
                        throw Exception(mResources.getString(com.ralrovik.hr.R.string.error_failed_fetch_data))
                    }
                    if (status == 0)
                        result = 0
                }
            }
            is Result.Failure -> {
                val ex = fuelResult.error
                // Unlike the other methods, this Failure branch passes the error's cause on by
                // wrapping ex.cause in a new Exception; that cause can be null.
                throw Exception(ex.cause)
            }
        }
        return result
    }
    /**
     * Posts a new ticket built from 25 arguments plus settings.username, sent as 26 form fields,
     * and returns the service's status and message. The field order follows the parameter list,
     * except that username is inserted third.
     */
    fun submitTicket(
        area: String, name: String, nrp: String, phone: String, departemen: String, departemenId: String, email: String, divisi: String, divisiId: String,
        site: String, location: String, summary: String, description: String, filename: String, fileContent: String,
        caseType: String, service: String, category: String, type: String, item: String,
        sla: String, assetName: String, serial: String, assetNo: String, assign: String
    ): ResponseWebService {

        var result: ResponseWebService? = null
        val fuelManager = FuelManager()
        fuelManager.removeAllResponseInterceptors()

        val URL = GlobalVariable.WebServiceUrls().WebServiceUrlSubmitNewTicket


        // Every value, including the attachment name and contents, is form-encoded on its own, so
        // text containing & or = stays within its field. Several field names match keys that
        // getTicketInitialDetails reads, such as ahmitism003_vnrp and ahmitism003_vdeptid.
        val paramaterfuel =
            "ahmitism003_select_area=" + URLEncoder.encode(area, "UTF-8") +
            "&ahmitism003_vname=" + URLEncoder.encode(name, "UTF-8") +
            "&username=" + URLEncoder.encode(settings.username, "UTF-8") +
            "&ahmitism003_vnrp=" + URLEncoder.encode(nrp, "UTF-8") +
            "&ahmitism003_vphone=" + URLEncoder.encode(phone, "UTF-8") +
            "&ahmitism003_vdept=" + URLEncoder.encode(departemen, "UTF-8") +
            "&ahmitism003_vdeptid=" + URLEncoder.encode(departemenId, "UTF-8") +
            "&ahmitism003_vemail=" + URLEncoder.encode(email, "UTF-8") +
            "&ahmitism003_vdiv=" + URLEncoder.encode(divisi, "UTF-8") +
            "&ahmitism003_vdivid=" + URLEncoder.encode(divisiId, "UTF-8") +
            "&ahmitism003_select_vsite=" + URLEncoder.encode(site, "UTF-8") +
            "&ahmitism003_vactloc=" + URLEncoder.encode(location, "UTF-8") +
            "&ahmitism003_vsummary=" + URLEncoder.encode(summary, "UTF-8") +
            "&ahmitism003_vdesc=" + URLEncoder.encode(description, "UTF-8") +
            "&ahmitism003_vattfilename=" + URLEncoder.encode(filename, "UTF-8") +
            "&ahmitism003_vattfilecontents=" + URLEncoder.encode(fileContent, "UTF-8") +
            "&ahmitism003_select_casetype=" + URLEncoder.encode(caseType, "UTF-8") +
            "&ahmitism003_vservice=" + URLEncoder.encode(service, "UTF-8") +
            "&ahmitism003_vcat=" + URLEncoder.encode(category, "UTF-8") +
            "&ahmitism003_vtype=" + URLEncoder.encode(type, "UTF-8") +
            "&ahmitism003_vitem=" + URLEncoder.encode(item, "UTF-8") +
            "&ahmitism003_vsla=" + URLEncoder.encode(sla, "UTF-8") +
            "&ahmitism003_vassetname=" + URLEncoder.encode(assetName, "UTF-8") +
            "&ahmitism003_vserial=" + URLEncoder.encode(serial, "UTF-8") +
            "&ahmitism003_vassetno=" + URLEncoder.encode(assetNo, "UTF-8") +
            "&ahmitism003_vassignee=" + URLEncoder.encode(assign, "UTF-8")

        val fuelInstance = fuelManager.request(Method.POST, URL)
            .header("Cookie" to settings.fedAuth)
            .timeoutRead(Constant().timeoutRead)
            .timeout(Constant().timeout)
            .body(paramaterfuel)
            .responseJson()

        val fuelResult = FuelJson(fuelInstance).result

        when (fuelResult) {
            is Result.Success -> {
                val json = fuelResult.value
                if (json.content != "") {
                    try {
                        // A reply lacking status or message makes getInt or getString throw, and
                        // that becomes the fetch-failure message.
                        val data = json.obj()

                        val status = data.getInt("status")
                        val message = data.getString("message")

                        // Built only from status and message; any other keys in the reply are
                        // ignored.
                        result = ResponseWebService(
                            status,
                            message
                        )
                    }catch (e: Exception)
                    {
                        throw Exception(mResources.getString(com.ralrovik.hr.R.string.error_failed_fetch_data))
                    }
                }
            }
            is Result.Failure -> {
                val ex = fuelResult.error
                throw Exception("Tiket tidak ditemukan")
            }
        }
        // Non-null only when a non-empty body parsed; an empty body makes the assertion throw.
        return result!!
    }

    /**
     * Fetches the stored contact and organisation fields for the user from the data object of the
     * reply and returns them as one TicketInitialDetail. All nine keys must be present, or the
     * call fails.
     */
    fun getTicketInitialDetails(): TicketInitialDetail {
        var result: TicketInitialDetail? = null
        val fuelManager = FuelManager()
        fuelManager.removeAllResponseInterceptors()

        val URL = GlobalVariable.WebServiceUrls().WebServiceUrlGetInitialDetails

        val paramaterfuel =
            "username=" + URLEncoder.encode(settings.username, "UTF-8")

        val fuelInstance = fuelManager.request(Method.POST, URL)
            .header("Cookie" to settings.fedAuth)
            .timeout(Constant().timeout)
            .timeoutRead(Constant().timeoutRead)
            .body(paramaterfuel)
            .responseJson()

        val fuelResult = FuelJson(fuelInstance).result

        when (fuelResult) {
            is Result.Success -> {
                val json = fuelResult.value
                if (json.content != "") {
                    try {
                        val data = json.obj()
                        if (data != null) {

                            val mydata = data.getJSONObject("data")
                            if (mydata != null) {

                                val mnrp = mydata.getString("ahmitism003_vnrp")
                                val mname = mydata.getString("ahmitism003_vname")
                                val mEmail = mydata.getString("ahmitism003_vemail")
                                val mphone = mydata.getString("ahmitism003_vphone")
                                val mdepartment = mydata.getString("ahmitism003_vdept")
                                val mDeptId = mydata.getString("ahmitism003_vdeptid")
                                val mDivision = mydata.getString("ahmitism003_vdiv")
                                val mDivId = mydata.getString("ahmitism003_vdivid")
                                val mSite = mydata.getString("ahmitism003_vsite")


                                // The arguments run nrp, name, email, phone, department,
                                // department id, division, division id, site, which must match the
                                // constructor; submitTicket posts the same values in a different
                                // order.
                                result = TicketInitialDetail(
                                    mnrp,
                                    mname,
                                    mEmail,
                                    mphone,
                                    mdepartment,
                                    mDeptId,
                                    mDivision,
                                    mDivId,
                                    mSite

                                )

                            }
                        }
                    }catch (e: Exception)
                    {
                        throw Exception(mResources.getString(com.ralrovik.hr.R.string.error_failed_fetch_data))
                    }
                }
            }
            is Result.Failure -> {
                val ex = fuelResult.error
                throw Exception("Tiket tidak ditemukan")
            }
        }
        return result!!
    }

    /**
     * Searches assets by keyword and maps each element of the top-level array to a TicketAsset of
     * VASSTNAME, VSERIAL, VASSETNO, VNRP and VSLA, in server order.
     */
    fun getAllTicketAsset(keyword: String): ArrayList<TicketAsset> {
        val listOfResult = arrayListOf<TicketAsset>()
        val fuelManager = FuelManager()
        fuelManager.removeAllResponseInterceptors()

        val URL = GlobalVariable.WebServiceUrls().WebServiceUrlGetTicketAssets

        val paramaterfuel = "username=" + URLEncoder.encode(settings.username, "UTF-8") +
                "&keyword=" + URLEncoder.encode(keyword, "UTF-8")

        val fuelInstance = fuelManager.request(Method.POST, URL)
            .header("Cookie" to settings.fedAuth)
            .timeout(Constant().timeout)
            .timeoutRead(Constant().timeoutRead)
            .body(paramaterfuel)
            .responseJson()

        val fuelResult = FuelJson(fuelInstance).result

        when (fuelResult) {
            is Result.Success -> {
                val json = fuelResult.value
                if (json.content != "") {
                    try {
                        val data = json.array()
                        if (data != null) {
                            // An empty array gives an empty list; an element that is not an object
                            // fails the whole call.
                            for (i in 0 until data.length()) {
                                val aData = data.getJSONObject(i)

                                val mvasstname = aData.getString("VASSTNAME")
                                val mvserial = aData.getString("VSERIAL")
                                val mvassetno = aData.getString("VASSETNO")
                                val mvnrp = aData.getString("VNRP")
                                val msla = aData.getString("VSLA")

                                listOfResult.add(
                                    TicketAsset(
                                        mvasstname,
                                        mvserial,
                                        mvassetno,
                                        mvnrp,
                                        msla
                                    )
                                )
                            }
                        }
                    }catch (e: Exception)
                    {
                        throw Exception(mResources.getString(com.ralrovik.hr.R.string.error_failed_fetch_data))
                    }
                }
            }
            is Result.Failure -> {
                val ex = fuelResult.error
                throw Exception("Tiket tidak ditemukan")
            }
        }
        // Returned as built, so an empty body and an empty array both produce an empty list.
        return listOfResult
    }
    /**
     * Searches by keyword within a case type and returns TicketHardware pairs built from PERANGKAT
     * and TYPE, in server order.
     */
    fun getAllTicketperangkat(keyword: String, caseType: String): ArrayList<TicketHardware> {
        val listOfResult = arrayListOf<TicketHardware>()
        val fuelManager = FuelManager()
        fuelManager.removeAllResponseInterceptors()

        val URL = GlobalVariable.WebServiceUrls().WebServiceUrlGetTicketPerangkat

        // caseType is placed before keyword; both are form-encoded, so an empty value is sent as
        // an empty field.
        val paramaterfuel = "username=" + URLEncoder.encode(settings.username, "UTF-8") +
                "&caseType=" + URLEncoder.encode(caseType, "UTF-8") +
                "&keyword=" + URLEncoder.encode(keyword, "UTF-8")

        val fuelInstance = fuelManager.request(Method.POST, URL)
            .header("Cookie" to settings.fedAuth)
            .timeout(Constant().timeout)
            .timeoutRead(Constant().timeoutRead)
            .body(paramaterfuel)
            .responseJson()

        val fuelResult = FuelJson(fuelInstance).result

        when (fuelResult) {
            is Result.Success -> {
                val json = fuelResult.value
                if (json.content != "") {
                    try {
                        val data = json.array()
                        if (data != null) {
                            for (i in 0 until data.length()) {
                                val aData = data.getJSONObject(i)

                                val mPerangkat = aData.getString("PERANGKAT")
                                val mtipe = aData.getString("TYPE")


                                listOfResult.add(
                                    TicketHardware(
                                        mPerangkat,
                                        mtipe
                                    )
                                )
                            }
                        }
                    }catch (e: Exception)
                    {
                        throw Exception(mResources.getString(com.ralrovik.hr.R.string.error_failed_fetch_data))
                    }
                }
            }
            is Result.Failure -> {
                val ex = fuelResult.error
                throw Exception("Tiket tidak ditemukan")
            }
        }
        return listOfResult
    }
    /**
     * Searches hostnames by keyword and model, mapping each array element to a TicketHostname of
     * HOSTNAME, SERIAL_NUMBER, ASSET_NUMBER, S_NRP and NAME.
     */
    fun getAllTicketHostname(keyword: String, model: String): ArrayList<TicketHostname> {
        val listOfResult = arrayListOf<TicketHostname>()
        val fuelManager = FuelManager()
        fuelManager.removeAllResponseInterceptors()

        val URL = GlobalVariable.WebServiceUrls().WebServiceUrlGetTicketHostname

        // model is encoded like the keyword, so spaces become + and & becomes %26.
        val paramaterfuel = "username=" + URLEncoder.encode(settings.username, "UTF-8") +
                "&keyword=" + URLEncoder.encode(keyword, "UTF-8") +
                "&model=" + URLEncoder.encode(model, "UTF-8")

        val fuelInstance = fuelManager.request(Method.POST, URL)
            .header("Cookie" to settings.fedAuth)
            .timeout(Constant().timeout)
            .timeoutRead(Constant().timeoutRead)
            .body(paramaterfuel)
            .responseJson()

        val fuelResult = FuelJson(fuelInstance).result

        when (fuelResult) {
            is Result.Success -> {
                val json = fuelResult.value
                if (json.content != "") {
                    try {
                        val data = json.array()
                        if (data != null) {
                            for (i in 0 until data.length()) {
                                val aData = data.getJSONObject(i)

                                val mHostname = aData.getString("HOSTNAME")
                                val mSerialEquipment = aData.getString("SERIAL_NUMBER")
                                val mAssetNo = aData.getString("ASSET_NUMBER")
                                val mNRPName = aData.getString("S_NRP")
                                val mEmployeeName = aData.getString("NAME")

                                listOfResult.add(
                                    TicketHostname(
                                        mHostname,
                                        mSerialEquipment,
                                        mAssetNo,
                                        mNRPName,
                                        mEmployeeName
                                    )
                                )
                                    Log.v("TESTDATANYA", mHostname+mSerialEquipment)
                            }
                        }
                    }catch (e: Exception)
                    {
                        throw Exception(mResources.getString(com.ralrovik.hr.R.string.error_failed_fetch_data))
                    }
                }
            }
            is Result.Failure -> {
                val ex = fuelResult.error
                throw Exception("Tiket tidak ditemukan")
            }
        }
        return listOfResult
    }
    /**
     * Returns the case types for one area as strings; like getAllSite, it reads the data array of
     * an object and converts each element with toString.
     */
    fun getAllTicketCaseType(area: String): ArrayList<String> {
        val listOfResult = arrayListOf<String>()
        val fuelManager = FuelManager()
        fuelManager.removeAllResponseInterceptors()

        val URL = GlobalVariable.WebServiceUrls().WebServiceUrlGetAllTicketCaseType

        val paramaterfuel = "username=" + URLEncoder.encode(settings.username, "UTF-8") +
                "&area=" + URLEncoder.encode(area, "UTF-8")

        val fuelInstance = fuelManager.request(Method.POST, URL)
            .header("Cookie" to settings.fedAuth)
            .timeout(Constant().timeout)
            .timeoutRead(Constant().timeoutRead)
            .body(paramaterfuel)
            .responseJson()

        var fuelResult = FuelJson(fuelInstance).result

        when (fuelResult) {
            is Result.Success -> {
                val json = fuelResult.value
                Log.w("Error", json.content)
                if (json.content != "") {
                    try {
                        val data = json.obj()
                        if (data != null) {

                            // An empty array gives an empty list; a missing data key throws and
                            // becomes the fetch-failure message.
                            val mdata = data.getJSONArray("data")
                            if (mdata != null) {
                                for (i in 0 until mdata.length()) {
                                    listOfResult.add(mdata.get(i).toString())
                                }
                            }
                        }
                    }catch (e: Exception)
                    {
                        throw Exception(mResources.getString(com.ralrovik.hr.R.string.error_failed_fetch_data))
                    }
                }

            }
            is Result.Failure -> {
                val ex = fuelResult.error
                throw Exception("Tiket tidak ditemukan")
            }
        }
        return listOfResult
    }
    /**
     * Sends the review rows as one nested form string inside a single AdditionalParameter field,
     * together with the username and the row count. Rows are written in list order and indexed
     * from 0, and the index inside each key ties an entry to its row.
     */
    fun submitTicketReview(listOfSubReview: ArrayList<ReviewSubClass>, review:String): ResponseWebService {

        var result: ResponseWebService? = null
        // Starts the nested text with empty comment, srnNo and docNo entries plus the review
        // value, and ends with & so row entries can follow directly.
        var paramaterpost = "model[comment]=&model[review]=$review&model[srnNo]=&model[docNo]=&"
        val fuelManager = FuelManager()
        fuelManager.removeAllResponseInterceptors()


        val mURLSubmitTicketReview = GlobalVariable.WebServiceUrls().WebServiceUrlSubmitTicketReview

        // An empty list leaves only the prefix, and lenght is sent as 0.
        for (index in 0 until listOfSubReview.size) {


            // Selection becomes 1 when IsSelected is true and 0 otherwise; the Check text read
            // from the server is not what gets sent.
            var mcheck = when (listOfSubReview[index].IsSelected) {
                true -> 1
                else -> 0
            }

            // Values are taken from the row as given; only the checks below alter them.
            var mReviewComment = listOfSubReview[index].reviewComment
            var mSRNNo = listOfSubReview[index].SRNNo
            var mDocNo = listOfSubReview[index].docNo
            var mReviewPrimKey = listOfSubReview[index].reviewPrimKey
            var mTicketDate = listOfSubReview[index].ticketDate
            var mDescription = listOfSubReview[index].description
            var mTotalParticipant = listOfSubReview[index].totalParticipant
            var mTotalSRN = listOfSubReview[index].TotalSRN



            // Only these four fields turn the text "null" into an empty value; SRNNo, DocNo,
            // TicketDate and Description pass "null" on unchanged.
            if (mReviewPrimKey == "null")
                mReviewPrimKey = ""
            if (mTotalParticipant == "null")
                mTotalParticipant = ""
            if (mReviewComment == "null")
                mReviewComment = ""
            if (mTotalSRN == "null")
                mTotalSRN = ""

            // Each value is encoded here as well, so an & or = typed in a comment stays inside it.
            val e = { v: String? -> URLEncoder.encode(v ?: "", "UTF-8") }
            // Nine entries per row, each keyed by the row index; for example, an unselected second
            // row writes model[Detail][1][Check]=0&.
            paramaterpost += "model[Detail][$index][Check]=$mcheck&"+
            "model[Detail][$index][ReviewComment]=${e(mReviewComment)}&"+
            "model[Detail][$index][SRNNo]=${e(mSRNNo)}&"+
            "model[Detail][$index][docNo]=${e(mDocNo)}&"+
            "model[Detail][$index][ReviewPrimKey]=${e(mReviewPrimKey)}&"+
            "model[Detail][$index][TicketDate]=${e(mTicketDate)}&"+
            "model[Detail][$index][Description]=${e(mDescription)}&"+
            "model[Detail][$index][TotalParticipant]=${e(mTotalParticipant)}&"+
            "model[Detail][$index][TotalSRN]=${e(mTotalSRN)}&"
        }
            // Encodes the whole nested text once more so it travels as one field value. Example:
            // "model[Detail][0][Check]=1&" becomes "model%5BDetail%5D%5B0%5D%5BCheck%5D%3D1%26",
            // and a comment already encoded as "a%26b" becomes "a%2526b".
            paramaterpost = URLEncoder.encode(paramaterpost,"UTF-8")

            // Example: two rows give "&lenght=2"; the key is used exactly as spelled.
            val paramaterfuel =
                "username=" + URLEncoder.encode(settings.username, "UTF-8")+
                "&AdditionalParameter="+ paramaterpost+
                "&lenght="+ URLEncoder.encode(listOfSubReview.size.toString(),"UTF-8")
                    // The same blocking POST, with cookie and timeouts, as the other methods.
                    val fuelInstance = fuelManager.request(Method.POST, mURLSubmitTicketReview)
                        .header("Cookie" to settings.fedAuth)
                        .timeoutRead(Constant().timeoutRead)
                        .timeout(Constant().timeout)
                        .body(paramaterfuel)
                        .responseJson()

                    val fuelResult = FuelJson(fuelInstance).result

                    when (fuelResult) {
                        is Result.Success -> {
                            // Here the success value is named data, but it holds the whole reply,
                            // not its data key.
                            val data = fuelResult.value
                            if (data.content != "") {
                                try {
                                    // let runs on the parsed object; a missing status or message
                                    // throws inside it and is reported as the fetch-failure
                                    // message.
                                    data.obj().let {
                                        val status = it.getInt("status")
                                        val message = it.getString("message")

                                        result = ResponseWebService(status, message)
                                    }
                                }catch (e: Exception)
                                {
                                    throw Exception(mResources.getString(com.ralrovik.hr.R.string.error_failed_fetch_data))
                                }

                            }
                        }
                        is Result.Failure -> {
                            val ex = fuelResult.error
                            throw Exception("Tiket tidak ditemukan")
                        }
                    }

            // result is set only when a non-empty body parsed; otherwise the assertion throws.
            return result!!


    }
}
