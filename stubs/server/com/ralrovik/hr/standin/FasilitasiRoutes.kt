// Stand-in HR service, Fasilitasi facility loans (KPSM / FSM / COP): the answers of this area's calls, computed from HrData and the
// request, in the shapes the app reads. All calls go to the handler AHMHRMCO008.ashx, told apart by their `action`;
// a reply counts as success when its `message` is exactly "SUCCESS".
package com.ralrovik.hr.standin

import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.Locale
import javax.imageio.ImageIO
import org.json.JSONArray
import org.json.JSONObject

object FasilitasiRoutes {
    private val data: HrData get() = HrData.current
    private val fas get() = data.fasilitasi

    /** The answer to [call] when it is one of this area's, else null. */
    fun handle(call: Call, user: Employee): Answer? = when (call.name) {
        "AHMHRMCO008.ashx" -> action(call, user)
        "cop_simulation.csv" -> Answer(200, simulation(user).toByteArray(), "text/csv")
        else -> fas.motorcycles.firstOrNull { call.path.endsWith("/fasilitasi/${it.id}.png") }?.let {
            Answer(200, Base64.getDecoder().decode(FasilitasiImages.png(0xFF000000.toInt() or it.model.hashCode())), "image/png")
        }
    }

    private fun action(call: Call, user: Employee): Answer {
        val s = fas.settings[user.nrp]
        val result: Any = when (call.param("action")) {
            "getavailability" -> JSONObject().put("is_maintenance", fas.maintenance).put("status", when {
                s == null || s.type == "null" -> "null"
                s.status != "OK" -> s.status
                fas.formsOf(user.nrp).any { !it.completed && !it.rejected && !it.canceled } ->
                    "Anda masih memiliki pengajuan yang sedang diproses."
                else -> "OK"
            })
            "getinitdata" -> initData(user, s ?: return fail("Data karyawan tidak ditemukan"), call.param("token"))
            "getcarbrand" -> JSONObject().put("brands", JSONArray(fas.carBrands))
            "getallmotorcycle" -> JSONObject().put("motorcycles", JSONArray(fas.motorcycles.map { motorcycle(it, call.param("token")) }))
            "getasuransiltesettings" -> JSONObject().put("label", "Asuransi LTE ${call.param("formType")} (Rp 150.000/tahun)")
                .put("param1", "Ya, saya ikut asuransi LTE").put("param2", "Tidak ikut asuransi LTE")
            "checkmotorcyclevalidity" -> JSONObject().put("valid", fas.motorcycles.any {
                it.id == call.param("iid") && it.price.toString() == call.param("price") })
            "checkcarvalidity" -> JSONObject().put("valid", call.param("brand") in fas.carBrands)
            "getProvince" -> entries("")
            "getcity", "getsubdis", "getvillage" -> entries(call.param("code"))
            "getallform" -> JSONObject().put("listDetailTransaction", JSONArray(fas.formsOf(call.param("nrp")).map { row(it, call.param("token")) }))
            "getformstatus" -> status(form(call.param("formnumber"), user) ?: return fail("Form tidak ditemukan"))
            "getdetailform" -> detail(form(call.param("formnumber"), user) ?: return fail("Form tidak ditemukan"), call.param("token"))
            "getbase64" -> (form(call.param("formNumber"), user) ?: return fail("Form tidak ditemukan")).let { f ->
                JSONObject().put("sim", chunks(f.fields["vsimpict"])).put("ktp", chunks(f.fields["vktppict"]))
                    .put("idCard", chunks(f.fields["vncidpict"])).put("spk", chunks(f.fields["vncspkpict"]))
            }
            "submitkpsmfsm", "submitcop" -> {
                val type = if (call.param("action") == "submitcop") "COP" else call.param("formtype").uppercase()
                if (s == null || s.type != type) return fail("Jenis form tidak sesuai")
                val number = fas.nextNumber(type, user.nrp)
                fas.forms += FacilityForm(number, user.nrp, type, call.form.toMutableMap(), System.currentTimeMillis(),
                    "Menunggu persetujuan atasan")
                return Routes.ok(JSONObject().put("message", "SUCCESS").put("data", JSONObject().put("no_form", number)).toString())
            }
            else -> return fail("Action tidak dikenal")
        }
        return Routes.ok(JSONObject().put("message", "SUCCESS").put("data", result).toString())
    }

    private fun fail(message: String) = Routes.ok(JSONObject().put("message", message).toString())

    private fun form(number: String, user: Employee) = fas.forms.firstOrNull { it.number == number && it.nrp == user.nrp }

    private fun entries(parent: String) = JSONObject().put("entries", JSONArray(fas.regions.filter { it.parent == parent }
        .map { JSONObject().put("code", it.code).put("name", it.name) }))

    private fun entry(code: String?) = fas.region(code ?: "").let {
        JSONObject().put("code", it?.code ?: "").put("name", it?.name ?: "") }

    /** A motorcycle's picture is fetched with no cookie: its address carries the caller's access [token]. */
    private fun image(id: String, token: String) = "https://portal.hrportal.example/fasilitasi/$id.png?token=$token"

    private fun motorcycle(m: Motorcycle, token: String) = JSONObject().put("material_id", m.id).put("type", m.type)
        .put("model", m.model).put("color", m.color).put("price", m.price).put("image_path", image(m.id, token))

    /** [token]: the caller's access token, which the simulation file's address carries (its download sends no cookie). */
    private fun initData(user: Employee, s: FacilitySettings, token: String): JSONObject {
        val ktp = JSONObject().put("alamat", "Jl. Tebet Raya No. 10").put("rt", "001").put("rw", "002").put("kodepos", "12810")
            .put("provinsi", entry("31")).put("kota", entry("3171")).put("kecamatan", entry("317101"))
            .put("kelurahan", entry("3171011001"))
        val result = JSONObject()
            .put("general_settings", JSONObject().put("sim_minimum_expiry", fas.simMinimumExpiry)
                .put("confirmation_text", "Saya menyatakan data yang saya isi benar.").put("days_for_contact", 14)
                .put("cop_simulation_url", "https://portal.hrportal.example/app/AHMHRMCO/files/cop_simulation.csv?token=$token")
                .put("cop_simulation_name", "cop_simulation.csv")
                .put("cop_simulation_file_hint", "Unduh simulasi premi asuransi COP")
                .put("overlimit_warning", "Harga melebihi plafon, selisih dibayar sendiri.")
                .put("cop_price_info", "Harga on the road sesuai SPK dealer.")
                .put("cop_angsuran", "Angsuran dipotong dari gaji setiap bulan."))
            .put("user_profile", JSONObject().put("nama", user.name).put("nrp", user.nrp).put("bagian", "Human Capital")
                .put("start_date", "01/02/2015").put("handphone", user.mobile).put("phoneReceiver", user.mobile)
                .put("alamat_ktp", ktp).put("vdlvraddr", "Kantor pusat"))
            .put("form_settings", JSONObject().put("has_plafon", s.hasPlafon).put("has_loan", s.hasLoan)
                .put("limit_plafon", s.limitPlafon).put("limit_loan", s.limitLoan).put("golongan", s.grade)
                .put("is_new_kpsm", s.type == "KPSM").put("interest", s.interest).put("type", s.type).put("tenor", s.tenor))
        if (s.type == "COP") result.put("options_cop", JSONObject().put("tipe", JSONArray(listOf("All Risk", "Total Loss Only")))
            .put("transmisi", JSONArray(listOf("Manual", "Otomatis")))
            .put("tanggung_jawab_pihak_ketiga", JSONArray(listOf("Rp 10.000.000", "Rp 25.000.000")))
            .put("kecelakaan_pengemudi", JSONArray(listOf("Rp 10.000.000", "Rp 25.000.000")))
            .put("kecelakaan_penumpang", JSONArray(listOf("Rp 10.000.000", "Rp 25.000.000"))))
        else result.put("data_cdb", JSONObject().put("agama", "Islam").put("email", user.email)
                .put("pendidikan_terakhir", "S1").put("socialMediaAccount", JSONObject()).put("alamat_sekarang", ktp))
            .put("options_cdb", JSONObject().put("pendidikan_terakhir", JSONArray(listOf("SMA", "D3", "S1", "S2")))
                .put("status_kepemilikan_hp", JSONArray(listOf("Pribadi", "Kantor")))
                .put("merek_motor_sebelumnya", JSONArray(listOf("Honda", "Yamaha", "Belum punya")))
                .put("jenis_motor_sebelumnya", JSONArray(listOf("Matic", "Sport", "Cub")))
                .put("motor_digunakan_untuk", JSONArray(listOf("Bekerja", "Sekolah", "Berdagang")))
                .put("motor_digunakan_oleh", JSONArray(listOf("Sendiri", "Pasangan", "Anak")))
                .put("status_rumah", JSONArray(listOf("Milik sendiri", "Sewa", "Orang tua")))
                .put("pengeluaran_perbulan", JSONArray(listOf("< Rp 3 juta", "Rp 3-5 juta", "> Rp 5 juta"))))
        return result
    }

    private fun row(f: FacilityForm, token: String) = JSONObject().put("no_form", f.number).put("status", f.status)
        .put("month_loan", f.fields["nmnthpay"]?.toLongOrNull() ?: 0)
        .put("image", f.fields["nidmaterial"]?.let { image(it, token) } ?: "")
        .put("is_completed", f.completed).put("is_rejected", f.rejected).put("is_canceled", f.canceled)

    /** The progress rows follow the form's state: submitted, the supervisor, the HR check, the order. */
    private fun status(f: FacilityForm): JSONObject {
        val date = SimpleDateFormat("dd/MM/yyyy", Locale.US).format(Date(f.created))
        val steps = listOf("Pengajuan dikirim", "Persetujuan atasan", "Verifikasi HR", "Pemesanan (PR/PO)", "Selesai")
        val last = when { f.completed -> steps.size; f.rejected -> 2; f.canceled -> 1; else -> 1 }
        val progress = JSONArray(steps.mapIndexed { i, title ->
            val status = when {
                i < last -> "DONE"
                i == last && f.rejected -> "REJECTED"
                i == last && f.canceled -> "CANCELED"
                i == last -> "NOW"
                else -> "NEXT"
            }
            JSONObject().put("title", title).put("status", status).put("approver", if (status == "DONE") "HR Admin" else JSONObject.NULL)
                .put("date", if (status == "NEXT" || status == "NOW") "" else date)
        }.reversed())
        val result = JSONObject().put("no_pr", f.prNumber).put("no_po", f.poNumber).put("no_kontak", f.contactNumber)
            .put("progress", progress)
        if (f.rejected) result.put("reject_reason", f.reason)
        if (f.canceled) result.put("cancel_reason", f.reason).put("cancel_date", date)
        return result
    }

    /** The stored form in the detail's shape: address names from their codes, the product from the catalogue. */
    private fun detail(f: FacilityForm, token: String): JSONObject {
        val v = f.fields
        val s = fas.settings.getValue(f.nrp)
        val result = JSONObject().put("vformtype", f.type).put("vempname", data.employees.firstOrNull { it.nrp == f.nrp }?.name)
            .put("vktpprov", entry(v["vktpprovid"])).put("vktpcity", entry(v["vktpcityid"]))
            .put("vktpsubdis", entry(v["vktpsubdisid"])).put("vktpvill", entry(v["vktpvillid"]))
        for (key in listOf("nplafon", "nloantime", "ninterest", "vempnrp", "vempsec", "vempdiv", "vempmobile", "vempphone",
                "vrecmobile", "dstartdate", "vdlvraddr", "vktpzipcode", "vktpaddr", "vktprt", "vktprw", "nik", "dsimvalid",
                "vcarbrand", "vcartype", "vcarcolor", "ncarprice", "vasurlte", "nloan", "nmthloan", "nmthalwn", "nmnthpay",
                "binst", "ndiscount", "vinstype", "vinstrans", "vinstgjpt", "vinsclkpng", "vinsclkpnm", "vncdealer", "vncaddr",
                "vnctelp", "vncemail", "vncdesc", "nncindent", "vucdealer", "vucaddr", "vucphone", "vucmobile", "vucdesc",
                "vucframeno", "vucengno", "vucpolnum", "vucbpkb", "vucfactur", "nucyear", "vucrekno"))
            v[key]?.let { result.put(key, it) }
        for (key in listOf("binsplndg", "binspdtl", "binstrrsm", "binstgjpt", "binsclkpng", "binsclkpnm"))
            v[key]?.let { result.put(key, it == "true") }
        // the pictures' own data comes from getbase64; the detail names which ones the form has
        for (key in listOf("vsimpict", "vktppict", "vncspkpict"))
            if (!v[key].isNullOrEmpty()) result.put(key, "${f.number}/$key.jpg")
        if (!v["vncidpict"].isNullOrEmpty()) result.put("vncbrcpict", "${f.number}/vncidpict.jpg")
        if (f.type != "COP") {
            val m = fas.motorcycles.firstOrNull { it.id == v["nidmaterial"] }
            result.put("detailMaterial", if (m == null) JSONObject() else motorcycle(m, token).put("price", v["nmtrprice"]?.toLongOrNull() ?: m.price))
            val stnk = JSONObject().put("vcurrprov", entry(v["stnk_vcurrprovid"])).put("vcurrcity", entry(v["stnk_vcurrcityid"]))
                .put("vcurrsubdis", entry(v["stnk_vcurrsubdisid"])).put("vcurrvill", entry(v["stnk_vcurrvillid"]))
            for (key in listOf("vreligion", "vemailaddr", "vhobby", "vmobilests", "voldmcbrnd", "voldmctype", "vmcusage",
                    "vmcuser", "vhomestat", "vexpense", "veducation", "vinfoaddr", "vfacebook", "vtwitter", "vinstagram",
                    "vyoutube", "vcurrzipcode", "vcurraddr", "vcurrrt", "vcurrrw"))
                v["stnk_$key"]?.let { stnk.put(key, it) }
            result.put("detailSTNK", stnk)
        }
        if (!result.has("nplafon")) result.put("nplafon", s.limitPlafon)
        return result
    }

    /** A picture as the app reads it back: base64 cut into chunks. */
    private fun chunks(base64: String?): Any = if (base64.isNullOrEmpty()) JSONObject.NULL
        else JSONArray(base64.chunked(1000))

    /** The premium simulation of a COP loan from the employee's settings: one row per year of the tenor. */
    private fun simulation(user: Employee): String {
        val s = fas.settings[user.nrp] ?: return ""
        val rows = (1..(s.tenor / 12)).map { year -> "$year;${s.limitPlafon};${"%.2f".format(Locale.US, s.interest)}" }
        return (listOf("tahun;plafon;bunga") + rows).joinToString("\n")
    }
}

/** Small PNG pictures made on the fly, the stand-in's "photos" of seeded documents. */
object FasilitasiImages {
    fun png(color: Int): String {
        val image = BufferedImage(8, 6, BufferedImage.TYPE_INT_ARGB)
        for (x in 0 until 8) for (y in 0 until 6) image.setRGB(x, y, color)
        val out = ByteArrayOutputStream()
        ImageIO.write(image, "png", out)
        return Base64.getEncoder().encodeToString(out.toByteArray())
    }
}
