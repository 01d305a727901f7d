// Stand-in HR service data, training invitations, PPH21 tax slips, e-payslips and the approval inbox: seeded in memory, changed by this area's writes.
package com.ralrovik.hr.standin

import java.util.Calendar

/** An invitation to a sharing (subject 1), sosialisasi (2) or training (else); a seat is counted per attendee. */
class Invitation(
    val id: Int, val title: String, val subject: Int, val invType: Int, val quota: Int, val event: Long,
    val contents: String, val invitees: List<String>,
    /** Usernames of those who accepted (seats taken). */
    val attendees: MutableSet<String> = mutableSetOf(),
    /** Username -> comment of those who declined. */
    val decliners: MutableMap<String, String> = mutableMapOf(),
    val created: Long = HrData.day(-20), val creator: String = "HR Training"
)

/** One 1721-A1 tax slip of an employee for a year; amounts 01..22 as numeric text ("" where none). */
class TaxSlip(val nrp: String, val year: Int, val id: Int, val amounts: List<String>, val married: Boolean, val dependants: Int)

/** One payslip: month 1..12, 13 for THR, 14 for HK. */
class Payslip(val username: String, val month: Int, val year: Int, val note: String, val fileName: String, val netPay: Long)

class InboxData {
    val invitations = mutableListOf(
        Invitation(101, "Sharing Session: Budaya Kerja Positif", 1, 1, 20, HrData.day(5),
            "<h3>Budaya Kerja Positif</h3><p>Ruang Serbaguna lt. 3, 09.00-11.00.</p>",
            listOf("budi.santoso", "siti.rahma"), mutableSetOf("budi.santoso")),
        Invitation(102, "Sosialisasi BPJS Kesehatan", 2, 2, 30, HrData.day(10),
            "<h3>BPJS Kesehatan</h3><p>Perubahan iuran dan fasilitas kesehatan.</p>",
            listOf("budi.santoso", "siti.rahma")),
        Invitation(103, "Training Microsoft Excel Lanjutan", 3, 1, 1, HrData.day(14),
            "<h3>Excel Lanjutan</h3><p>Pivot table dan makro. Kuota terbatas.</p>",
            listOf("budi.santoso", "siti.rahma"), mutableSetOf("andi.wijaya")),
        Invitation(104, "Training Keselamatan Kerja (K3)", 3, 2, 25, HrData.day(-3),
            "<h3>K3</h3><p>Pelatihan keselamatan kerja dasar.</p>",
            listOf("budi.santoso", "siti.rahma"), mutableSetOf("budi.santoso"), mutableMapOf("siti.rahma" to "Sedang cuti")),
        Invitation(105, "Sharing Session: Digitalisasi HR", 1, 2, 10, HrData.day(7),
            "<h3>Digitalisasi HR</h3><p>Aplikasi HR mobile untuk semua karyawan.</p>",
            listOf("budi.santoso", "siti.rahma"), mutableSetOf("siti.rahma"))
    )

    private val thisYear = Calendar.getInstance().get(Calendar.YEAR)

    /** Two years of slips for each employee, the latest first (the "active" one). */
    val taxSlips = listOf("1001" to 9_000_000L, "1002" to 11_000_000L).flatMap { (nrp, salary) ->
        listOf(1, 2).map { back -> taxSlip(nrp, thisYear - back, salary - back * 500_000L) }
    }.toMutableList()

    /** The withholder per year (GetESPTPemotong). */
    fun withholder(year: Int) = Triple("01.234.567.8-055.000", "PT Ralrovik Indonesia", "31-12-$year")

    val payslips = listOf("budi.santoso" to 9_000_000L, "siti.rahma" to 11_000_000L).flatMap { (username, pay) ->
        val months = (1..3).map { back ->
            val c = Calendar.getInstance().apply { add(Calendar.MONTH, -back) }
            Payslip(username, c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR), "Gaji bulanan",
                "Slip_${c.get(Calendar.YEAR)}_${c.get(Calendar.MONTH) + 1}.pdf", pay)
        }
        months + Payslip(username, 13, thisYear, "Tunjangan Hari Raya", "THR_$thisYear.pdf", pay) +
            Payslip(username, 14, thisYear, "Hadiah Kerja", "HK_$thisYear.pdf", pay / 2)
    }.toMutableList()
    /** How many payslip files were downloaded (GetPaySlipFile). */
    var payslipDownloads = 0

    private fun taxSlip(nrp: String, year: Int, monthly: Long): TaxSlip {
        val married = nrp == "1001"
        val dependants = if (married) 2 else 0
        val gross = monthly * 12
        val cost = minOf(gross * 5 / 100, 6_000_000L)
        val net = gross - cost
        val ptkp = 54_000_000L + (if (married) 4_500_000L else 0L) + minOf(dependants, 3) * 4_500_000L
        val taxable = maxOf(net - ptkp, 0L) / 1000 * 1000
        // the yearly brackets: 5% to 60 million, 15% to 250 million, 25% to 500 million, 30% to 5 billion, 35% above
        val bands = listOf(0L, 60_000_000L, 250_000_000L, 500_000_000L, 5_000_000_000L, Long.MAX_VALUE)
        val tax = listOf(5, 15, 25, 30, 35).withIndex().sumOf { (i, rate) ->
            maxOf(minOf(taxable, bands[i + 1]) - bands[i], 0L) * rate / 100 }
        // 01 salary .. 07 bonus, 08 gross, 09 cost, 10 pension, 11 deductions, 12 net, 13 earlier net, 14 net a year,
        // 15 PTKP, 16 taxable, 17 tax on it, 18 earlier tax, 19 tax due, 20 tax withheld
        val amounts = listOf(gross, 0, 0, 0, 0, 0, 0, gross, cost, 0, cost, net, 0, net, ptkp, taxable, tax, 0, tax, tax)
            .map { it.toString() } + listOf("", "")
        return TaxSlip(nrp, year, year * 10 + nrp.last().digitToInt(), amounts, married, dependants)
    }
}
