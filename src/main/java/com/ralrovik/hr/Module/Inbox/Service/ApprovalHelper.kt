/*
 * Wraps the approval inbox web service calls. Each method builds a POST or GET request through
 * Fuel, blocks on responseJson until the reply arrives, and turns the JSON reply into models or a
 * flag. The list, workflow-type and response requests send settings.fedAuth as a Cookie header and
 * URL-encode every form field as UTF-8. The history request carries neither a cookie nor a form
 * body. A Fuel failure is rethrown as a plain Exception built from the underlying exception's
 * text. The only state shared between calls is simpleDateFormat, which is read by getInboxHistory.
 */
package com.ralrovik.hr.Module.Inbox.Service

import com.ralrovik.hr.Business.GlobalFunctions
import com.ralrovik.hr.Entities.Constants
import com.ralrovik.hr.Entities.GlobalVariable
import com.ralrovik.hr.Module.Global.Service.FuelJson
import com.ralrovik.hr.Module.Global.Service.getIntOrNull
import com.ralrovik.hr.Module.Global.Service.getStringOrNull
import com.ralrovik.hr.Module.Inbox.Model.InboxHistory
import com.ralrovik.hr.Module.Inbox.Model.InboxModel
import com.ralrovik.hr.Module.Inbox.Model.WorkflowTypeModel
import com.ralrovik.hr.R
import com.ralrovik.hr.mResources
import com.ralrovik.hr.settings
import com.github.kittinunf.fuel.android.extension.responseJson
import com.github.kittinunf.fuel.core.FuelManager
import com.github.kittinunf.fuel.core.Method
import com.github.kittinunf.result.Result
import org.json.JSONArray
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Locale

class ApprovalHelper {
    /**
     * Used only by getInboxHistory to parse DCREA. The pattern reads just the leading
     * year-month-day, so a value with a time after the date parses to midnight of that day and the
     * trailing text is ignored.
     */
    var simpleDateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale("id", "ID"))

    /**
     * Fetches one page of approval items. A null filter is sent as an empty string, so status =
     * null and status = "" produce the same request. The page number is sent unencoded as a
     * decimal number. An empty JSON array from the server yields an empty list.
     */
    fun getAllApproval(username: String, status: String?, startDate: String?,  endDate: String?, wfName: String?, search: String?, page: Int, wfguid: String): ArrayList<InboxModel> {
        var list = ArrayList<InboxModel>()
        // Uses the shared FuelManager.instance, while the other methods each build a new
        // FuelManager. The destructured triple keeps only the Result.
        val (_, _, result) = FuelManager.instance.request(Method.POST, GlobalVariable.WebServiceUrls().WebServiceUrlGetListApproval)
                .header("Cookie" to settings.fedAuth)
                .body(
                        "username=${URLEncoder.encode(username,"UTF-8")}&" +
                            "status=${URLEncoder.encode(status ?: "","UTF-8")}&" +
                            "startDate=${URLEncoder.encode(startDate ?: "","UTF-8")}&" +
                            "endDate=${URLEncoder.encode(endDate ?: "","UTF-8")}&" +
                            "wfname=${URLEncoder.encode(wfName ?: "","UTF-8")}&" +
                            "search=${URLEncoder.encode(search ?: "","UTF-8")}&" +
                            "page=$page&" + "wfguid=${URLEncoder.encode(wfguid,"UTF-8")}"
                )
                .timeout(Constants.Constant().timeout)
                .timeoutRead(Constants.Constant().timeoutRead)
                .responseJson()

        when (result) {
            is Result.Success -> {
                // A reply that parses as JSON but is not an array makes array() throw. That case
                // is reported with the localized fetch-error text instead of the parser's own
                // message.
                val data : JSONArray = try {
                    result.get().array()
                } catch (e: Exception) {
                    throw Exception(mResources.getString(R.string.error_failed_fetch_data))
                }

                for (i in 0 until data.length()) {
                    data.getJSONObject(i).apply {
                        // Every column goes through the OrNull getters, so a missing key becomes
                        // null instead of throwing. Date columns are converted by
                        // sqlServerDateStringToDate, and the last constructor argument is always
                        // false.
                        list.add(InboxModel(getStringOrNull("VWFGUID") /*vwfGuid*/, getStringOrNull("VTASKGUID") /*vtaskGuid*/, getStringOrNull("VUSERID") /*vuserId*/, getStringOrNull("VTASKID") /*vtaskId*/, getStringOrNull("VRESULT") /*vresult*/,
                            getStringOrNull("VNOTE") /*vnote*/, GlobalFunctions().sqlServerDateStringToDate(getStringOrNull("DNEXTNOTIF")) /*dnextNotif*/, getIntOrNull("NNOTIFCOUNT") /*nnotifCount*/, GlobalFunctions().sqlServerDateStringToDate(getStringOrNull("DAUTOAPPROVE")) /*dautoApprove*/,
                            GlobalFunctions().sqlServerDateStringToDate(getStringOrNull("DESCALATE")) /*descalate*/, getStringOrNull("VORIGIN") /*vorigin*/, getIntOrNull("IBGSTATUS") /*ibgStatus*/, getStringOrNull("VBGRESULT") /*vbgResult*/,
                            getStringOrNull("VWFID") /*vwfId*/, getIntOrNull("VWFVERSION") /*vwfVersion*/, getStringOrNull("VWFNAME") /*vwfName*/, getStringOrNull("VTASKNAME") /*vtaskName*/,
                            getStringOrNull("VTASKTYPE") /*vtaskType*/, GlobalFunctions().sqlServerDateStringToDate(getStringOrNull("DSTARTED")) /*dstarted*/, getStringOrNull("VSTARTED") /*vstarted*/, getStringOrNull("VLASTSTATUS") /*vlastStatus*/,
                            getIntOrNull("NLASTRESULT") /*nlastResult*/, getStringOrNull("VAPPID") /*vappId*/, getStringOrNull("VFORMID") /*vformId*/, getStringOrNull("VDOCID") /*vdocId*/, getStringOrNull("VDOCDESC") /*vdocDesc*/,
                            getStringOrNull("VDOCHTML") /*vdocHtml*/, getStringOrNull("VCREA") /*vcrea*/, GlobalFunctions().sqlServerDateStringToDate(getStringOrNull("DCREA")) /*dcrea*/,
                            getStringOrNull("VMODI") /*vmodi*/, GlobalFunctions().sqlServerDateStringToDate(getStringOrNull("DMODI")) /*dmodi*/, getIntOrNull("NUICKAPPROVE") /*nquickApprove*/, getStringOrNull("VSTATUS") /*vstatus*/,
                            getStringOrNull("VCREANRP") /*vcreaNrp*/, getStringOrNull("VCREADISPNAME") /*vcreaDispName*/, false
                        ))
                    }
                }
            }
            is Result.Failure -> {
                // Only the inner exception's toString reaches the caller, so its class name and
                // message become the new Exception's message. The original stack trace is not
                // attached.
                throw Exception(result.error.exception.toString())
            }
        }
        return list
    }
    /**
     * Builds the choices for a workflow filter. It sends only the current settings.username and
     * returns one entry per workflow in server order, after a fixed first entry.
     */
    fun getListWorkflow(): ArrayList<WorkflowTypeModel>{

        // FuelJson wraps the blocking response, and only its result is read here.
        val result = FuelJson(
            FuelManager().request(Method.POST, GlobalVariable.WebServiceUrls().WebServiceUrlGetWorkflowType)
            .header("Cookie" to settings.fedAuth)
            .timeoutRead(Constants.Constant().timeoutRead)
            .timeout(Constants.Constant().timeout)
            .body(
                "username=${URLEncoder.encode(settings.username,"UTF-8")}"
            )
            .responseJson()
        ).result

        var list = ArrayList<WorkflowTypeModel>()
        // This entry has an empty id, so the returned list is never empty and a server with no
        // workflows still yields one item.
        list.add(WorkflowTypeModel("","Pilih Aplikasi"))
        when (result) {
            is Result.Success -> {
                // When the reply body has no content, the list keeps only the first entry.
                if (result.value.content != null && result.value.array() != null) {
                    val data = result.value.array()
                    for (i in 0 until data.length()) {
                        data.getJSONObject(i).apply {
                            // getString, unlike the OrNull getters, throws if VWFID or VWFNAME is
                            // missing. One bad element therefore aborts the whole list.
                            list.add(WorkflowTypeModel(getString("VWFID"), getString("VWFNAME")))
                        }
                    }

                }
            }
            is Result.Failure -> {
                throw Exception(result.error.exception.toString())
            }
        }

        return list
    }
    /**
     * Posts the user's decision on one task, with settings.username appended to the form fields,
     * and returns the server's IsSuccessful flag. The result parameter is the decision text and is
     * unrelated to the Fuel result read below.
     */
    fun sendResponseInbox(wfguid: String, taskguid: String, note: String, result:String): Boolean{
        val data = FuelJson(
            FuelManager().request(Method.POST, GlobalVariable.WebServiceUrls().WebServiceUrlPostResponseApproval)
            .header("Cookie" to settings.fedAuth)
            .timeoutRead(Constants.Constant().timeoutRead)
            .timeout(Constants.Constant().timeout)
            .body(
                "wfguid=${URLEncoder.encode(wfguid,"UTF-8")}&" +
                        "taskguid=${URLEncoder.encode(taskguid,"UTF-8")}&" +
                        "note=${URLEncoder.encode(note,"UTF-8")}&" +
                        "result=${URLEncoder.encode(result,"UTF-8")}&" +
                        "username=${URLEncoder.encode(settings.username,"UTF-8")}"
            )
            .responseJson()
        ).result

        // Stays false unless a reply with content is parsed into an object that carries the flag.
        var isSuccessful = false
        when (data) {
            is Result.Success -> {
                if (data.get().content != null) {
                    val info = data.get().obj()
                    if (info != null) {
                        // getBoolean throws if IsSuccessful is absent or not boolean-like. It
                        // accepts JSON true/false and the strings "true"/"false".
                        isSuccessful = info.getBoolean("IsSuccessful")
                        info.getStringOrNull("ErrorMessage")
                    }
                }
            }
            is Result.Failure -> {
                throw Exception(data.error.exception.toString())
            }
        }

        return isSuccessful
    }
    /**
     * Loads task event history with a GET to a fixed address. No cookie header or form body is
     * sent.
     */
    fun getInboxHistory(): ArrayList<InboxHistory>{

        var list = ArrayList<InboxHistory>()
        val result = FuelJson(
            FuelManager().request(Method.GET, "https://hr-api.example/oneheart/wf/AHMITWFS/AHMITWFS001/history/47dcb5bf-e9fb-4034-8fec-d4c0c81e6acf?token=TOKEN_PLACEHOLDER&showall=1")
                .timeoutRead(Constants.Constant().timeoutRead)
                .timeout(Constants.Constant().timeout)
                .responseJson()
        ).result
        when (result) {
            is Result.Success -> {
                if (result.value.content != null) {
                    val data = result.value.array()
                    for (x in 0 until data.length()) {
                        data.getJSONObject(x).apply {
                            // Any missing key makes getString throw, and a DCREA that does not
                            // start with yyyy-MM-dd makes parse throw ParseException. Either one
                            // escapes the method, so no partial list is returned.
                            list.add(
                                InboxHistory(
                                    getString("VTASKID"),
                                    getString("VTASKNAME"),
                                    getString("VCREA"),
                                    simpleDateFormat.parse(getString("DCREA")),
                                    getString("VRESULT"),
                                    getString("VCOMMENT"),
                                    getString("VEVENTTYPE")
                                )
                            )
                        }
                    }
                }
            }
            is Result.Failure -> {
                // As in the other methods, the caller receives a plain Exception carrying only the
                // inner exception's text.
                throw Exception(result.error.exception.toString())
            }
        }

        // An empty reply body leaves the list empty rather than failing.
        return list
    }

}
