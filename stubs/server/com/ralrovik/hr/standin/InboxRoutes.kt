// Stand-in HR service, training invitations, PPH21 tax slips, e-payslips and the approval inbox: the answers of this area's calls, computed from HrData and the
// request, in the shapes the app reads.
package com.ralrovik.hr.standin

import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.json.JSONArray
import org.json.JSONObject

object InboxRoutes {
    private val data: HrData get() = HrData.current
    private val inbox: InboxData get() = data.inbox

    /** The AES key and IV the app holds for the tax-slip answers (its Entities/Constants). */
    private const val TAX_KEY = "HrPortalPph21Key"
    private const val TAX_IV = "HrPortalPph21IV!"

    /** The answer to [call] when it is one of this area's, else null. */
    fun handle(call: Call, user: Employee): Answer? = when (call.name) {
        "GetAllInvitation" -> Routes.ok(JSONArray(inbox.invitations.filter { user.username in it.invitees }
            .sortedByDescending { it.event }.map { invitation(it, user) }).toString())
        "GetInvitation" -> inbox.invitations.firstOrNull { it.id.toString() == call.param("invitationId") }?.let {
            Routes.ok(invitation(it, user).put("VCONTENTS", it.contents).toString())
        } ?: Routes.ok("")
        "InvitationAccept" -> success(accept(call, user))
        "InvitationDecline" -> success(decline(call, user))
        "GetESPTAll" -> Answer(200, encrypt(JSONArray(inbox.taxSlips.filter { it.nrp == user.nrp && it.nrp == call.param("nrp") }
            .sortedByDescending { it.year }.map { taxSlip(it, user) }).toString()), "text/plain; charset=utf-8")
        "GetESPTPemotong" -> inbox.withholder(call.param("year").toInt()).let { (npwp, name, date) ->
            Routes.ok(JSONObject().put("NPWPPemotong", npwp).put("NamaPemotong", name).put("TanggalBukti", date).toString())
        }
        "GetPaySlip" -> Routes.ok(JSONArray(inbox.payslips.filter { it.username == user.username }.map {
            JSONObject().put("Bulan", it.month).put("Tahun", it.year).put("Keterangan", it.note).put("FileName", it.fileName)
        }).toString())
        "GetPaySlipFile" -> inbox.payslips.firstOrNull {
            it.username == user.username && it.month.toString() == call.param("bulan") && it.year.toString() == call.param("tahun")
        }?.let { inbox.payslipDownloads++; Answer(200, payslipPdf(it, user), "application/pdf") }
            ?: Answer(404, "<!DOCTYPE html><html><body>Slip gaji tidak ditemukan</body></html>", "text/html")
        else -> null
    }

    private fun date(ms: Long) = "/Date($ms)/"

    private fun invitation(it: Invitation, user: Employee): JSONObject = JSONObject()
        .put("BISATTEND", when { user.username in it.attendees -> true; user.username in it.decliners -> false; else -> JSONObject.NULL })
        .put("VCODE", "INV-${it.id}").put("VCOMMENTS", it.decliners[user.username] ?: "").put("VNAME", user.name)
        .put("DCREA", date(it.created)).put("DEVENT", date(it.event)).put("DMODI", date(it.created)).put("IID", it.id)
        .put("IINVTYPE", it.invType).put("IQUOTA", it.quota).put("ISUBJECT", it.subject).put("VCREA", it.creator)
        .put("VMODI", it.creator).put("VTITLE", it.title)

    private fun success(ok: Boolean) = Routes.ok(JSONObject().put("success", if (ok) 1 else 0).toString())

    private fun invited(call: Call, user: Employee): Invitation? =
        inbox.invitations.firstOrNull { it.id.toString() == call.param("invitationId") && user.username in it.invitees }

    /** A seat is taken while the quota has room; the one who holds a seat keeps it. */
    private fun accept(call: Call, user: Employee): Boolean {
        val invitation = invited(call, user) ?: return false
        if (user.username !in invitation.attendees && invitation.attendees.size >= invitation.quota) return false
        invitation.decliners.remove(user.username)
        invitation.attendees.add(user.username)
        return true
    }

    /** A decline needs a reason; it frees the seat held. */
    private fun decline(call: Call, user: Employee): Boolean {
        val invitation = invited(call, user) ?: return false
        if (call.param("comments").isBlank()) return false
        invitation.attendees.remove(user.username)
        invitation.decliners[user.username] = call.param("comments")
        return true
    }

    private fun taxSlip(slip: TaxSlip, user: Employee): JSONObject {
        val o = JSONObject().put("NMSPAJAK", 1).put("NTAHUN", slip.year).put("NPEMBTLN", 0)
            .put("VNMBKPTG", "1.1-12.${slip.year % 100}-${slip.id.toString().padStart(7, '0')}")
            .put("VPRLTGL", "01").put("VPRLBLN", "12").put("VNPWP", "09.876.543.2-0${slip.nrp}.000").put("VNRP", slip.nrp)
            .put("VNPWPPRS", "01.234.567.8-055.000").put("VNIK", "317501010190${slip.nrp}").put("VNAMA", user.name)
            .put("VALAMAT", "Jl. Sudirman No. ${slip.nrp.takeLast(2)}, Jakarta").put("VJNSKLM", if (slip.nrp == "1001") "M" else "F")
            .put("VPTKP", if (slip.married) "K" else "TK").put("NJMLTGGN", slip.dependants).put("VJABATAN", "Staf")
            .put("VWPLN", "N").put("VKDLN", "").put("VKDPAJAK", "21-100-01")
            .put("DCREA", date(HrData.day(-30))).put("VCREA", "HR Payroll").put("VMODI", "HR Payroll")
            .put("DMODI", date(HrData.day(-30))).put("NID", slip.id)
        slip.amounts.forEachIndexed { i, amount -> o.put("VJUMLH%02d".format(i + 1), amount) }
        return o
    }

    private fun encrypt(text: String): String {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(TAX_KEY.toByteArray(), "AES"), IvParameterSpec(TAX_IV.toByteArray()))
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.toByteArray(Charsets.UTF_8)))
    }

    private fun payslipPdf(slip: Payslip, user: Employee): ByteArray = MessageData.pdf(listOf(
        "Slip Gaji ${slip.note} ${slip.month}/${slip.year}", "${user.name} (${user.nrp})", "Gaji bersih: Rp ${slip.netPay}"))
}
