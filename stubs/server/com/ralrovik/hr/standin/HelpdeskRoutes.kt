// Stand-in HR service, the help centre and tickets: FAQ, SRN, SAR, FRP, survey: the answers of this area's calls, computed from HrData and the
// request, in the shapes the app reads. The help-centre handlers AHMITMES001.ashx (success: `message` holds "SUCCESS")
// and AHMITISM030.ashx (success: `status` holds "1") pick their work by the `action` field; the tickets by user are
// ESS .asmx methods.
package com.ralrovik.hr.standin

import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

object HelpdeskRoutes {
    private val data: HrData get() = HrData.current
    private val desk: HelpdeskData get() = data.helpdesk

    /** The answer to [call] when it is one of this area's, else null. */
    fun handle(call: Call, user: Employee): Answer? = when (call.name) {
        "AHMITMES001.ashx" -> mes001(call, user)
        "AHMITISM030.ashx" -> ism030(call, user)
        "GetListDataTicketUser" -> Routes.ok(header(1).put("data", JSONArray(mine(user).map { ticketRow(it) })).toString())
        "GetDetailTicket" -> mine(user).firstOrNull { it.no == call.param("srno") }?.let { t ->
            Routes.ok(header(1).put("data", JSONObject().put("ahmitism003_dtl_vsrnno_response", t.no)
                .put("ahmitism003_dtl_vcasetype_response", t.caseType).put("ahmitism003_dtl_vsummary_response", t.summary)
                .put("ahmitism003_dtl_vcreateddate_response", iso(t.created)).put("ahmitism003_dtl_vdesc_response", t.description)
                .put("ahmitism003_dtl_dataListactivity", JSONArray(t.activities.map { JSONObject().put("VACTIVITY", it.second) }))).toString())
        } ?: Routes.ok(header(0).put("message", "Tiket tidak ditemukan").toString())
        "GetAllTicketSite" -> Routes.ok(JSONObject().put("data", JSONArray(desk.sites)).toString())
        "GetAllTicketCaseType" -> Routes.ok(JSONObject().put("data", JSONArray(desk.caseTypes[call.param("area")] ?: emptyList<String>())).toString())
        "GetTicketInitialDetails" -> Routes.ok(JSONObject().put("data", JSONObject().put("ahmitism003_vnrp", user.nrp)
            .put("ahmitism003_vname", user.name).put("ahmitism003_vemail", user.email).put("ahmitism003_vphone", user.mobile)
            .put("ahmitism003_vdept", "Human Capital").put("ahmitism003_vdeptid", "D01").put("ahmitism003_vdiv", "Corporate")
            .put("ahmitism003_vdivid", "V01").put("ahmitism003_vsite", desk.sites[0])).toString())
        "GetAllTicketService" -> Routes.ok(JSONArray(desk.ticketServices.filter {
            it[5] == call.param("area") && it[1].contains(call.param("keyword"), true)
        }.map { JSONObject().put("KODE_LAYANAN", it[0]).put("DESKRIPSI_LAYANAN", it[1]).put("SERVICE", it[2])
            .put("CATEGORY", it[3]).put("TYPE", it[4]) }).toString())
        "GetTicketHostname" -> Routes.ok(JSONArray(desk.hostnames.filter {
            it[3] == user.nrp && (it[0] + it[2]).contains(call.param("keyword"), true)
        }.map { JSONObject().put("HOSTNAME", it[0]).put("SERIAL_NUMBER", it[1]).put("ASSET_NUMBER", it[2]).put("S_NRP", it[3])
            .put("NAME", it[4]) }).toString())
        "IsResolvedTicketExists" -> Routes.ok(JSONObject().put("status", if (pendingSurvey(user).isEmpty()) 1 else 0).toString())
        "SubmitNewTicket" -> submitTicket(call, user)
        "GetTicketReview" -> review(user)
        "SubmitTicketReview" -> submitReview(call, user)
        else -> null
    }

    // ---- AHMITMES001.ashx ----

    private fun mes001(call: Call, user: Employee): Answer {
        val p = { key: String -> call.param("AHMITMES001_$key") }
        return when (call.param("action")) {
            "getinfopenting" -> list(desk.infoPenting.map { JSONObject().put("NPROBID", it.first).put("VPROBDESC", it.second) })
            "gettopfaq" -> list(desk.faqs.filter { it.popular }.map { faq(it) })
            "getmenucategoryfaq" -> list(desk.areas.entries.take(if (p("keyword") == "home") 2 else desk.areas.size).map { (area, desc) ->
                JSONObject().put("VAREA", area).put("VAREADESC", desc).put("VIMGSRC", PNG)
                    .put("VCOUNT", desk.faqs.count { it.area == area }.toString())
                    .put("listOfService", JSONArray(desk.services[area]!!.map { JSONObject().put("VSERVICE", it).put("VAREA", area).put("VIMGSRC", PNG) }))
            })
            "getcategoryfaq" -> list((desk.services[p("area")] ?: emptyList()).map {
                JSONObject().put("VSERVICE", it).put("VAREA", p("area")).put("VIMGSRC", PNG)
            })
            "getmodulefaq" -> list(desk.faqs.filter { it.area == p("area") && it.service == p("services") }.map { it.module }.distinct()
                .map { JSONObject().put("VMODUL", it).put("VSERVICE", p("services")) })
            "getlistfaq" -> list(desk.faqs.filter { it.service == p("services") && it.module == p("module") }.map { faq(it) })
            "getsearchfaq" -> desk.faqs.filter { it.question.contains(p("keyword"), true) || it.answer.contains(p("keyword"), true) }
                .let { found -> if (found.isEmpty()) success() else list(found.map { faq(it) }) }
            "getdetailfaq" -> desk.faqs.firstOrNull { it.id == p("faqid") }?.let { success(faq(it)) } ?: failure("FAQ tidak ditemukan")
            "getfeedbackfaq" -> desk.faqs.firstOrNull { it.id == p("faqid") }?.let {
                if (p("keyword") == "YES") it.yes++ else it.no++
                success()
            } ?: failure("FAQ tidak ditemukan")
            "getuserroles" -> if (user.username in desk.budgetOfficers) success(JSONObject().put("VROLE", "BUDGET OFFICER")) else failure("NOT FOUND")
            "getlatestsrn" -> success(mine(user).maxByOrNull { it.created }?.let { srn(it) } ?: JSONObject().put("VSRNNO", ""))
            "getlatestsar" -> success(desk.sars.filter { it.username == user.username }.maxByOrNull { it.created }?.let { sar(it) }
                ?: JSONObject().put("VSARNO", ""))
            "getlatestfrp" -> success(desk.frps.filter { it.username == user.username }.maxByOrNull { it.created }?.let { frp(it) }
                ?: JSONObject().put("VFRPNO", ""))
            "getmenustatus" -> {
                val statuses = when (p("type")) {
                    "srn" -> mine(user).filter { matches(call, it.summary + it.no, it.created) && p("area").let { a -> a.isEmpty() || a == it.area } }
                        .map { title(it.status) }
                    "sar" -> desk.sars.filter { it.username == user.username && matches(call, it.no, it.created) }.map { it.status }
                    else -> desk.frps.filter { it.username == user.username && matches(call, it.no + it.item, it.created) }.map { it.status }
                }
                list(statuses.groupingBy { it }.eachCount().toSortedMap().map { (desc, n) -> JSONObject().put("VDESC", desc).put("NCOUNT", n) })
            }
            "getlistsrn" -> rows(mine(user).filter {
                (p("filter") == "history") == (it.status in listOf("RESOLVED", "CLOSED")) && status(call, it.status)
                    && matches(call, it.summary + it.no, it.created) && p("area").let { a -> a.isEmpty() || a == it.area }
            }.sortedByDescending { it.created }.map { srn(it) })
            "getlistsar" -> rows(desk.sars.filter { it.username == user.username && status(call, it.status) && matches(call, it.no, it.created) }
                .sortedByDescending { it.created }.map { sar(it) })
            "getlistfrp" -> rows(desk.frps.filter {
                it.username == user.username && (p("filter") == "Closed") == it.closed && status(call, it.status)
                    && matches(call, it.no + it.item, it.created)
            }.sortedByDescending { it.created }.map { frp(it) })
            "getdetailsrn" -> mine(user).firstOrNull { it.no == p("srnno") }?.let { t ->
                success(srn(t).put("VCASETYPE", t.caseType).put("VCURASSGN", t.agent).put("VPROBDESC", t.description)
                    .put("VNRPREQ", user.nrp).put("VNAME", user.name).put("VNAMEBLOB", if (t.attachName.isEmpty()) "" else "${t.no}_${t.attachName}")
                    .put("statusPengerjaan", JSONArray(t.activities.reversed().map {
                        JSONObject().put("VTIME", SimpleDateFormat("HH:mm", Locale.US).format(Date(it.first)))
                            .put("DSTATUS", shown(it.first)).put("VACTIVITY", it.second)
                    })))
            } ?: failure("SRN tidak ditemukan")
            "updatedetailsrn" -> mine(user).firstOrNull { it.no == p("srnno") }?.let { t ->
                t.description = p("probdesc")
                if (p("attcblob").isNotEmpty()) {
                    t.attachment = Base64.getDecoder().decode(p("attcblob").replace("\n", ""))
                    t.attachName = p("attcname")
                }
                t.activities.add(System.currentTimeMillis() to "Deskripsi diperbarui oleh user")
                success()
            } ?: failure("SRN tidak ditemukan")
            "updatepokesrn" -> mine(user).firstOrNull { it.no == p("srnno") }?.let { t ->
                if (t.poked) failure("Agent hanya dapat dicolek satu kali") else {
                    t.poked = true
                    t.activities.add(System.currentTimeMillis() to "User mencolek agent")
                    success()
                }
            } ?: failure("SRN tidak ditemukan")
            "getattachmentsrn" -> mine(user).firstOrNull { it.no == p("srnno") && it.attachment.isNotEmpty() }?.let {
                Routes.ok(JSONObject().put("message", "SUCCESS").put("data", Base64.getEncoder().encodeToString(it.attachment)).toString())
            } ?: failure("Lampiran tidak ditemukan")
            "selfresolvedsrn" -> mine(user).firstOrNull { it.no == p("srnno") }?.let { t ->
                t.status = "RESOLVED"
                t.surveyed = false
                t.activities.add(System.currentTimeMillis() to "Diselesaikan oleh user")
                success()
            } ?: failure("SRN tidak ditemukan")
            "getdetailsar" -> desk.sars.firstOrNull { it.username == user.username && it.no == p("sarno") }?.let { s ->
                success(sar(s).put("VWFGUID", s.wfGuid ?: JSONObject.NULL).put("VNRPREQ", user.nrp).put("VREQNAME", user.name)
                    .put("wfSar", JSONArray(s.workflow.map {
                        JSONObject().put("taskWF", it[0]).put("userWF", it[1]).put("dateWF", shown(s.created))
                            .put("resultWF", it[2]).put("commentWF", it[3])
                    })))
            } ?: failure("SAR tidak ditemukan")
            "getdetailfrp" -> desk.frps.firstOrNull { it.username == user.username && it.no == p("frpno") }?.let { frpDetail(it, user) }
                ?: failure("FRP tidak ditemukan")
            "getlistarea" -> list(desk.areas.keys.toList())
            "getallticketareamobile" -> list(desk.areas.keys.toList())
            "getallcasetype" -> list(desk.caseTypes[p("area")] ?: emptyList<String>())
            "getallsite" -> list(desk.sites)
            "getlistlayananmobile" -> list(desk.layanan.filter { it[3] == p("area") }
                .map { JSONObject().put("VLAYANAN", it[0]).put("VITEM", it[1]).put("VITEMDESC", it[2]) })
            "getstatusattach" -> list(listOf(JSONObject().put("FLAG", if (p("area") in desk.attachRequired) "T" else "F")))
            else -> failure("Unknown action")
        }
    }

    // ---- AHMITISM030.ashx ----

    private fun ism030(call: Call, user: Employee): Answer {
        val p = { key: String -> call.param("AHMITISM030_$key") }
        val answer = JSONObject().put("status", "1").put("message", "")
        when (call.param("action")) {
            "setfielddefaultadddata" -> answer.put("data", JSONObject().put("AHMITISM030_vphone", user.mobile)
                .put("AHMITISM030_vemail", user.email).put("AHMITISM030_vdept", "Human Capital").put("AHMITISM030_vdeptid", "D01")
                .put("AHMITISM030_vdiv", "Corporate").put("AHMITISM030_vdivid", "V01").put("AHMITISM030_vsite", desk.sites[0]))
            "checksrnresolve" -> if (pendingSurvey(user).isNotEmpty()) answer.put("status", "0")
            "newmobile" -> {
                if (p("Area").isEmpty() || p("vsummary").isEmpty()) return Routes.ok(answer.put("status", "0").put("message", "Data tidak lengkap").toString())
                val t = HelpTicket(desk.nextSrnNo(), user.username, p("Area"), call.param("ahmitism030_kategori"), p("vsummary"),
                    p("vdesc"), "NEW", System.currentTimeMillis(), agentOf(p("Area")), p("select_vsite"), p("vnameblob"),
                    Base64.getDecoder().decode(p("vattfilecontents").replace("\n", "")))
                desk.tickets.add(t)
                answer.put("data", JSONObject().put("wf", JSONArray().put(JSONObject().put("VSRNNUM", t.no)
                    .put("VAGENTSNAME", t.agent).put("VSTATUS", t.status))))
            }
            else -> return Routes.ok(answer.put("status", "0").put("message", "Unknown action").toString())
        }
        return Routes.ok(answer.toString())
    }

    // ---- tickets by user (.asmx) ----

    private fun submitTicket(call: Call, user: Employee): Answer {
        val p = { key: String -> call.param("ahmitism003_$key") }
        if (p("select_area").isEmpty() || p("vsummary").isEmpty() || p("vdesc").isEmpty())
            return Routes.ok(JSONObject().put("status", 0).put("message", "Data tiket belum lengkap").toString())
        val t = HelpTicket(desk.nextSrnNo(), user.username, p("select_area"), p("select_casetype"), p("vsummary"), p("vdesc"),
            "NEW", System.currentTimeMillis(), agentOf(p("select_area")), p("select_vsite"), p("vattfilename"),
            Base64.getDecoder().decode(p("vattfilecontents").replace("\n", "")))
        t.activities.add(t.created to "Layanan ${p("vservice")}, aset ${p("vassetno")}")
        desk.tickets.add(t)
        return Routes.ok(JSONObject().put("status", 1).put("message", "Tiket ${t.no} berhasil dibuat").toString())
    }

    private fun review(user: Employee): Answer {
        val pending = pendingSurvey(user)
        val detail = JSONArray(pending.mapIndexed { i, t ->
            JSONObject().put("ReviewPrimKey", "R-${t.no}").put("No", (i + 1).toString()).put("SRNNo", t.no)
                .put("TicketDate", shown(t.created)).put("DocNo", t.no).put("Description", t.summary).put("TotalParticipant", "1")
                .put("TotalSRN", pending.size.toString()).put("ReviewWeight", "").put("ReviewComment", "").put("Check", "0")
        })
        return Routes.ok(header(1).put("data", JSONObject().put("ReviewPrimKey", "").put("SRNNo", "").put("TicketDate", "")
            .put("DocNo", "").put("Description", "").put("TotalParticipant", "").put("TotalSRN", pending.size.toString())
            .put("ReviewWeight", "").put("ReviewComment", "").put("Detail", detail)).toString())
    }

    /** AdditionalParameter is the survey as a form of its own: model[review] and model[Detail][i][...]. */
    private fun submitReview(call: Call, user: Employee): Answer {
        val model = HrServer.parseForm(call.param("AdditionalParameter"))
        val review = model["model[review]"] ?: ""
        if (review !in listOf("Excellent", "Good", "Bad")) return Routes.ok(JSONObject().put("status", 0).put("message", "Pilih penilaian").toString())
        var i = 0
        var count = 0
        while (model.containsKey("model[Detail][$i][SRNNo]")) {
            if (model["model[Detail][$i][Check]"] == "1") mine(user).firstOrNull { it.no == model["model[Detail][$i][SRNNo]"] }?.let {
                it.surveyed = true
                it.surveyReview = review
                it.surveyComment = model["model[Detail][$i][ReviewComment]"] ?: ""
                count++
            }
            i++
        }
        return Routes.ok(JSONObject().put("status", if (count > 0) 1 else 0).put("message", "$count tiket dinilai").toString())
    }

    // ---- shapes and helpers ----

    private fun mine(user: Employee) = desk.tickets.filter { it.username == user.username }
    private fun pendingSurvey(user: Employee) = mine(user).filter { it.status == "RESOLVED" && !it.surveyed }
    private fun agentOf(area: String) = desk.tickets.firstOrNull { it.area == area }?.agent ?: "Help Desk"

    private fun success(payload: Any? = null): Answer = Routes.ok(JSONObject().put("message", "SUCCESS")
        .apply { if (payload != null) put("data", payload) }.toString())
    private fun failure(message: String): Answer = Routes.ok(JSONObject().put("message", message).toString())
    private fun list(items: List<Any>): Answer = success(JSONArray(items))
    /** A list that the app reads as "no rows" when it is empty: the answer then has no `data`. */
    private fun rows(items: List<Any>): Answer = if (items.isEmpty()) success() else list(items)
    private fun header(status: Int) = JSONObject().put("status", status).put("message", "").put("redirect_url", "").put("redirect_formid", "")

    private fun status(call: Call, status: String): Boolean =
        call.param("AHMITMES001_status").let { it.isEmpty() || status.contains(it, true) }

    /** The keyword and the date range ("dd MMM yyyy", either end may be empty) of the filter card. */
    private fun matches(call: Call, text: String, created: Long): Boolean {
        val format = SimpleDateFormat("dd MMM yyyy", Locale.US)
        val start = call.param("AHMITMES001_datestart").takeIf { it.isNotEmpty() }?.let { format.parse(it).time }
        val end = call.param("AHMITMES001_dateend").takeIf { it.isNotEmpty() }?.let { format.parse(it).time + 86_400_000L }
        return text.contains(call.param("AHMITMES001_keyword"), true) && (start == null || created >= start) && (end == null || created < end)
    }

    private fun shown(time: Long) = SimpleDateFormat("dd MMM yyyy", Locale.US).format(Date(time))
    private fun iso(time: Long) = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(Date(time))
    private fun title(status: String) = status.lowercase().split(" ").joinToString(" ") { it.replaceFirstChar(Char::uppercase) }

    private fun faq(f: Faq) = JSONObject().put("VFAQID", f.id).put("VAREA", f.area).put("VSERVICE", f.service).put("VIMGSRC", PNG)
        .put("VQUESTION", f.question).put("VANSWER", f.answer).put("VMODUL", f.module).put("VDCREA", shown(f.created))
        .put("VMODI", "").put("BVALID", "T")

    private fun srn(t: HelpTicket) = JSONObject().put("VSRNNO", t.no).put("VAREA", t.area).put("VPROBSUM", t.summary)
        .put("VSTATUSDESC", t.status).put("DCREA", shown(t.created)).put("VREQSOURCE", t.reqSource).put("VCURSTAT", t.status)
        .put("VNAME", t.reqSource?.let { data.byUsername(t.username)?.name })

    private fun sar(s: Sar) = JSONObject().put("VSARNO", s.no).put("DCREA", shown(s.created)).put("VSARSTAT", s.status)
        .put("VSTATUSDESC", s.status).put("dataYgDimohonkan", JSONArray(s.items.map {
            JSONObject().put("VREQSOURCE", it.first).put("VPROBSUM", it.second).put("VSTATUSDESC", it.third).put("VSRNNO", s.no)
        }))

    private fun frp(f: Frp) = JSONObject().put("VITEMCODE", f.itemCode).put("VITEM", f.item).put("VDIVISION", f.division)
        .put("VSTATUS", f.status).put("VFRPNO", f.no).put("DCREA", shown(f.created)).put("VSTATUSDESC", f.status)

    private fun frpDetail(f: Frp, user: Employee): Answer {
        val code = f.itemCode.toInt()
        val steps = listOf("New", "Assigned", "Realization", "Multisource", "Budget", "Contract", "Asset", "PR/PO", "BAST", "Closed", "Done")
        val wf = JSONArray(steps.mapIndexed { i, name ->
            val n = i + 1
            val state = if (n < code) "done" else if (n == code) "active" else "inactive"
            val step = JSONObject().put("QTY", f.qty).put("VPARENT", name).put("APP_DATE", if (n <= code) shown(f.created) else "")
                .put("VFOLLUPTYPE", name).put("VCNTRCTFLAG", "N").put("VHIDESHOW", "SHOW").put("VSTATUS", state)
                .put("VITEMDESC", name).put("VITEMCODE", n.toString())
            JSONObject().put("wfHeader", step).put("wfChild", JSONArray().put(step)).put("isCurrent", n == code)
        })
        val po = JSONObject().put("VSTATUSPO_PO", "Released").put("VPRCREA_PO", user.name).put("DPRRELEASEDP_PO", shown(f.created))
            .put("DPOCREA_PO", shown(f.created)).put("VPONO_PO", "PO-" + f.no.substringAfter('-')).put("DPRCREA_PO", shown(f.created))
            .put("VPRNO_PO", "PR-" + f.no.substringAfter('-')).put("VFRPDTLID_PO", f.no).put("VBDMNO_PO", "BDM-" + f.no.substringAfter('-'))
            .put("listPoDetail", JSONArray().put(JSONObject().put("NITEMPR", "10").put("NQTY", f.qty).put("VMATNAME", f.item)
                .put("DGRDATE", shown(f.created)).put("NQTYGR", f.qty).put("VSTATUSGR", "Received").put("VPRNO", 4500001)
                .put("VUOM", "PC").put("VMATNO", "MAT-" + f.item.uppercase())))
        return success(JSONObject().put("NFRPBOID", "1").put("VCCONDITION", f.current).put("BUDGET_ID", "BGT-01").put("VCUR", "IDR")
            .put("ITEM_DESC", f.item).put("NRATE", "1").put("VPROJECT", "Operasional").put("DIV", f.division).put("NCONVPRC", f.price)
            .put("VFRPLOC", "Head Office").put("REQUEST_DATE", shown(f.created)).put("BUDGET_OFFICER", data.byUsername(f.officer)?.name)
            .put("REASON", f.reason).put("NRP_ANALYST", desk.analysts[f.analyst]?.first).put("EXT_NUMBER", desk.analysts[f.analyst]?.second)
            .put("NPRC", f.price.toLong().toString())
            .put("REQ_NUMBERDTL", f.no + "-1").put("WBS_DESC", "WBS Operasional").put("VCREA", user.name).put("MITEM_VITMID", f.itemCode)
            .put("DEPT", f.dept).put("VASSET", "AST-" + f.no.substringAfter('-')).put("REQ_NUMBER", f.no)
            .put("VECONDITION", f.expected).put("VDIVID", "V01").put("NFRPQTY", f.qty.toString()).put("NAMA_ANALYST", f.analyst)
            .put("wfData", wf).put("poData", if (code >= 3) po else JSONObject.NULL))
    }

    private fun ticketRow(t: HelpTicket): JSONObject {
        val value = when (t.status) {
            "NEW", "ASSIGNED" -> t.status
            "RESOLVED", "CLOSED" -> "RESOLVED"
            else -> "WORK IN PROGRESS"
        }
        return JSONObject().put("VAREA", t.area).put("VSRNNO", t.no).put("VNRPREQ", data.byUsername(t.username)?.nrp)
            .put("VCASETYPE", t.caseType).put("VSUMMARY", t.summary).put("VSTATUS", listOf("NEW", "ASSIGNED", "WORK IN PROGRESS", "RESOLVED").indexOf(value))
            .put("VSTATUSVALUE", value).put("VCURASSGN", t.agent).put("VCC", "").put("DCREATED", iso(t.created))
            .put("DBEGINEFF", iso(t.created)).put("DENDEFF", "null").put("DCREATED_DISP", iso(t.created))
            .put("DBEGINEFF_DISP", iso(t.created)).put("DENDEFF_DISP", "null")
    }

    /** A 1x1 PNG for the FAQ pictures. */
    private const val PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="
}
