// Stand-in HR service data, the help centre and tickets: FAQ, SRN, SAR, FRP, survey: seeded in memory, changed by this area's writes.
package com.ralrovik.hr.standin

import com.ralrovik.hr.standin.HrData.Companion.day

class Faq(val id: String, val area: String, val service: String, val module: String, val question: String,
          val answer: String, val created: Long, val popular: Boolean, var yes: Int = 0, var no: Int = 0)

/** One help-centre ticket (SRN); the tickets-by-user screens read the same tickets. [reqSource] (INT, EXT, SYS): an access request. */
class HelpTicket(
    val no: String, val username: String, val area: String, val caseType: String, var summary: String,
    var description: String, var status: String, val created: Long, val agent: String, val site: String = "Head Office",
    var attachName: String = "", var attachment: ByteArray = ByteArray(0), var poked: Boolean = false,
    var surveyed: Boolean = true, var surveyReview: String = "", var surveyComment: String = "",
    val activities: MutableList<Pair<Long, String>> = mutableListOf(created to "Tiket dibuat"), val reqSource: String? = null
)

class Sar(val no: String, val username: String, val created: Long, val status: String, val wfGuid: String?,
          val items: List<Triple<String, String, String>>, val workflow: List<List<String>>)

/** [officer]: the budget officer's username; [analyst]: a key of HelpdeskData.analysts; [current], [expected]: the device's condition. */
class Frp(val no: String, val username: String, val created: Long, val division: String, val item: String,
          val itemCode: String, val status: String, val closed: Boolean, val qty: Int, val price: Double, val dept: String,
          val officer: String, val analyst: String, val reason: String, val current: String, val expected: String)

class HelpdeskData {
    val areas = linkedMapOf("IT" to "Information Technology", "GA" to "General Affair", "HR" to "Human Resource")
    val services = mapOf("IT" to listOf("Email", "Jaringan"), "GA" to listOf("Kendaraan"), "HR" to listOf("Penggajian"))
    val caseTypes = mapOf("IT" to listOf("Incident", "Request"), "GA" to listOf("Request"), "HR" to listOf("Question"))
    val sites = listOf("Head Office", "Plant Cikarang")
    /** Service (layanan), item, item description, area. */
    val layanan = listOf(
        listOf("Email", "Outlook", "Aplikasi email kantor", "IT"), listOf("Email", "Webmail", "Email lewat browser", "IT"),
        listOf("Jaringan", "WiFi", "Jaringan nirkabel", "IT"), listOf("Kendaraan", "Mobil dinas", "Pemakaian mobil", "GA"),
        listOf("Penggajian", "Slip gaji", "Pertanyaan slip gaji", "HR"))
    val budgetOfficers = mutableSetOf("siti.rahma")
    /** FRP analyst name -> NRP, phone extension. */
    val analysts = mapOf("Andi Agent" to ("2001" to "1234"), "Rudi Agent" to ("2002" to "1251"))
    /** Areas whose new tickets need an attachment. */
    val attachRequired = mutableSetOf("GA")
    /** Hostname, serial number, asset number, owner NRP, owner name. */
    val hostnames = listOf(listOf("PC-1001", "SN-A1", "AST-001", "1001", "Budi Santoso"),
        listOf("PC-1002", "SN-B2", "AST-002", "1002", "Siti Rahmawati"), listOf("LT-2002", "SN-C3", "AST-003", "1002", "Siti Rahmawati"))
    /** Code, description, service, category, type, area. */
    val ticketServices = listOf(listOf("L01", "Reset password email", "Email", "Software", "Incident", "IT"),
        listOf("L02", "Pemasangan WiFi", "Jaringan", "Hardware", "Request", "IT"),
        listOf("L03", "Peminjaman mobil", "Kendaraan", "Fasilitas", "Request", "GA"))

    val infoPenting = mutableListOf(
        "1" to "Layanan Help Desk tutup pada hari libur nasional.",
        "2" to ("Mulai bulan depan setiap permintaan akses aplikasi harus disetujui atasan langsung sebelum diproses oleh " +
            "tim IT. Pastikan data perangkat anda sudah benar agar tiket dapat diselesaikan lebih cepat oleh agen kami. " +
            "Tiket yang sudah diselesaikan agen menunggu konfirmasi dan survei kepuasan dari anda sebelum ditutup. " +
            "Terima kasih atas kerja samanya."))

    val faqs = mutableListOf(
        Faq("F1", "IT", "Email", "Outlook", "Bagaimana cara reset password email?",
            "<p>Buka portal lalu pilih <b>Lupa password</b>.</p>", day(-20), true),
        Faq("F2", "IT", "Email", "Outlook", "Kenapa email tidak bisa terkirim?", "<p>Periksa koneksi dan kuota kotak surat.</p>", day(-15), false),
        Faq("F3", "IT", "Jaringan", "WiFi", "Bagaimana cara terhubung ke WiFi kantor?", "<p>Pilih jaringan KANTOR dan masuk dengan akun anda.</p>", day(-10), true),
        Faq("F4", "GA", "Kendaraan", "Mobil dinas", "Bagaimana cara memesan mobil dinas?", "<p>Ajukan lewat menu transportasi.</p>", day(-8), false),
        Faq("F5", "HR", "Penggajian", "Slip gaji", "Kapan slip gaji terbit?", "<p>Setiap tanggal 25.</p>", day(-5), true))

    private var srnCounter = 100
    fun nextSrnNo(): String = "SRN-" + (++srnCounter)

    val tickets = mutableListOf(
        HelpTicket("SRN-011", "siti.rahma", "IT", "Incident", "Email tidak bisa dibuka", "Outlook selalu tertutup sendiri",
            "WAITING CONFIRMATION USER", day(-6), "Andi Agent", attachName = "srn011_log.txt", attachment = "log email".toByteArray()),
        HelpTicket("SRN-012", "siti.rahma", "IT", "Request", "Pemasangan WiFi ruang rapat", "Ruang rapat lantai 2", "ASSIGNED", day(-3), "Andi Agent",
            attachName = "denah.pdf", attachment = "%PDF-1.4\n1 0 obj<</Type/Catalog>>endobj\ntrailer<</Root 1 0 R>>\n%%EOF".toByteArray()),
        HelpTicket("SRN-013", "siti.rahma", "GA", "Request", "Lampu ruangan mati", "Lampu ruang kerja mati", "NEW", day(-1), "Rudi Agent"),
        HelpTicket("SRN-010", "siti.rahma", "HR", "Question", "Slip gaji belum muncul", "Slip bulan lalu", "RESOLVED", day(-12), "Tia Agent"),
        HelpTicket("SRN-009", "siti.rahma", "IT", "Incident", "Printer macet", "Printer lantai 3", "CLOSED", day(-30), "Andi Agent"),
        HelpTicket("SRN-021", "budi.santoso", "IT", "Incident", "Laptop lambat", "Laptop lambat sejak update", "WORK IN PROGRESS", day(-4), "Andi Agent"),
        HelpTicket("SRN-022", "budi.santoso", "GA", "Request", "Kursi rusak", "Kursi kerja patah", "RESOLVED", day(-9), "Rudi Agent", surveyed = false),
        HelpTicket("SRN-023", "budi.santoso", "HR", "Question", "Cuti tahunan", "Sisa cuti tidak sesuai", "NEW", day(-2), "Tia Agent"),
        HelpTicket("SRN-024", "budi.santoso", "IT", "Request", "Akses SAP", "Permintaan akses SAP dari SAR-040", "NEW", day(-15), "Andi Agent",
            reqSource = "INT"))

    val sars = mutableListOf(
        Sar("SAR-031", "siti.rahma", day(-5), "Approval In Progress", "wf-31",
            listOf(Triple("INT", "Akses SAP modul HR", "Approval In Progress"), Triple("EXT", "Akses VPN", "Approval In Progress"),
                Triple("SYS", "Akses folder bersama", "Approved")),
            listOf(listOf("Atasan", "Budi Santoso", "Approved", "Disetujui"), listOf("IT Security", "Andi Agent", "In Progress", ""))),
        Sar("SAR-030", "siti.rahma", day(-20), "Approved", null, listOf(Triple("INT", "Akses intranet", "Approved")), emptyList()),
        Sar("SAR-041", "budi.santoso", day(-3), "Rejected", "wf-41", listOf(Triple("EXT", "Akses VPN", "Rejected")),
            listOf(listOf("Atasan", "Siti Rahmawati", "Rejected", "Tidak perlu"))),
        Sar("SAR-040", "budi.santoso", day(-15), "Resubmitted", null, listOf(Triple("INT", "Akses SAP", "Resubmitted")), emptyList()))

    val frps = mutableListOf(
        Frp("FRP-051", "siti.rahma", day(-7), "Human Capital", "Laptop", "3", "Realization", false, 2, 15_000_000.0, "Personnel Administration",
            "siti.rahma", "Andi Agent", "Laptop staf baru", "Belum ada laptop", "Laptop standar kantor"),
        Frp("FRP-052", "siti.rahma", day(-2), "Human Capital", "Monitor", "1", "New", false, 1, 2_500_000.0, "Recruitment",
            "siti.rahma", "Rudi Agent", "Monitor kedua untuk wawancara daring", "Satu monitor", "Dua monitor"),
        Frp("FRP-050", "siti.rahma", day(-40), "Human Capital", "Printer", "11", "Done", true, 1, 4_000_000.0, "Personnel Administration",
            "siti.rahma", "Rudi Agent", "Penggantian printer lama", "Printer sering macet", "Printer berfungsi baik"),
        Frp("FRP-061", "budi.santoso", day(-6), "Finance", "Scanner", "3", "Realization", false, 1, 3_000_000.0, "Accounting",
            "siti.rahma", "Andi Agent", "Pemindaian dokumen tagihan", "Belum ada scanner", "Scanner dokumen A4"),
        Frp("FRP-060", "budi.santoso", day(-30), "Finance", "Mouse", "10", "Closed", true, 5, 150_000.0, "Treasury",
            "siti.rahma", "Andi Agent", "Mouse rusak", "Mouse tidak berfungsi", "Mouse baru"))
}
