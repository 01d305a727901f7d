// Stand-in HR service data, mobile attendance plans and scans, card-reader attendance: seeded in memory, changed by this area's writes.
package com.ralrovik.hr.standin

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime

/** One side (in or out) of a plan: where to scan. An empty [lat] means the side is planned on the card reader. */
class PlanSide(var title: String, var address: String, var placeId: String, var lat: String, var lng: String)

class Plan(val docnum: String, val nrp: String, var date: LocalDate, var event: String, var status: String,
           var timeIn: LocalTime, var timeOut: LocalTime, var sideIn: PlanSide, var sideOut: PlanSide)

/** A mobile attendance scan; [isPlan] is "NO" when it was made outside the reader radius. */
class Scan(val nrp: String, val type: String, val time: LocalDateTime, val title: String, val address: String,
           val lat: String, val lng: String, val isPlan: String)

/** A tap on a card reader at a gate; [type] is "In" or "Out". */
class ReaderTap(val nrp: String, val type: String, val time: LocalDateTime, val idReader: String, val branch: String)

class AttendanceData {
    /** Metres around a planned place within which a scan counts as planned. */
    val readerRadius = 100
    val plans = mutableListOf<Plan>()
    val scans = mutableListOf<Scan>()
    val taps = mutableListOf<ReaderTap>()
    private var lastDoc = 0

    fun newDocnum(): String = "MA-%04d".format(++lastDoc)

    init {
        val today = LocalDate.now()
        for (nrp in listOf("1001", "1002")) {
            // siti (1002) plans her scan out on the reader today; budi scans both sides by GPS
            val out = if (nrp == "1002") reader() else warehouse()
            plans.add(Plan(newDocnum(), nrp, today, "Kunjungan klien", "Approved", LocalTime.of(8, 0), LocalTime.of(17, 0), office(), out))
            plans.add(Plan(newDocnum(), nrp, today.minusDays(1), "Rapat divisi", "Approved", LocalTime.of(8, 30), LocalTime.of(16, 30), office(), office()))
            scans.add(Scan(nrp, "IN", today.minusDays(1).atTime(8, 27), "Kantor Pusat", "Jl. Sudirman No. 1, Jakarta", "-6.2088", "106.8456", "YES"))
            scans.add(Scan(nrp, "OUT", today.minusDays(1).atTime(16, 41), "Kantor Pusat", "Jl. Sudirman No. 1, Jakarta", "-6.2089", "106.8457", "YES"))
            scans.add(Scan(nrp, "IN", today.minusDays(2).atTime(7, 58), "Gudang Cikarang", "Jl. Industri No. 5, Cikarang", "-6.2615", "107.1520", "YES"))
            for (back in 0L..2L) {
                val day = today.minusDays(back)
                taps.add(ReaderTap(nrp, "In", day.atTime(7, 40 + back.toInt()), "G01", "Kantor Pusat"))
                if (back > 0) taps.add(ReaderTap(nrp, "Out", day.atTime(17, 5 + back.toInt()), "G02", "Kantor Pusat"))
            }
        }
    }

    private fun office() = PlanSide("Kantor Pusat", "Jl. Sudirman No. 1, Jakarta", "place-office", "-6.2088", "106.8456")
    private fun warehouse() = PlanSide("Gudang Cikarang", "Jl. Industri No. 5, Cikarang", "place-warehouse", "-6.2615", "107.1520")
    private fun reader() = PlanSide("", "", "", "", "")
}
