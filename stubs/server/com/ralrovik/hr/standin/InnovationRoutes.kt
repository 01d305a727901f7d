// Stand-in HR service, innovation proposals: the answers of this area's calls (the AHMHRIRS021.ashx handler's
// actions and the attachment file links), computed from HrData and the request, in the shapes the app reads.
package com.ralrovik.hr.standin

import java.net.URLDecoder
import java.util.Base64
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

object InnovationRoutes {
    private val data: HrData get() = HrData.current
    private const val MAX_FILE = 3 * 1024 * 1024

    /** The answer to [call] when it is one of this area's, else null. */
    fun handle(call: Call, user: Employee): Answer? = when (call.name) {
        "AHMHRIRS021.ashx" -> action(call, user)
        "AHMHRIRS021File.ashx" -> file(call, user)
        else -> null
    }

    private fun action(call: Call, user: Employee): Answer? {
        val ip = data.innovation
        val mine = ip.proposals.filter { it.username == user.username }
        return when (call.param("action")) {
            "getgolonganuser" -> ok(JSONObject().put("vinputpermission", ip.permission[user.username] ?: "0"))
            "getguid" -> ok(JSONObject().put("ahmhrirs021_guid", UUID.randomUUID().toString()))
            "getperiodid" -> envelope("1", "OK", JSONObject().put("ahmhrirs021_periodid", ip.periodId))
            "getinfosect" -> envelope("1", "OK", JSONObject().put("infoSect", infoSect(user)))
            "getstatusip" -> {
                val period = call.param("vperiodid")
                envelope("1", "OK", JSONArray(mine.filter { it.status == call.param("vstatus") && (period.isEmpty() || it.periodId == period) }
                    .sortedByDescending { it.submitted }.map {
                        JSONObject().put("NID", it.nid).put("VPERIODID", it.periodId).put("VDOCNO", it.docNo)
                            .put("DSUBMIT", "/Date(${it.submitted})/").put("VTEMAIP", it.title).put("VSTATUS", it.status)
                            .put("VGRADE", it.grade)
                    }))
            }
            "gettotalgrade" -> {
                val approved = mine.filter { it.status == "5" && it.periodId == call.param("vperiodid") }
                envelope("1", "OK", JSONObject().put("VGRADEA", approved.count { it.grade == "A" }.toString())
                    .put("VGRADEB", approved.count { it.grade == "B" }.toString())
                    .put("VGRADEC", approved.count { it.grade == "C" }.toString()))
            }
            "gethistoryworkflow" -> {
                val p = mine.firstOrNull { it.docNo == call.param("ahmhrirs021_noreg_dtl") }
                    ?: return envelope("0", "Proposal tidak ditemukan", JSONArray())
                envelope("1", "OK", JSONArray(p.history.mapIndexed { i, h ->
                    JSONObject().put("VTASKID", (i + 1).toString()).put("VTASKNAME", h.taskName).put("VCREA", h.by)
                        .put("VRESULT", h.result).put("VCOMMENT", h.comment).put("DCREAS", "/Date(${h.created})/")
                        .put("DCREA", "/Date(${h.created})/")
                }))
            }
            "getdetip" -> {
                val p = mine.firstOrNull { it.docNo == call.param("ahmhrirs021_vnoreg") }
                    ?: return envelope("0", "Proposal tidak ditemukan", JSONObject())
                envelope("1", "OK", detail(p))
            }
            "upload" -> upload(call)
            "submit" -> save(call, user, true)
            "draft" -> save(call, user, false)
            else -> null
        }
    }

    private fun infoSect(user: Employee) = JSONObject().put("VDSUBMITTED", "").put("NRP", user.nrp)
        .put("AREADESC", "Plant Sunter").put("AREA", "P1").put("VNAMA", user.name).put("SEC_ID", "S-${user.nrp}")
        .put("SEC_NAME", "Assembly Line 1").put("SUBDEPT_NAME", "Assembly").put("SUBDEPT_ID", "SD01")
        .put("DEPT_ID", "D01").put("DEPT_NAME", "Production").put("DIV_ID", "V01").put("DIV_NAME", "Manufacturing")
        .put("DIR_NAME", "Operations").put("DIR_ID", "R01").put("EMP_STAT", "Tetap").put("SECTYPE", "PROD")

    private fun detail(p: Proposal) = JSONObject().put("VPROCESS", p.process).put("VIMPACT", p.impact)
        .put("VQUALITY", p.quality).put("VCOST", p.cost).put("VDELIVERY", p.delivery).put("VSAFETY", p.safety)
        .put("VMORAL", p.moral).put("VGRADESUP", p.gradeSup).put("VGRADE", p.grade).put("VTEMAIP", p.title)
        .put("VCOMMENTSUP", p.commentSup).put("VCOMMENTIC", p.commentIc).put("NID", p.nid.toString())
        .put("VNODOC", p.docNo).put("VWFGUID", p.guid).put("VPHONE", p.phone)
        .put("ATTACTHMENTS", JSONArray(p.attachments.map {
            JSONObject().put("XIP_VNODOC", p.docNo).put("NBEFAFT", listOf("bf", "af", "std").indexOf(it.type) + 1)
                .put("NSEQ", it.seq).put("VCOND", it.note).put("VATTCHNAMEID", it.nameId).put("VFILE", link(it.nameId))
                .put("VPATH", it.path)
        }))

    /** The link the app appends "&token=..." to, relative to the portal. */
    private fun link(nameId: String) = "app/ahmic/handlers/AHMHRIRS021File.ashx?file=$nameId"

    /** Keeps the uploaded file until a proposal that names it is sent or saved. */
    private fun upload(call: Call): Answer {
        val name = call.param("vname")
        val bytes = try { Base64.getMimeDecoder().decode(call.param("vfile")) } catch (e: IllegalArgumentException) { ByteArray(0) }
        val refused = when {
            bytes.isEmpty() || name.isEmpty() -> "File kosong"
            bytes.size > MAX_FILE -> "File lebih dari 3 MB"
            else -> null
        }
        val ip = data.innovation
        val nameId = if (refused == null) "U${++ip.uploadCount}_$name" else ""
        if (refused == null) ip.uploads[nameId] = IpAttachment(nameId, call.param("vtype"), 0, call.param("vnote"), "/ip/upload/", bytes)
        return envelope(if (refused == null) "1" else "0", refused ?: "Upload berhasil", JSONObject()
            .put("VNOTE", call.param("vnote")).put("VATTCHNAME", name).put("VATTCHNAMEONLY", name).put("VSEQ", "0")
            .put("VFLAG", call.param("vflag")).put("VTYPE", call.param("vtype"))
            .put("VFILE", if (refused == null) link(nameId) else "").put("VATTCHNAMEID", nameId)
            .put("VPATH", if (refused == null) "/ip/upload/" else ""))
    }

    /** submit and draft: a new proposal, or the caller's own draft or revision named by its number. */
    private fun save(call: Call, user: Employee, send: Boolean): Answer {
        val fields = call.body.split('&').filter { it.isNotEmpty() }.map { it.substringBefore('=') to decode(it.substringAfter('=', "")) }
        fun one(key: String) = fields.lastOrNull { it.first == "ahmhrirs021_$key" }?.second ?: ""
        fun all(key: String) = fields.filter { it.first == key }.map { it.second }
        if (one("tema_add").isBlank()) return envelope("0", "Judul proposal kosong", JSONObject())
        val ip = data.innovation
        val noReg = one("noreg_add")
        val p = if (noReg.isEmpty()) ip.newProposal(user.username)
            else ip.proposals.firstOrNull { it.username == user.username && it.docNo == noReg && it.status in listOf("1", "7", "8") }
                ?: return envelope("0", "Proposal tidak bisa diubah", JSONObject())
        p.title = one("tema_add"); p.phone = one("noekst_add"); p.process = one("proses_add"); p.impact = one("akibat_add")
        p.quality = one("quality_add"); p.cost = one("cost_add"); p.delivery = one("deliv_add")
        p.safety = one("safety_add"); p.moral = one("moral_add"); p.guid = one("guid")
        val ids = all("VATTCHNAMEID"); val flags = all("VFLAG"); val types = all("VTYPE"); val notes = all("VNOTE")
        val seqs = all("VSEQ"); val paths = all("VPATH")
        val kept = ids.indices.filter { flags[it] != "1" }.map { i ->
            (p.attachments.firstOrNull { it.nameId == ids[i] } ?: ip.uploads.remove(ids[i])
                ?: IpAttachment(ids[i], types[i], 0, notes[i], paths[i], ByteArray(0))).also {
                it.type = types[i]; it.note = notes[i]; it.seq = seqs[i].toIntOrNull() ?: 0
            }
        }
        p.attachments.clear()
        p.attachments.addAll(kept)
        if (send) {
            p.status = if (p.status == "8") "3" else "2"
            p.submitted = System.currentTimeMillis()
            p.history.add(IpHistory("Submit Document", "Document Submitted", user.username, "", p.submitted))
        }
        return envelope("1", if (send) "Proposal terkirim" else "Draft tersimpan", JSONObject().put("VNODOC", p.docNo))
    }

    /** An attachment's file, for its owner. */
    private fun file(call: Call, user: Employee): Answer {
        val nameId = call.param("file")
        val attachment = data.innovation.proposals.filter { it.username == user.username }.flatMap { it.attachments }
            .firstOrNull { it.nameId == nameId } ?: data.innovation.uploads[nameId]
            ?: return Answer(404, "<!DOCTYPE html><html><body>File not found</body></html>", "text/html")
        val type = when (nameId.substringAfterLast('.').lowercase()) {
            "pdf" -> "application/pdf"
            "jpg", "jpeg" -> "image/jpeg"
            "png" -> "image/png"
            else -> "application/octet-stream"
        }
        return Answer(200, attachment.content, type)
    }

    private fun ok(data: Any) = Routes.ok(JSONObject().put("data", data).toString())

    private fun envelope(status: String, message: String, data: Any) = Routes.ok(JSONObject().put("status", status)
        .put("message", message).put("redirect_formid", "").put("redirect_url", "").put("data", data).toString())

    private fun decode(s: String): String = try { URLDecoder.decode(s, "UTF-8") } catch (e: IllegalArgumentException) { s }
}
