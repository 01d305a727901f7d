// Stand-in HR service data: the seeded employees, their sessions, tokens and messages, kept in memory.
package com.ralrovik.hr.standin

import java.util.UUID

class Employee(
    val userId: String, var password: String, val username: String, val nrp: String, val name: String,
    val email: String, val mobile: String, val birthDate: String, var pin: String,
    val birthPlace: String = "Jakarta", val gender: String = "L", val ktp: String = "", val npwp: String = "",
    /** Auth.ashx refuses a locked account and an expired password; an external user signs in on another domain. */
    var locked: Boolean = false, var expired: Boolean = false, val external: Boolean = false
) {
    val userTempFolder: String get() = "Temp/$username"
    /** Base64 picture, "" for none. */
    var profilePicture: String = ""
}

class Message(
    val id: Int, val username: String, val title: String, val contents: String, val sender: String,
    val created: Long, val type: Int, var bookmarked: Boolean = false, var read: Boolean = false
)

class News(
    val id: String, val title: String, val subTitle: String, val shortDescription: String, val body: String,
    val publicationDate: String, val highlight: Boolean
)

class HrData {
    val employees = mutableListOf(
        Employee("budi", "Rahasia123", "budi.santoso", "1001", "Budi Santoso", "budi.santoso@hrportal.example",
            "081234567890", "1990-05-17", "", "Bandung", "L", "3273011705900001", "12.345.678.9-423.000"),
        Employee("siti", "Siti2024", "siti.rahma", "1002", "Siti Rahmawati", "siti.rahma@hrportal.example",
            "081298765432", "1988-11-02", "4321", "Surabaya", "P", "3578010211880002", "23.456.789.0-615.000"),
        Employee("andi", "Andi2023", "andi.wijaya", "1003", "Andi Wijaya", "andi.wijaya@hrportal.example",
            "081211223344", "1992-08-23", "", "Medan", "L", "1271012308920003", "34.567.890.1-121.000", expired = true),
        Employee("dewi", "Dewi2023", "dewi.lestari", "1004", "Dewi Lestari", "dewi.lestari@hrportal.example",
            "081255556677", "1991-03-09", "", "Semarang", "P", "3374010903910004", "45.678.901.2-511.000", locked = true),
        Employee("rina", "Rina2023", "rina.kartika", "1005", "Rina Kartika", "rina.kartika@hrportal.example",
            "081277881122", "1993-06-14", "", "Bogor", "P", "3271011406930005", "56.789.012.3-404.000", external = true)
    )
    /** Session cookie value -> username. */
    val sessions = mutableMapOf<String, String>()
    /** Access token -> username. */
    val tokens = mutableMapOf<String, String>()
    val messages = mutableListOf(
        Message(1, "budi.santoso", "Selamat datang", "<p>Selamat datang di aplikasi HR.</p>", "HR Admin",
            day(-3), 1),
        Message(2, "budi.santoso", "Rekap kehadiran", "<p>Rekap kehadiran bulan ini sudah tersedia.</p>", "HR Admin",
            day(-1), 9),
        Message(3, "siti.rahma", "Selamat ulang tahun", "<p>Selamat ulang tahun!</p>", "HR Admin", day(-2), 5),
        Message(4, "siti.rahma", "Pengumuman libur", "<p>Kantor libur 24-26 Desember.</p>", "HR Admin", day(0), 15),
        Message(5, "siti.rahma", "Slip lembur", "<p>Slip lembur: <a href=\"https://intranet.hrportal.example/b2eqa/handlers/" +
            "File.ashx?id=lembur_siti.pdf&type=pesan\">unduh</a></p>", "Payroll", day(-4), 1, bookmarked = true),
        Message(6, "siti.rahma", "Sinkronisasi", "<p>-</p>", "System", day(-1), 4),
        Message(7, "budi.santoso", "Pengumuman libur", "<p>Kantor libur 24-26 Desember.</p>", "HR Admin", day(0), 15),
        Message(8, "budi.santoso", "Hari raya", "<p>Selamat hari raya.</p>", "HR Admin", day(-6), 6, bookmarked = true, read = true)
    )

    val news = mutableListOf(
        News("n1", "Donor darah bersama", "Kegiatan", "<p>Donor darah di kantor pusat.</p>",
            "<p>Donor darah diadakan di kantor pusat pada hari Jumat.</p>", "2026-12-01T08:00:00", true),
        News("n2", "Jadwal libur akhir tahun", "Pengumuman", "<p>Libur akhir tahun.</p>",
            "<p>Kantor libur pada tanggal 24 sampai 26 Desember.</p>", "2026-12-10T09:30:00", true),
        News("n3", "Pelatihan keselamatan kerja", "Pelatihan", "<p>Pelatihan K3.</p>",
            "<p>Pelatihan keselamatan kerja untuk seluruh karyawan.</p>", "2026-11-20T10:00:00", false)
    )

    // each area's data, in its own file beside this one
    val account = AccountData()
    val home = HomeData()
    val message = MessageData()
    val webForm = WebFormData()
    val helpdesk = HelpdeskData()
    val inbox = InboxData()
    val attendance = AttendanceData()
    val health = HealthData()
    val fasilitasi = FasilitasiData()
    val innovation = InnovationData()
    val voucher = VoucherData()

    fun byUserId(userId: String): Employee? = employees.firstOrNull { it.userId.equals(userId, ignoreCase = true) }
    fun byUsername(username: String): Employee? = employees.firstOrNull { it.username == username }

    fun newSession(employee: Employee): String {
        val id = UUID.randomUUID().toString().replace("-", "")
        sessions[id] = employee.username
        return id
    }

    /** The app sends back the Set-Cookie values joined by ", ", attributes included: find our cookie in them. */
    fun sessionUser(cookieHeader: String): Employee? {
        val id = Regex("FedAuth=([0-9a-f]+)").find(cookieHeader)?.groupValues?.get(1) ?: return null
        return sessions[id]?.let { byUsername(it) }
    }

    fun tokenUser(token: String?): Employee? = token?.trim('"')?.let { tokens[it] }?.let { byUsername(it) }

    fun newToken(employee: Employee): String {
        val token = UUID.randomUUID().toString()
        tokens[token] = employee.username
        return token
    }

    companion object {
        @JvmStatic
        var current = HrData()

        fun day(offset: Int): Long = System.currentTimeMillis() + offset * 86_400_000L
    }
}
