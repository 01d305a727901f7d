// Stand-in HR service, mobile attendance plans and scans, card-reader attendance: the answers of this area's calls, computed from HrData and the
// request, in the shapes the app reads.
package com.ralrovik.hr.standin

import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeFormatterBuilder
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

object AttendanceRoutes {
    private val data: HrData get() = HrData.current
    private val stamp = DateTimeFormatter.ofPattern("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH)
    private val readerStamp = DateTimeFormatter.ofPattern("M/d/yyyy h:mm:ss a", Locale.ENGLISH)
    private val day = DateTimeFormatterBuilder().parseCaseInsensitive().appendPattern("d-MMM-yyyy").toFormatter(Locale.ENGLISH)

    /** The answer to [call] when it is one of this area's, else null. */
    fun handle(call: Call, user: Employee): Answer? = when (call.name) {
        "AHMHRMTN001.ashx" -> mobile(call, user)
        "GetAllDataFromReader" -> reader(call, user)
        else -> null
    }

    /** The mobile attendance handler: one action per call, the caller known by its token. */
    private fun mobile(call: Call, user: Employee): Answer? {
        val a = data.attendance
        val mine = a.plans.filter { it.nrp == user.nrp }
        return when (call.param("action")) {
            "get_mobile_homepage" -> {
                val today = LocalDate.now()
                val scans = a.scans.filter { it.nrp == user.nrp && it.time.toLocalDate() == today }.sortedBy { it.time }
                val taps = a.taps.filter { it.nrp == user.nrp && it.time.toLocalDate() == today }.sortedBy { it.time }
                fun firstTap(type: String) = taps.firstOrNull { it.type == type }?.time?.format(DateTimeFormatter.ofPattern("HH:mm")) ?: ""
                fun firstScan(type: String): Any = scans.firstOrNull { it.type == type }?.time?.format(stamp) ?: JSONObject.NULL
                success(JSONObject().put("planningdata", mine.firstOrNull { it.date == today }?.let { plan(it) } ?: JSONObject())
                    .put("readerdata", JSONObject().put("reader_scan_in", firstTap("In")).put("reader_scan_out", firstTap("Out"))
                        .put("reader_radius", a.readerRadius.toString()))
                    .put("actualdata", JSONObject().put("actual_scan_in", firstScan("IN")).put("actual_scan_out", firstScan("OUT"))))
            }
            "get_mobile_homepage_all" -> {
                val from = parseDay(call.param("startDate"))
                val to = parseDay(call.param("endDate"))
                val plans = mine.filter { from != null && to != null && !it.date.isBefore(from) && !it.date.isAfter(to) }
                if (plans.isEmpty()) success(null) else success(JSONArray(plans.sortedBy { it.date }.map { plan(it) }))
            }
            "set_scan_in", "set_scan_out" -> {
                val entry = JSONArray(call.param("vdata")).getJSONObject(0)
                val scanIn = call.param("action") == "set_scan_in"
                val side = entry.getJSONObject(if (scanIn) "checkin" else "checkout")
                if (mine.none { it.docnum == entry.optString("docid") }) return message("Planning not found")
                val time = LocalDate.parse(entry.getString("date")).atTime(side.getString("hour").toInt(), side.getString("minute").toInt())
                a.scans.add(Scan(user.nrp, if (scanIn) "IN" else "OUT", time, side.getString("title"), side.getString("address"),
                    side.getString("lat"), side.getString("lng"), call.param("isplan")))
                success(null)
            }
            "get_attendance_history" -> {
                val days = a.scans.filter { it.nrp == user.nrp }.sortedBy { it.time }.groupBy { it.time.toLocalDate() }
                if (days.isEmpty()) success(null) else success(JSONArray(days.entries.sortedByDescending { it.key }.map { (date, scans) ->
                    fun taps(type: String) = JSONArray(scans.filter { it.type == type }.map {
                        JSONObject().put("TransactionDate", date.atStartOfDay().format(stamp)).put("TransactionTime", it.time.format(stamp))
                            .put("TapType", it.type).put("Location", it.title).put("Address", it.address).put("Coordinate", "${it.lat},${it.lng}")
                    })
                    JSONObject().put("Date", date.atStartOfDay().format(stamp))
                        .put("MobileAttendance", JSONObject().put("IN", taps("IN")).put("OUT", taps("OUT")))
                }))
            }
            "insertmap", "updatemap" -> {
                val entries = JSONArray(call.param("vdata"))
                for (i in 0 until entries.length()) {
                    val entry = entries.getJSONObject(i)
                    val date = LocalDate.parse(entry.getString("date"))
                    val sideIn = entry.getJSONObject("checkin")
                    val sideOut = entry.getJSONObject("checkout")
                    val plan = if (call.param("action") == "insertmap") {
                        Plan(a.newDocnum(), user.nrp, date, "", "Planned", time(sideIn), time(sideOut), side(sideIn), side(sideOut)).also { a.plans.add(it) }
                    } else {
                        mine.firstOrNull { it.docnum == entry.optString("docid") } ?: return message("Planning not found")
                    }
                    plan.date = date
                    plan.event = entry.getString("vevent")
                    plan.timeIn = time(sideIn)
                    plan.timeOut = time(sideOut)
                    plan.sideIn = side(sideIn)
                    plan.sideOut = side(sideOut)
                }
                success(null)
            }
            else -> null
        }
    }

    /** Card-reader taps of the asked employee (the caller only) per date of the range, oldest first. */
    private fun reader(call: Call, user: Employee): Answer {
        val from = parseDay(call.param("startDate")) ?: LocalDate.MAX
        val to = parseDay(call.param("endDate")) ?: LocalDate.MIN
        val nrp = call.param("vnrp")
        val days = data.attendance.taps.filter { it.nrp == nrp && nrp == user.nrp && it.time.toLocalDate() in from..to }
            .sortedBy { it.time }.groupBy { it.time.toLocalDate() }
        return Routes.ok(JSONArray(days.map { (date, taps) ->
            fun list(type: String) = JSONArray(taps.filter { it.type == type }.map {
                JSONObject().put("IdReader", it.idReader).put("Time", it.time.format(readerStamp)).put("Branch", it.branch)
            })
            JSONObject().put("Date", date.atStartOfDay().format(readerStamp)).put("Division", "Human Capital")
                .put("Departement", "HR Services").put("OrganizationUnit", "HR Operations").put("In", list("In")).put("Out", list("Out"))
        }).toString())
    }

    private fun plan(p: Plan) = JSONObject().put("nrp", p.nrp).put("vstatus", p.status).put("vdocnum", p.docnum)
        .put("vstartdate", p.date.format(DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH))).put("event_desc", p.event)
        .put("scan_in_plan", p.date.atTime(p.timeIn).format(stamp)).put("scan_out_plan", p.date.atTime(p.timeOut).format(stamp))
        .put("latitude_in", p.sideIn.lat).put("longitude_in", p.sideIn.lng).put("title_in", p.sideIn.title)
        .put("address_in", p.sideIn.address).put("place_id_in", p.sideIn.placeId)
        .put("latitude_out", p.sideOut.lat).put("longitude_out", p.sideOut.lng).put("title_out", p.sideOut.title)
        .put("address_out", p.sideOut.address).put("place_id_out", p.sideOut.placeId)

    /** A side of a sent plan; a side on the reader ("usereader" 1) keeps no place. */
    private fun side(o: JSONObject) = if (o.optString("usereader") == "1") PlanSide(o.optString("title"), "", "", "", "")
        else PlanSide(o.optString("title"), o.optString("address"), o.optString("placeid"), o.optString("lat"), o.optString("lng"))

    private fun time(o: JSONObject) = java.time.LocalTime.of(o.optString("hour").toIntOrNull() ?: 0, o.optString("minute").toIntOrNull() ?: 0)

    private fun parseDay(text: String): LocalDate? = try { LocalDate.parse(text.replace("Sept", "Sep"), day) } catch (e: Exception) { null }

    private fun success(data: Any?) = Routes.ok(JSONObject().put("message", "SUCCESS").apply { if (data != null) put("data", data) }.toString())

    private fun message(m: String) = Routes.ok(JSONObject().put("message", m).toString())
}
