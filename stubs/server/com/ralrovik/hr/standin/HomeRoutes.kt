// Stand-in HR service, the home screen: dashboard (shift, widgets, info penting), menu, settings, server check: the answers of this area's calls, computed from HrData and the
// request, in the shapes the app reads. It also stands in for the chatbot host (its page and its button image).
package com.ralrovik.hr.standin

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

object HomeRoutes {
    private val data: HomeData get() = HrData.current.home

    /** The answer to [call] when it is one of this area's, else null. */
    fun handle(call: Call, user: Employee): Answer? = when (call.name) {
        "GetInfoAbsensi" -> shift(call.param("vnrp"))
        "GetAllHolidaysByDate" -> ok(JSONArray(data.holidays.filter { ddMMMyyyy(it.day) == call.param("date") }
            .map { JSONObject().put("Name", it.name).put("Date", "/Date(${it.day})/") }).toString())
        "GetInfoKehadiran" -> presence(call)
        "GetInfoSisaCuti" -> ok(JSONArray(data.leave.filter { it.nrp == call.param("vnrp") }.map {
            JSONObject().put("Name", it.name).put("NumberOfLeaveStock", it.stock.toString())
                .put("RemainingLeave", it.remaining.toString())
        }).toString())
        "GetInfoSisaMedical" -> medical(call.param("vnrp"))
        "GetAllPublishedInfoPenting" -> ok(JSONArray(data.infoPenting.filter { it.isPublished }.map {
            JSONObject().put("IID", it.id).put("VIMGNAME", it.imageName).put("BISPBLS", it.isPublished)
                .put("VTITLE", it.title).put("VDESC", it.description).put("DCREA", "/Date(${it.published})/")
                .put("VCREA", "HR Admin").put("DMODI", "/Date(${it.published})/").put("VMODI", "HR Admin")
                .put("DPUBLISH", "/Date(${it.published})/")
        }).toString())
        "GetInfoPentingImage" -> data.infoPenting.firstOrNull { it.id.toString() == call.param("infoPentingId") }
            ?.let { Answer(200, MessageData.png(it.color, 48, 32), "image/png") }
        "Help.ashx" -> {
            data.helpDownloads++
            Answer(200, MessageData.pdf(listOf("Bantuan aplikasi HR (${call.param("formid")}) untuk ${user.name}")), "application/pdf")
        }
        else -> null
    }

    /** GetCurrentServerDateTime: "MM/dd/yyyy HH:mm:ss" of the stand-in's clock, which may run ahead or be down. */
    fun serverTime(): Answer = if (data.serverDown) Answer(500, "<!DOCTYPE html><html><body>Server error</body></html>", "text/html")
        else Answer(200, SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US)
            .format(Date(System.currentTimeMillis() + data.clockAheadSeconds * 1000L)), "text/plain")

    /** The chatbot host (chatbot.example:8443): the chat page for ?user= and the button's image. */
    fun chatbot(call: Call): Answer {
        data.chatbotRequests++
        return if (call.name.endsWith(".gif")) Answer(200, MessageData.png(0x1565C0, 48, 32), "image/png")
        else Answer(200, "<!DOCTYPE html><html><body><h1>Sasha</h1><p>Halo ${call.param("user")}, ada yang bisa dibantu?</p></body></html>",
            "text/html")
    }

    /** Today's shift of the employee with its tap-in and tap-out ("/Date(ms)/" or null). */
    private fun shift(nrp: String): Answer {
        val shift = data.shifts[nrp] ?: Shift("", "null", "null")
        val today = ddMMMyyyy(System.currentTimeMillis())
        val taps = data.taps.filter { it.nrp == nrp && ddMMMyyyy(it.time) == today }
        fun tap(tapIn: Boolean): Any = (if (tapIn) taps.filter { it.tapIn }.minByOrNull { it.time }
            else taps.filter { !it.tapIn }.maxByOrNull { it.time })?.let { "/Date(${it.time})/" } ?: JSONObject.NULL
        return ok(JSONObject().put("ShiftName", shift.name).put("StartTime", shift.start).put("EndTime", shift.end)
            .put("AbsenMasuk", tap(true)).put("AbsenKeluar", tap(false)).toString())
    }

    /** Days per attendance status between startDate and endDate (dd-MMM-yyyy, both included). */
    private fun presence(call: Call): Answer {
        val format = SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH)
        val from = format.parse(call.param("startDate")).time
        val to = format.parse(call.param("endDate")).time + HomeData.DAY
        val counts = data.attendance.filter { it.nrp == call.param("vnrp") && it.day in from until to }
            .groupingBy { it.status }.eachCount()
        return ok(JSONArray(counts.map { (status, days) -> JSONObject().put("Nama", status).put("jumlahHari", days) }).toString())
    }

    /** The claims, newest first; the newest carries what is left of the allowance. */
    private fun medical(nrp: String): Answer {
        val claims = data.medical.filter { it.nrp == nrp }.sortedByDescending { it.date }
        val left = (data.medicalAllowance[nrp] ?: 0.0) - claims.sumOf { it.amount }
        val dateFormat = SimpleDateFormat("MM/dd/yyyy", Locale.US)
        return ok(JSONArray(claims.mapIndexed { i, it ->
            JSONObject().put("Amount", it.amount).put("MedicalDate", dateFormat.format(Date(it.date))).put("Info", it.hospital)
                .put("NamaPasien", it.patient).put("SisaPlatfom", if (i == 0) String.format(Locale.US, "%.0f", left) else JSONObject.NULL)
        }).toString())
    }

    private fun ddMMMyyyy(time: Long): String = SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(Date(time))

    private fun ok(text: String) = Routes.ok(text)
}
