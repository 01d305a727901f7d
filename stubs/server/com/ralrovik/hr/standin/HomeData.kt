// Stand-in HR service data, the home screen: dashboard (shift, widgets, info penting), menu, settings, server check: seeded in memory, changed by this area's writes.
package com.ralrovik.hr.standin

import java.util.Calendar

/** A planned shift: its name and its start and end times (HH:mm). */
class Shift(val name: String, val start: String, val end: String)

/** One tap of an employee's card: [time] in epoch ms, [tapIn] true for in, false for out. */
class Tap(val nrp: String, val time: Long, val tapIn: Boolean)

/** The attendance status of one day ("" is a normal day, else "Terlambat", "IMP", "Cuti Besar", ...). */
class AttendanceDay(val nrp: String, val day: Long, val status: String)

/** A leave stock: its type ("Cuti Tahunan", "Cuti Besar", "Cuti Ganti Hari"), days given and days left. */
class LeaveStock(val nrp: String, val name: String, val stock: Int, var remaining: Int)

/** A medical claim of an employee or family member, paid against the employee's yearly allowance. */
class MedicalClaim(val nrp: String, val amount: Double, val date: Long, val hospital: String, val patient: String)

class Holiday(val day: Long, val name: String)

/** An important-info item (an image with a title) published on the home screen. */
class InfoPentingItem(val id: Int, val imageName: String, val title: String, val description: String,
                      val published: Long, var isPublished: Boolean, val color: Int)

class HomeData {
    /** Seconds the stand-in's clock runs ahead of the real one (GetCurrentServerDateTime); 0 is in step. */
    var clockAheadSeconds = 0
    /** When set, GetCurrentServerDateTime answers with a server error. */
    var serverDown = false
    /** How many times the help PDF was downloaded (Help.ashx). */
    var helpDownloads = 0
    /** How many times the chatbot host served its page or its button image. */
    var chatbotRequests = 0

    val shifts = mutableMapOf("1001" to Shift("Shift 1", "07:00", "16:00"), "1002" to Shift("Shift Pagi", "08:00", "17:00"))

    val taps = mutableListOf(
        Tap("1001", today(6, 51), true),
        Tap("1002", today(7, 48), true), Tap("1002", today(17, 6), false)
    )

    /** The last 40 days of each employee, a late day or a permit now and then. */
    val attendance = (0..39).flatMap { i ->
        listOf(AttendanceDay("1001", today(8, 0) - i * DAY, if (i % 6 == 2) "Terlambat" else ""),
            AttendanceDay("1002", today(8, 0) - i * DAY, when (i % 9) { 1 -> "IMP"; 4 -> "Terlambat"; else -> "" }))
    }.toMutableList()

    val leave = mutableListOf(
        LeaveStock("1001", "Cuti Tahunan", 12, 9), LeaveStock("1001", "Cuti Besar", 22, 22),
        LeaveStock("1001", "Cuti Ganti Hari", 2, 1),
        LeaveStock("1002", "Cuti Tahunan", 12, 5), LeaveStock("1002", "Cuti Ganti Hari", 3, 3)
    )

    /** The yearly medical allowance per NRP. */
    val medicalAllowance = mutableMapOf("1001" to 7_500_000.0, "1002" to 10_000_000.0)
    val medical = mutableListOf(
        MedicalClaim("1001", 350_000.0, today(10, 0) - 12 * DAY, "RS Medika", "Budi Santoso"),
        MedicalClaim("1001", 1_250_000.0, today(10, 0) - 40 * DAY, "Klinik Sehat", "Rina Santoso"),
        MedicalClaim("1002", 725_000.0, today(10, 0) - 5 * DAY, "RS Harapan", "Siti Rahmawati"),
        MedicalClaim("1002", 2_100_000.0, today(10, 0) - 60 * DAY, "RS Medika", "Andi Pratama")
    )

    val holidays = mutableListOf(Holiday(today(0, 0) + 9 * DAY, "Cuti Bersama"), Holiday(today(0, 0) + 16 * DAY, "Tahun Baru"))

    val infoPenting = mutableListOf(
        InfoPentingItem(11, "jadwal_libur.png", "Jadwal libur akhir tahun", "Kantor libur 24-26 Desember",
            today(9, 0) - 2 * DAY, true, 0xFF2E7D32.toInt()),
        InfoPentingItem(12, "donor_darah.png", "Donor darah", "Donor darah di lobi utama", today(9, 0) - 6 * DAY,
            true, 0xFFC62828.toInt()),
        InfoPentingItem(13, "draft.png", "Belum terbit", "Konsep", today(9, 0), false, 0xFF9E9E9E.toInt())
    )

    companion object {
        const val DAY = 86_400_000L

        /** Today at [hour]:[minute] on this machine's clock. */
        fun today(hour: Int, minute: Int): Long = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, minute); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
        }.timeInMillis
    }
}
