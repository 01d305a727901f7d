// Stand-in HR service data, Fasilitasi facility loans (KPSM / FSM / COP): seeded in memory, changed by this area's writes.
package com.ralrovik.hr.standin

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** An employee's facility settings: the form type he may apply for and its loan limits; [status] "OK" = eligible. */
class FacilitySettings(
    var type: String, var hasPlafon: Boolean, var hasLoan: Boolean, var limitPlafon: Long, var limitLoan: Long,
    var grade: String, var interest: Double, var tenor: Int, var status: String = "OK"
)

class Motorcycle(val id: String, val type: String, val model: String, val color: String, val price: Long)

/** One level of the address lists: [parent] is the code of the entry above ("" for provinces). */
class Region(val code: String, val name: String, val parent: String)

/** A stored form: [fields] are the submit's own fields (images included), kept as sent. */
class FacilityForm(
    val number: String, val nrp: String, val type: String, val fields: MutableMap<String, String>, val created: Long,
    var status: String, var completed: Boolean = false, var rejected: Boolean = false, var canceled: Boolean = false,
    var prNumber: String = "", var poNumber: String = "", var contactNumber: String = "", var reason: String = ""
)

class FasilitasiData {
    /** "OK", or the maintenance message getavailability gives. */
    var maintenance = "OK"
    val simMinimumExpiry = 30
    val settings = mutableMapOf(
        "1001" to FacilitySettings("COP", true, true, 150_000_000, 100_000_000, "5A", 3.5, 48),
        "1002" to FacilitySettings("FSM", true, true, 10_000_000, 15_000_000, "3B", 2.0, 24)
    )
    val motorcycles = mutableListOf(
        Motorcycle("MC001", "Matic", "Vario 125", "Merah", 23_500_000),
        Motorcycle("MC002", "Matic", "Scoopy", "Putih", 21_900_000),
        Motorcycle("MC003", "Sport", "CBR 150R", "Hitam", 37_000_000),
        Motorcycle("MC004", "Cub", "Supra X 125", "Biru", 19_800_000)
    )
    val carBrands = mutableListOf("Honda", "Toyota", "Daihatsu", "Suzuki")
    val regions = mutableListOf(
        Region("31", "DKI Jakarta", ""), Region("32", "Jawa Barat", ""),
        Region("3171", "Jakarta Selatan", "31"), Region("3172", "Jakarta Timur", "31"),
        Region("3273", "Kota Bandung", "32"), Region("3201", "Kabupaten Bogor", "32"),
        Region("317101", "Tebet", "3171"), Region("317102", "Setiabudi", "3171"), Region("317201", "Matraman", "3172"),
        Region("327301", "Coblong", "3273"), Region("327302", "Sukajadi", "3273"), Region("320101", "Cibinong", "3201"),
        Region("3171011001", "Tebet Timur", "317101"), Region("3171011002", "Manggarai", "317101"),
        Region("3171021001", "Kuningan Timur", "317102"), Region("3172011001", "Pal Meriam", "317201"),
        Region("3273011001", "Dago", "327301"), Region("3273011002", "Lebak Siliwangi", "327301"),
        Region("3273021001", "Pasteur", "327302"), Region("3201011001", "Pakansari", "320101")
    )
    val forms = mutableListOf<FacilityForm>()

    init {
        forms += seed("1002", "FSM", -200, "Selesai", "MC004", completed = true)
        forms += seed("1002", "FSM", -90, "Dibatalkan", "MC002", canceled = true,
            reason = "Dibatalkan atas permintaan karyawan")
        forms += seed("1002", "FSM", -10, "Ditolak", "MC001", rejected = true, reason = "Foto SIM tidak terbaca")
        forms += seed("1001", "COP", -300, "Selesai", "Toyota", completed = true)
        forms += seed("1001", "COP", -40, "Ditolak", "Honda", rejected = true, reason = "Harga mobil melebihi plafon")
    }

    fun formsOf(nrp: String) = forms.filter { it.nrp == nrp }.sortedByDescending { it.created }

    fun region(code: String) = regions.firstOrNull { it.code == code }

    /** A form as the employee would have sent it, with the seeded address, CDB and images. */
    private fun seed(nrp: String, type: String, day: Int, status: String, product: String, completed: Boolean = false,
                     rejected: Boolean = false, canceled: Boolean = false, reason: String = ""): FacilityForm {
        val s = settings.getValue(nrp)
        val f = mutableMapOf("vempnrp" to nrp, "vempsec" to "Human Capital", "vempmobile" to "0812000$nrp",
            "vrecmobile" to "0813000$nrp", "dstartdate" to "01/02/2015", "vempgrade" to s.grade,
            "vktpaddr" to "Jl. Tebet Raya No. 10", "vktprt" to "001", "vktprw" to "002", "vktpzipcode" to "12810",
            "vktpprovid" to "31", "vktpcityid" to "3171", "vktpsubdisid" to "317101", "vktpvillid" to "3171011001",
            "ninterest" to "${s.interest}", "nloantime" to "${s.tenor}", "nplafon" to "${s.limitPlafon}",
            "vdlvraddr" to "Kantor pusat", "binst" to "false", "vasurlte" to "true", "nik" to "317101010190000$nrp".take(16),
            "dsimvalid" to SimpleDateFormat("MM/dd/yyyy", Locale.US).format(Date(HrData.day(day + 400))),
            "vsimpict" to FasilitasiImages.png(0xFF3366CC.toInt()), "vktppict" to FasilitasiImages.png(0xFF33AA66.toInt()))
        val price: Long
        if (type == "COP") {
            price = 250_000_000
            f += mapOf("vcarbrand" to product, "vcartype" to "City", "vcarcolor" to "Abu-abu", "ncarprice" to "$price",
                "vncdealer" to "$product Dealer Pusat", "vncaddr" to "Jl. Sudirman 1", "vnctelp" to "0215550001",
                "vncemail" to "dealer@example.com", "ndiscount" to "5000000", "nncindent" to "2", "vinstype" to "All Risk",
                "vinstrans" to "Otomatis", "binsplndg" to "true", "vncspkpict" to FasilitasiImages.png(0xFFCC8833.toInt()),
                "vncidpict" to FasilitasiImages.png(0xFF9933CC.toInt()))
        } else {
            price = motorcycles.first { it.id == product }.price
            f += mapOf("formtype" to type.lowercase(), "nidmaterial" to product, "nmtrprice" to "$price",
                "stnk_vreligion" to "Islam", "stnk_vemailaddr" to "karyawan$nrp@example.com", "stnk_vhobby" to "Membaca",
                "stnk_veducation" to "S1", "stnk_vmobilests" to "Pribadi", "stnk_voldmcbrnd" to "Honda",
                "stnk_voldmctype" to "Matic", "stnk_vmcusage" to "Bekerja", "stnk_vmcuser" to "Sendiri",
                "stnk_vhomestat" to "Milik sendiri", "stnk_vexpense" to "Rp 3-5 juta", "stnk_vinfoaddr" to "Alamat KTP",
                "stnk_vcurraddr" to "Jl. Dago 5", "stnk_vcurrrt" to "003", "stnk_vcurrrw" to "004",
                "stnk_vcurrzipcode" to "40135", "stnk_vcurrprovid" to "32", "stnk_vcurrcityid" to "3273",
                "stnk_vcurrsubdisid" to "327301", "stnk_vcurrvillid" to "3273011001")
        }
        // binst is false, so as the app's calculatePrices gives: no loan, the plafon as subsidy over the tenor (rounded
        // up), the instalment is that subsidy, and the part of the price above the plafon is paid in cash
        val monthlySubsidy = (s.limitPlafon + s.tenor - 1) / s.tenor
        f += mapOf("nloan" to "0", "nmthloan" to "0", "nmthalwn" to "$monthlySubsidy",
            "nmnthpay" to "$monthlySubsidy", "ncash" to "${maxOf(price - s.limitPlafon, 0)}")
        val number = nextNumber(type, nrp)
        return FacilityForm(number, nrp, type, f, HrData.day(day), status, completed, rejected, canceled,
            prNumber = if (completed) "PR-$number" else "", poNumber = if (completed) "PO-$number" else "",
            contactNumber = if (completed) "K-$number" else "", reason = reason)
    }

    /** The next form number: the type, the employee's NRP and a running count, e.g. "FSM-1002-004". */
    fun nextNumber(type: String, nrp: String) = "$type-$nrp-%03d".format(forms.size + 1)
}
