/*
 * Exchanges notification and message data with a remote web service, and keeps a local SQLite
 * notifications table for the signed-in user. Every network method builds a URL-encoded form body
 * and posts it through a fresh FuelManager. It then waits for the JSON result wrapped by FuelJson.
 * A success payload is parsed into PesanModel, NotificationModel with its ActionModel list, or a
 * status model; a failure is rethrown as a plain Exception. The first group of calls authenticates
 * with the settings.fedAuth cookie, while the later group sends settings.accessToken and an action
 * name in the body. The database methods open their own DatabaseHelper per call, and a stored
 * row's status is 0 until updateNotification sets it to 1.
 */
package com.ralrovik.hr.Module.Notification.Service

import android.content.ContentValues
import android.content.Context
import android.util.Log
import com.ralrovik.hr.Business.GlobalFunctions
import com.ralrovik.hr.Entities.Constants.Constant
import com.ralrovik.hr.Entities.GlobalVariable.WebServiceUrls
import com.ralrovik.hr.Module.Global.Service.DatabaseHelper
import com.ralrovik.hr.Module.Global.Service.FuelJson
import com.ralrovik.hr.Module.Notification.Model.ActionModel
import com.ralrovik.hr.Module.Notification.Model.NotificationModel
import com.ralrovik.hr.Module.Notification.Model.PesanModel
import com.ralrovik.hr.Module.Notification.Model.ResultPostNotificationModel
import com.ralrovik.hr.Module.Notification.Model.UnreadNotificationModel
import com.ralrovik.hr.settings
import com.github.kittinunf.fuel.android.extension.responseJson
import com.github.kittinunf.fuel.core.FuelManager
import com.github.kittinunf.fuel.core.Method
import com.github.kittinunf.result.Result
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.sql.SQLException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import org.json.JSONException

/**
 * Holds no connection or session of its own; every method reads the current user and credentials
 * from settings at call time, so a change of user takes effect on the next call.
 */
class NotificationHelper {
    /**
     * Year-month-day pattern with the default locale; insertNotification formats its dates with a
     * separate Indonesian-locale pattern instead.
     */
    var simpleDateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd")

    /**
     * Registers the given device ID for the current user and returns the server's IsSuccessful
     * flag; a transport failure becomes an Exception whose message is the underlying exception's
     * text.
     */
    fun registerGCMDevice(deviceID: String): Boolean {
        // A new FuelManager per call keeps this request's configuration apart from other calls;
        // its response interceptors are then removed so FuelJson receives the response without
        // them.
        val manager = FuelManager()
        manager.removeAllResponseInterceptors()

        val url = WebServiceUrls().WebServiceUrlRegisterGCM
        // Values are URL-encoded as UTF-8 so characters such as & or = cannot split the form
        // fields; a username of a&b is sent as a%26b.
        var parameter = "username=${URLEncoder.encode(settings.username, "UTF-8")}"
        parameter = parameter.plus("&registrationID=${URLEncoder.encode(deviceID, "UTF-8")}")

        // Posts the body with the fedAuth value as the Cookie header and the read and connect
        // timeouts from Constant; the same request shape recurs in every cookie-based method
        // below.
        val result = FuelJson(manager.request(Method.POST, url).header("Cookie" to settings.fedAuth).timeoutRead(Constant().timeoutRead).timeout(Constant().timeout).body(parameter).responseJson()).result

        (result as? Result.Success)?.let {

            // An HTML page instead of JSON is not parsed
            var jsonList = if(!it.value.content.startsWith("<html><head><title>")) it.value.obj() else null

            return jsonList!!.getBoolean("IsSuccessful")

        }

        (result as? Result.Failure)?.let {

            var error = it.error;

            // The Failure is rethrown as a plain Exception carrying only the cause's toString, so
            // callers cannot catch the original exception type.
            throw Exception(error.exception.toString())
        }

        return false
    }

    /**
     * Stores a notification for the current user with status 0, which getCountNotification counts
     * until updateNotification rewrites the row with status 1.
     */
    @Throws(SQLException::class)
    fun insertNotification(context: Context, title: String, description: String, typeID: Int) {
        var Database = DatabaseHelper(context)
        Database.openDataBase()
        var database = Database.writableDatabase
        // The stored date is text in day, full month name, year form with Indonesian month names,
        // not a timestamp, so ordering by this column would sort alphabetically.
        var sdf = SimpleDateFormat("dd MMMM yyyy", Locale("id", "ID"))
        var date = Date()
        var param = ContentValues()
        param.put("title", title)
        param.put("description", description)
        param.put("typeid", typeID)
        param.put("date", sdf.format(date))
        param.put("status", 0)
        param.put("username", settings.username)
        // The row id that insert returns is not used; SQLiteDatabase.insert signals a failed
        // insert by returning -1 rather than throwing.
        database.insert("notifications", null, param)
        Database.close()
    }

    /**
     * Returns how many stored rows belong to the current user and still have status 0; rows
     * written by insertNotification count until updateNotification marks them.
     */
    @Throws(SQLException::class)
    fun getCountNotification(context: Context): Int {
        var Database = DatabaseHelper(context)
        Database.openDataBase()
        var db = Database.readableDatabase

        // The ? placeholder binds the username as an argument, so the name is never pasted into
        // the SQL text.
        var command = "SELECT count(*) FROM notifications WHERE username = ? AND status = 0"

        var summary = db.rawQuery(command, arrayOf(settings.username.toString()))
        // count(*) without GROUP BY yields exactly one row, so moving to the last row lands on it;
        // with no matching rows the value read is 0, with three unread rows it is 3.
        summary.moveToLast()
        var sum: Int = 0
        sum = summary.getInt(0)
        // Cursor, database and helper are closed before returning, which is why the count is
        // copied into sum first.
        summary.close()
        db.close()
        Database.close()

        return sum
    }

    /**
     * Rewrites every column of the row with the given id from the arguments and sets status to 1,
     * which removes it from getCountNotification. Callers must pass the existing title,
     * description, type and date, or those values are replaced. The username column is reset to
     * the current user.
     */
    @Throws(SQLException::class)
    fun updateNotification(context: Context, id: Int, title: String, description: String, typeid: Int, date: String) {
        var Database = DatabaseHelper(context)
        Database.openDataBase()
        var database = Database.writableDatabase
        var param = ContentValues()
        param.put("id", id)
        param.put("title", title)
        param.put("description", description)
        param.put("typeid", typeid)
        // The date is stored exactly as passed, so it must already be in the form
        // insertNotification writes if rows are to stay consistent.
        param.put("date", date)
        param.put("status", 1)
        param.put("username", settings.username)
        // Because id is an Int the where clause holds only digits, e.g. id 7 gives id=7; when no
        // row has that id nothing changes.
        database.update("notifications", param, "id=" + id, null)
        database.close()
    }

    /**
     * Fetches every message for the current user from the GetAllPesan endpoint and returns all
     * except those with IMSGTYPE 4, in the order the server sends them. An empty body gives an
     * empty list and a transport failure throws.
     */
    @Throws(UnsupportedEncodingException::class, JSONException::class)
    fun getAllNotification(): ArrayList<PesanModel> {
        val manager = FuelManager()
        manager.removeAllResponseInterceptors()

        var arrayResult = arrayListOf<PesanModel>()

        val url = WebServiceUrls().WebServiceUrlGetAllPesan
        val parameter = "username=${URLEncoder.encode(settings.username, "UTF-8")}"

        val result = FuelJson(manager.request(Method.POST, url).header("Cookie" to settings.fedAuth).timeoutRead(Constant().timeoutRead).timeout(Constant().timeout).body(parameter).responseJson()).result

        (result as? Result.Success)?.let {

            val json = it.value

            val content = it.value.content

            // The empty-body check comes before array() because parsing empty content as an array
            // would fail.
            if(json != null && content != "") {

                // The body must be a top-level JSON array; an object here throws JSONException, as
                // declared on the method, and so does any entry missing one of the keys read
                // below.
                var jsonArr = json.array()

                if(jsonArr.length() > 0){
                    for(i in 0 until jsonArr.length()){
                        var jsonObj = jsonArr.getJSONObject(i)
                        var iid = jsonObj.getInt("IID")
                        var title = jsonObj.getString("VTITLE")
                        var content = jsonObj.getString("VCONTENTS")
                        var vcrea = jsonObj.getString("VCREA")
                        var dcrea = jsonObj.getString("DCREA")
                        var imsgtype = jsonObj.getInt("IMSGTYPE")
                        var bismarked = jsonObj.getBoolean("BISMARKED")
                        var bisread = jsonObj.getBoolean("BISREAD")
                        var date = GlobalFunctions().sqlOracleDateStringToDate(dcrea)

                        // For example, entries with IMSGTYPE 1, 4 and 15 yield a list of two, the
                        // type 4 entry being dropped.
                        if(imsgtype != 4)
                            arrayResult.add(PesanModel(iid, title, content, vcrea, date, imsgtype, bismarked, bisread))
                    }
                }
            }

            return arrayResult
        }

        (result as? Result.Failure)?.let {

            var error = it.error;

            throw Exception(error.exception.toString())
        }

        return arrayResult
    }

    /**
     * Reads the same message list as getAllNotification but keeps only unread messages with
     * IMSGTYPE 15; read ones and all other types are skipped.
     */
    @Throws(UnsupportedEncodingException::class, JSONException::class)
    fun getNotificationPopup(): ArrayList<PesanModel> {
        val manager = FuelManager()
        manager.removeAllResponseInterceptors()

        var arrayResult = arrayListOf<PesanModel>()

        val url = WebServiceUrls().WebServiceUrlGetAllPesan
        val parameter = "username=${URLEncoder.encode(settings.username, "UTF-8")}"

        val result = FuelJson(manager.request(Method.POST, url).header("Cookie" to settings.fedAuth).timeoutRead(Constant().timeoutRead).timeout(Constant().timeout).body(parameter).responseJson()).result

        (result as? Result.Success)?.let {

            val json = it.value

            val content = it.value.content

            if(json != null && content != "") {

                var jsonArr = json.array()

                if(jsonArr.length() > 0){
                    for(i in 0 until jsonArr.length()){
                        var jsonObj = jsonArr.getJSONObject(i)
                        var iid = jsonObj.getInt("IID")
                        var title = jsonObj.getString("VTITLE")
                        var content = jsonObj.getString("VCONTENTS")
                        var vcrea = jsonObj.getString("VCREA")
                        var dcrea = jsonObj.getString("DCREA")
                        var imsgtype = jsonObj.getInt("IMSGTYPE")
                        var bismarked = jsonObj.getBoolean("BISMARKED")
                        var bisread = jsonObj.getBoolean("BISREAD")
                        var date = GlobalFunctions().sqlOracleDateStringToDate(dcrea)

                        // Both conditions must hold: from entries (15, unread), (15, read) and (4,
                        // unread) only the first is returned.
                        if(!bisread && imsgtype == 15) {
                            arrayResult.add(PesanModel(iid, title, content, vcrea, date, imsgtype, bismarked, bisread))
                        }
                    }
                }
            }

            return arrayResult
        }

        (result as? Result.Failure)?.let {

            var error = it.error;

            throw Exception(error.exception.toString())
        }

        return arrayResult
    }

    /**
     * Same request as getAllNotification, keeping only messages the server reports as bookmarked
     * whose IMSGTYPE is not 4.
     */
    @Throws(UnsupportedEncodingException::class, JSONException::class)
    fun getAllBookmarkNotification(): ArrayList<PesanModel> {
        val manager = FuelManager()
        manager.removeAllResponseInterceptors()

        var arrayResult = arrayListOf<PesanModel>()

        val url = WebServiceUrls().WebServiceUrlGetAllPesan
        var parameter = "username=${URLEncoder.encode(settings.username, "UTF-8")}"

        val result = FuelJson(manager.request(Method.POST, url).header("Cookie" to settings.fedAuth).timeoutRead(Constant().timeoutRead).timeout(Constant().timeout).body(parameter).responseJson()).result

        (result as? Result.Success)?.let {

            val json = it.value

            val content = it.value.content

            if(json != null && content != "") {

                var jsonArr = json.array()

                if(jsonArr.length() > 0){
                    for(i in 0 until jsonArr.length()){
                        var jsonObj = jsonArr.getJSONObject(i)
                        var iid = jsonObj.getInt("IID")
                        var title = jsonObj.getString("VTITLE")
                        var content = jsonObj.getString("VCONTENTS")
                        var vcrea = jsonObj.getString("VCREA")
                        var dcrea = jsonObj.getString("DCREA")
                        var imsgtype = jsonObj.getInt("IMSGTYPE")
                        var bismarked = jsonObj.getBoolean("BISMARKED")
                        var bisread = jsonObj.getBoolean("BISREAD")
                        var date = GlobalFunctions().sqlOracleDateStringToDate(dcrea)

                        // A bookmarked type 4 message is still excluded, matching the type filter
                        // in getAllNotification.
                        if(bismarked && imsgtype != 4)
                            arrayResult.add(PesanModel(iid, title, content, vcrea, date, imsgtype, bismarked, bisread))
                    }
                }
            }

            return arrayResult
        }

        (result as? Result.Failure)?.let {

            var error = it.error;

            throw Exception(error.exception.toString())
        }

        return arrayResult
    }

    /**
     * Fetches one message by id, and the body must be a single JSON object. When the body is empty
     * pesanModel stays null and the !! below throws NullPointerException instead of returning.
     */
    @Throws(UnsupportedEncodingException::class, JSONException::class)
    fun getPesan(pesanId: String): PesanModel {
        val manager = FuelManager()
        manager.removeAllResponseInterceptors()

        var pesanModel: PesanModel? = null

        val url = WebServiceUrls().WebServiceUrlGetPesan
        var parameter = "username=${URLEncoder.encode(settings.username, "UTF-8")}"
        parameter = parameter.plus("&pesanId=${URLEncoder.encode(pesanId, "UTF-8")}")

        val result = FuelJson(manager.request(Method.POST, url).header("Cookie" to settings.fedAuth).timeoutRead(Constant().timeoutRead).timeout(Constant().timeout).body(parameter).responseJson()).result

        (result as? Result.Success)?.let {

            val json = it.value

            val content = it.value.content

            if(json != null && content != "") {

                var jsonObj = json.obj()
                var iid = jsonObj.getInt("IID")
                var title = jsonObj.getString("VTITLE")
                var content = jsonObj.getString("VCONTENTS")
                var vcrea = jsonObj.getString("VCREA")
                var dcrea = jsonObj.getString("DCREA")
                var imsgtype = jsonObj.getInt("IMSGTYPE")
                var bismarked = jsonObj.getBoolean("BISMARKED")
                var bisread = jsonObj.getBoolean("BISREAD")
                var date = GlobalFunctions().sqlOracleDateStringToDate(dcrea)

                pesanModel = PesanModel(iid, title, content, vcrea, date, imsgtype, bismarked, bisread)
            }

            return pesanModel!!
        }

        (result as? Result.Failure)?.let {

            var error = it.error;

            throw Exception(error.exception.toString())
        }

        return pesanModel!!
    }

    /**
     * Asks the server to delete the message for the current user. A Success result ends the call
     * without reading the body, so only transport failures reach the caller as exceptions.
     */
    @Throws(UnsupportedEncodingException::class)
    fun deletePesan(pesanId: String) {
        val manager = FuelManager()
        manager.removeAllResponseInterceptors()

        val url = WebServiceUrls().WebServiceUrlDeletePesan
        var parameter = "username=${URLEncoder.encode(settings.username, "UTF-8")}"
        parameter = parameter.plus("&pesanId=${URLEncoder.encode(pesanId, "UTF-8")}")

        val result = FuelJson(manager.request(Method.POST, url).header("Cookie" to settings.fedAuth).timeoutRead(Constant().timeoutRead).timeout(Constant().timeout).body(parameter).responseJson()).result

        (result as? Result.Success)?.let {

            return
        }

        (result as? Result.Failure)?.let {

            var error = it.error;

            throw Exception(error.exception.toString())
        }
    }

    /**
     * Sets or clears the bookmark on one message; isBookmark is sent as the text it holds, for
     * example true or false, and the return is the server's IsSuccessful flag.
     */
    @Throws(UnsupportedEncodingException::class, JSONException::class)
    fun bookmarkPesan(pesanId: String, isBookmark: String): Boolean {
        val manager = FuelManager()
        manager.removeAllResponseInterceptors()

        val url = WebServiceUrls().WebServiceUrlBookmarkPesan
        var parameter = "username=${URLEncoder.encode(settings.username, "UTF-8")}"
        parameter = parameter.plus("&pesanId=${URLEncoder.encode(pesanId, "UTF-8")}")
        parameter = parameter.plus("&isBookmarked=${URLEncoder.encode(isBookmark, "UTF-8")}")

        val result = FuelJson(manager.request(Method.POST, url).header("Cookie" to settings.fedAuth).timeoutRead(Constant().timeoutRead).timeout(Constant().timeout).body(parameter).responseJson()).result

        (result as? Result.Success)?.let {

            val content = it.value.content

            // An empty body yields false rather than a parse error.
            if(content != "") {

                var jsonObj = it.value.obj()

                if(jsonObj != null) {

                    return jsonObj.getBoolean("IsSuccessful")
                }
            }

            return false
        }

        (result as? Result.Failure)?.let {

            var error = it.error;

            throw Exception(error.exception.toString())
        }

        return false
    }

    /**
     * Marks one message read or unread in the same way bookmarkPesan sets a bookmark. It sends
     * isRead as text and returns the server's IsSuccessful flag, or false on an empty body.
     */
    @Throws(UnsupportedEncodingException::class, JSONException::class)
    fun readPesan(pesanId: String, isRead: String): Boolean {
        val manager = FuelManager()
        manager.removeAllResponseInterceptors()

        val url = WebServiceUrls().WebServiceUrlReadPesan
        var parameter = "username=${URLEncoder.encode(settings.username, "UTF-8")}"
        parameter = parameter.plus("&pesanId=${URLEncoder.encode(pesanId, "UTF-8")}")
        parameter = parameter.plus("&isRead=${URLEncoder.encode(isRead, "UTF-8")}")

        val result = FuelJson(manager.request(Method.POST, url).header("Cookie" to settings.fedAuth).timeoutRead(Constant().timeoutRead).timeout(Constant().timeout).body(parameter).responseJson()).result

        (result as? Result.Success)?.let {

            val content = it.value.content

            if(content != "") {

                var jsonObj = it.value.obj()

                if(jsonObj != null) {

                    return jsonObj.getBoolean("IsSuccessful")
                }
            }

            return false
        }

        (result as? Result.Failure)?.let {

            var error = it.error;

            throw Exception(error.exception.toString())
        }

        return false
    }

    /**
     * Counts the current user's unread messages from the GetAllPesan list, using the same IMSGTYPE
     * 4 exclusion as getAllNotification. The result equals the number of unread entries that
     * method would return.
     */
    @Throws(UnsupportedEncodingException::class, JSONException::class)
    fun getAllUnReadPesan(): Int {
        val manager = FuelManager()
        manager.removeAllResponseInterceptors()

        val url = WebServiceUrls().WebServiceUrlGetAllPesan
        val parameter = "username=${URLEncoder.encode(settings.username, "UTF-8")}"

        val result = FuelJson(manager.request(Method.POST, url).header("Cookie" to settings.fedAuth).timeoutRead(Constant().timeoutRead).timeout(Constant().timeout).body(parameter).responseJson()).result

        (result as? Result.Success)?.let {
            var count = 0
            val json = it.value

            val content = it.value.content

            if(json != null && content != "") {

                var jsonArr = json.array()

                for(i in 0 until jsonArr.length()){
                    var jsonObj = jsonArr.getJSONObject(i)
                    var bisread = jsonObj.getBoolean("BISREAD")
                    var imsgtype = jsonObj.getInt("IMSGTYPE")

                    // For example, five messages where two are read and one unread message has
                    // IMSGTYPE 4 give a count of 2.
                    if(!bisread && imsgtype != 4)
                        count++
                }
            }

            return count
        }

        (result as? Result.Failure)?.let {

            var error = it.error;

            throw Exception(error.exception.toString())
        }

        return 0
    }

    /**
     * Loads the new-style notifications for the current user, each with its list of actions.
     * Unlike the methods above, it authenticates with the access token in the body, sends no
     * cookie and keeps the manager's response interceptors. A payload that cannot be parsed is
     * logged and gives null, while an empty array gives an empty list. A transport failure throws
     * with a fixed message that drops the original error.
     */
    @Throws(UnsupportedEncodingException::class)
    fun getAllNewNotification(): ArrayList<NotificationModel>? {
        val manager = FuelManager()
        var arrayResult = arrayListOf<NotificationModel>()

        val url = WebServiceUrls().WebServiceUrlGetNewNotification
        // removeSurrounding strips a quote only when the token both starts and ends with one; a
        // token stored as "abc" with its quotes is sent as abc, while one with only a leading
        // quote is sent unchanged.
        var parameter = "token=${URLEncoder.encode(settings.accessToken.removeSurrounding("\""), "UTF-8")}"
        // The action field selects the operation on the server; getSingleNewNotification,
        // postNotification, setIsReadNotification and getLatestUnreadNotification each send their
        // own action name.
        parameter += "&action=${URLEncoder.encode("getmessage", "UTF-8")}"
        parameter += "&vusername=${URLEncoder.encode(settings.username, "UTF-8")}"

        val result = FuelJson(manager.request(Method.POST, url).timeoutRead(Constant().timeoutRead).timeout(Constant().timeout).body(parameter).responseJson()).result

        (result as? Result.Success)?.let {
            val json = it.value

            try {
                var jsonArr = json.array()

                for (i in 0 until jsonArr.length()) {

                    var actionList = arrayListOf<ActionModel>()

                    var jsonObj = jsonArr.getJSONObject(i)
                    var iid = jsonObj.getInt("IID")
                    var title = jsonObj.getString("VTITLE")
                    var vcontent = jsonObj.getString("VCONTENTS")
                    var bisdelete = jsonObj.getBoolean("BISDELETE")
                    var dcrea = jsonObj.getString("DCREA")
                    var vcrea = jsonObj.getString("VCREA")
                    var date = GlobalFunctions().sqlOracleDateStringToDate(dcrea)
                    var bisread = jsonObj.getBoolean("BISREAD")
                    var breadytoaction = jsonObj.getBoolean("BREADYTOACTION")
                    var iexptime = jsonObj.getInt("IEXPTIME")
                    // On Android getString returns the text null for a JSON null, so a null
                    // DISSENT falls back to the creation date below, making date_dissent the same
                    // as date.
                    var dissent = jsonObj.getString("DISSENT")
                    var date_dissent =
                        if (dissent == "null") GlobalFunctions().sqlOracleDateStringToDate(dcrea) else GlobalFunctions().sqlOracleDateStringToDate(
                            dissent
                        )

                    // ACTIONS must be present as an array; if it is missing, the exception is
                    // caught below and the whole list is lost, not just this entry.
                    var jsonObjAction = jsonObj.getJSONArray("ACTIONS")

                    // The inner loop reuses the names i and jsonObj, shadowing the outer ones;
                    // inside it jsonObj is the action object, not the message.
                    for (i in 0 until jsonObjAction.length()) {
                        var jsonObj = jsonObjAction.getJSONObject(i)
                        var IIDMSGACT = jsonObj.getInt("IIDMSGACT")
                        var IIDMSG = jsonObj.getInt("IIDMSG")
                        var IMSGACTYP = jsonObj.getInt("IMSGACTYP")
                        var VVALUE = jsonObj.getString("VVALUE")
                        var VNAME = jsonObj.getString("VNAME")
                        var VDATA = jsonObj.getString("VDATA")

                        // Fields are read as VVALUE, VNAME, VDATA but passed as VVALUE, VDATA,
                        // VNAME; check ActionModel's parameter order before reordering these
                        // arguments.
                        actionList.add(
                            ActionModel(
                                IIDMSGACT,
                                IIDMSG,
                                IMSGACTYP,
                                VVALUE,
                                VDATA,
                                VNAME
                            )
                        )
                    }

                    arrayResult.add(
                        NotificationModel(
                            iid, title, vcontent, bisdelete, date, vcrea, bisread,
                            actionList, breadytoaction, iexptime, date_dissent
                        )
                    )
                }
            } catch (e: Exception) {
                // Any exception while parsing, from a missing key to a wrong type, ends here, so
                // one malformed entry makes the method return null for all entries.
                Log.e("Error New Notification", "Terjadi kesalahan memuat notification")
                return null
            }

            return arrayResult
        }

        (result as? Result.Failure)?.let {

            // Result.Failure is reported with a fixed message; the cause in it.error is not passed
            // on.
            throw Exception("Epayslip tidak ditemukan")
        }

        return null
    }

    /**
     * Fetches one new-style notification by id with the getmessageid action and parses it with the
     * same field rules as getAllNewNotification. If parsing fails, notification is still null when
     * the catch returns it, so the !! raises NullPointerException. A transport failure throws with
     * a fixed message.
     */
    fun getSingleNewNotification(id: String): NotificationModel {
        val manager = FuelManager()

        var notification: NotificationModel? = null

        val url = WebServiceUrls().WebServiceUrlGetNewSingleNotification
        var parameter = "token=${URLEncoder.encode(settings.accessToken.removeSurrounding("\""), "UTF-8")}"
        parameter += "&action=${URLEncoder.encode("getmessageid", "UTF-8")}"
        parameter += "&viid=${URLEncoder.encode(id, "UTF-8")}"

        val result = FuelJson(manager.request(Method.POST, url).timeoutRead(Constant().timeoutRead).timeout(Constant().timeout).body(parameter).responseJson()).result

        (result as? Result.Success)?.let {
            val json = it.value

            try {
                // The whole body is read as one object, so this endpoint must answer with an
                // object, not an array.
                var jsonObj = json.obj()

                if(jsonObj != null) {

                    var actionList = arrayListOf<ActionModel>()

                        var iid = jsonObj.getInt("IID")
                        var title = jsonObj.getString("VTITLE")
                        var vcontent = jsonObj.getString("VCONTENTS")
                        var bisdelete = jsonObj.getBoolean("BISDELETE")
                        var dcrea = jsonObj.getString("DCREA")
                        var vcrea = jsonObj.getString("VCREA")
                        var date = GlobalFunctions().sqlOracleDateStringToDate(dcrea)
                        var bisread = jsonObj.getBoolean("BISREAD")
                        var breadytoaction = jsonObj.getBoolean("BREADYTOACTION")
                        var iexptime = jsonObj.getInt("IEXPTIME")
                        var dissent = jsonObj.getString("DISSENT")
                        // As in getAllNewNotification, a JSON null DISSENT falls back to the
                        // creation date.
                        var date_dissent = if (dissent == "null") GlobalFunctions().sqlOracleDateStringToDate(dcrea) else GlobalFunctions().sqlOracleDateStringToDate(
                            dissent
                        )

                        var jsonObjAction = jsonObj.getJSONArray("ACTIONS")

                        for (i in 0 until jsonObjAction.length()) {
                            var jsonObj = jsonObjAction.getJSONObject(i)
                            var IIDMSGACT = jsonObj.getInt("IIDMSGACT")
                            var IIDMSG = jsonObj.getInt("IIDMSG")
                            var IMSGACTYP = jsonObj.getInt("IMSGACTYP")
                            var VVALUE = jsonObj.getString("VVALUE")
                            var VNAME = jsonObj.getString("VNAME")
                            var VDATA = jsonObj.getString("VDATA")

                            actionList.add(
                                ActionModel(
                                    IIDMSGACT,
                                    IIDMSG,
                                    IMSGACTYP,
                                    VVALUE,
                                    VDATA,
                                    VNAME
                                )
                            )
                        }

                    // notification is assigned only after every field and action has parsed, so a
                    // partially filled model is never returned.
                    notification = NotificationModel(
                                iid, title, vcontent, bisdelete, date, vcrea, bisread,
                                actionList, breadytoaction, iexptime, date_dissent
                            )
                }

            } catch (e: Exception) {
                Log.e("Error New Notification", "Terjadi kesalahan memuat notification")
                return notification!!
            }

            return notification!!
        }

        (result as? Result.Failure)?.let {

            throw Exception("Epayslip tidak ditemukan")
        }

        return notification!!
    }

    /**
     * Posts messageAction for messageId with the postnotifaction action name to the same URL used
     * for single-message fetches. The action field in the body is what tells the server which
     * operation is meant. Returns the server's status and message text, and follows the same null
     * and failure behaviour as getSingleNewNotification.
     */
    @Throws(UnsupportedEncodingException::class)
    fun postNotification(messageId: String, messageAction: String): ResultPostNotificationModel {
        val manager = FuelManager()

        var resultPost: ResultPostNotificationModel? = null

        val url = WebServiceUrls().WebServiceUrlGetNewSingleNotification
        var parameter = "token=${URLEncoder.encode(settings.accessToken.removeSurrounding("\""), "UTF-8")}"
        parameter += "&action=${URLEncoder.encode("postnotifaction", "UTF-8")}"
        parameter += "&vusername=${URLEncoder.encode(settings.username, "UTF-8")}"
        parameter += "&vmsgId=${URLEncoder.encode(messageId, "UTF-8")}"
        parameter += "&vmsgActionId=${URLEncoder.encode(messageAction, "UTF-8")}"

        val result = FuelJson(manager.request(Method.POST, url).timeoutRead(Constant().timeoutRead).timeout(Constant().timeout).body(parameter).responseJson()).result

        (result as? Result.Success)?.let {
            val json = it.value

            try {
                var jsonObj = json.obj()

                if(jsonObj != null) {

                    var status = jsonObj.getString("status")
                    var message = jsonObj.getString("message")

                    // status and message are kept as strings exactly as the server sends them;
                    // interpreting them is left to the caller.
                    resultPost = ResultPostNotificationModel(status, message)
                }

            } catch (e: Exception) {
                Log.e("Error New Notification", "Terjadi kesalahan memuat notification")
                return resultPost!!
            }

            return resultPost!!
        }

        (result as? Result.Failure)?.let {

            throw Exception("Epayslip tidak ditemukan")
        }

        return resultPost!!
    }

    /**
     * Marks one message read on the server for the current user via the setreadmessage action, and
     * returns the status and message it answers with. Unlike the cookie-based readPesan, it takes
     * no unread option, and a failure throws with its own fixed text.
     */
    @Throws(UnsupportedEncodingException::class)
    fun setIsReadNotification(messageId: String): ResultPostNotificationModel {
        val manager = FuelManager()

        var resultPost: ResultPostNotificationModel? = null

        val url = WebServiceUrls().WebServiceUrlSetReadNotification
        var parameter = "token=${URLEncoder.encode(settings.accessToken.removeSurrounding("\""), "UTF-8")}"
        parameter += "&action=${URLEncoder.encode("setreadmessage", "UTF-8")}"
        parameter += "&vusername=${URLEncoder.encode(settings.username, "UTF-8")}"
        parameter += "&vmsgId=${URLEncoder.encode(messageId, "UTF-8")}"

        val result = FuelJson(manager.request(Method.POST, url).timeoutRead(Constant().timeoutRead).timeout(Constant().timeout).body(parameter).responseJson()).result

        (result as? Result.Success)?.let {
            val json = it.value

            try {
                var jsonObj = json.obj()

                if(jsonObj != null) {

                    var status = jsonObj.getString("status")
                    var message = jsonObj.getString("message")

                    resultPost = ResultPostNotificationModel(status, message)
                }

            } catch (e: Exception) {
                Log.e("Error New Notification", "Terjadi kesalahan memuat notification")
                return resultPost!!
            }

            return resultPost!!
        }

        (result as? Result.Failure)?.let {

            throw Exception("Set Read Pesan Error")
        }

        return resultPost!!
    }

    /**
     * Gets the current user's unread total together with the latest message via the getlastmessage
     * action, wrapped in UnreadNotificationModel. Parse errors are logged and give null, as does a
     * body with no object, while a transport failure throws.
     */
    fun getLatestUnreadNotification(): UnreadNotificationModel? {
        val manager = FuelManager()

        var notification: NotificationModel? = null

        val url = WebServiceUrls().WebServiceGetLatestUnreadNotification
        var parameter = "token=${URLEncoder.encode(settings.accessToken.removeSurrounding("\""), "UTF-8")}"
        parameter += "&action=${URLEncoder.encode("getlastmessage", "UTF-8")}"
        parameter += "&vusername=${URLEncoder.encode(settings.username, "UTF-8")}"

        val result = FuelJson(manager.request(Method.POST, url).timeoutRead(Constant().timeoutRead).timeout(Constant().timeout).body(parameter).responseJson()).result

        (result as? Result.Success)?.let {
            val json = it.value

            try {
                var jsonObj = json.obj()

                if(jsonObj != null) {

                    // A missing or non-numeric TotalUnRead sends control to the catch, so the
                    // caller gets null rather than a model without a count.
                    var TotalUnRead = jsonObj.getInt("TotalUnRead")

                    // getJSONObject throws when Message is absent or not an object, such as a JSON
                    // null. In that case the method returns null from the catch rather than a
                    // model with a count and no message.
                    var jsonNotification = jsonObj.getJSONObject("Message")

                    if(jsonNotification != null) {

                        var actionList = arrayListOf<ActionModel>()

                        var iid = jsonNotification.getInt("IID")
                        var title = jsonNotification.getString("VTITLE")
                        var vcontent = jsonNotification.getString("VCONTENTS")
                        var bisdelete = jsonNotification.getBoolean("BISDELETE")
                        var dcrea = jsonNotification.getString("DCREA")
                        var vcrea = jsonNotification.getString("VCREA")
                        var date = GlobalFunctions().sqlOracleDateStringToDate(dcrea)
                        var bisread = jsonNotification.getBoolean("BISREAD")
                        var breadytoaction = jsonNotification.getBoolean("BREADYTOACTION")
                        var iexptime = jsonNotification.getInt("IEXPTIME")
                        var dissent = jsonNotification.getString("DISSENT")
                        var date_dissent =
                            if (dissent == "null") GlobalFunctions().sqlOracleDateStringToDate(dcrea) else GlobalFunctions().sqlOracleDateStringToDate(
                                dissent
                            )

                        var jsonObjAction = jsonNotification.getJSONArray("ACTIONS")

                        // Same action parsing as getAllNewNotification, with the inner jsonObj
                        // shadowing the outer response object.
                        for (i in 0 until jsonObjAction.length()) {
                            var jsonObj = jsonObjAction.getJSONObject(i)
                            var IIDMSGACT = jsonObj.getInt("IIDMSGACT")
                            var IIDMSG = jsonObj.getInt("IIDMSG")
                            var IMSGACTYP = jsonObj.getInt("IMSGACTYP")
                            var VVALUE = jsonObj.getString("VVALUE")
                            var VNAME = jsonObj.getString("VNAME")
                            var VDATA = jsonObj.getString("VDATA")

                            actionList.add(
                                ActionModel(
                                    IIDMSGACT,
                                    IIDMSG,
                                    IMSGACTYP,
                                    VVALUE,
                                    VDATA,
                                    VNAME
                                )
                            )
                        }

                        notification = NotificationModel(
                            iid, title, vcontent, bisdelete, date, vcrea, bisread,
                            actionList, breadytoaction, iexptime, date_dissent
                        )
                    }

                    // Returning from inside let ends the whole method here with both the count and
                    // the parsed message.
                    return UnreadNotificationModel(
                        TotalUnRead, notification
                    )
                }


            } catch (e: Exception) {
                Log.e("Error New Notification", "Terjadi kesalahan memuat notification")
                return null
            }

            return null
        }

        (result as? Result.Failure)?.let {

            // Transport failures throw with a fixed message; the original error in it.error is not
            // passed on.
            throw Exception("Notification tidak ditemukan")
        }

        return null
    }
}
