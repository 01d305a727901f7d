// Stand-in HR service data, innovation proposals: seeded in memory, changed by this area's writes.
package com.ralrovik.hr.standin

import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

/** A proposal's file: type bf (before), af (after) or std (standardisation); nameId is "<n>_<name>.<ext>". */
class IpAttachment(val nameId: String, var type: String, var seq: Int, var note: String, val path: String,
                   val content: ByteArray)

/** [grade] is the grade the step gave ("null" for none). */
class IpHistory(val taskName: String, val result: String, val by: String, val comment: String, val created: Long,
                val grade: String = "null")

class Proposal(
    val nid: Int, val username: String, val docNo: String, var status: String, var submitted: Long, var title: String,
    var phone: String, var process: String, var impact: String, var quality: String, var cost: String,
    var delivery: String, var safety: String, var moral: String, var guid: String, val periodId: String
) {
    var grade = "null"
    var gradeSup = "null"
    var commentSup = ""
    var commentIc = ""
    val attachments = mutableListOf<IpAttachment>()
    val history = mutableListOf<IpHistory>()
}

class InnovationData {
    val periodId = "2026-2"
    /** vinputpermission per username: "1" may create proposals. */
    val permission = mutableMapOf("siti.rahma" to "1", "budi.santoso" to "0")
    /** Files uploaded and not yet part of a sent proposal, by their VATTCHNAMEID. */
    val uploads = mutableMapOf<String, IpAttachment>()
    var uploadCount = 0
    val proposals = mutableListOf<Proposal>()
    private var nextId = 1

    init {
        for (username in listOf("budi.santoso", "siti.rahma")) {
            seed(username, "1", -6, "Rak alat kerja di line perakitan")
            seed(username, "1", -2, "Label warna untuk kabel panel")
            seed(username, "7", -9, "Penghemat lampu di gudang")
            seed(username, "8", -12, "Jalur forklift satu arah", gradeSup = "B")
            seed(username, "2", -4, "Checklist digital mesin press")
            seed(username, "3", -8, "Pengurangan sisa cat", gradeSup = "A")
            seed(username, "5", -30, "Kotak saran kaizen online", "A", "A")
            seed(username, "5", -25, "Pemisah baut otomatis", "B", "A")
            seed(username, "4", -15, "Kipas tambahan di kantin")
            seed(username, "6", -20, "Parkir sepeda karyawan", gradeSup = "C")
        }
    }

    /** [grade] is AHMIC's, [gradeSup] the supervisor's, given in the history; the proposal's grades and notes are its history's. */
    private fun seed(username: String, status: String, days: Int, title: String, grade: String = "null", gradeSup: String = "null") {
        val nid = nextId++
        val submitted = HrData.day(days)
        val proposal = Proposal(nid, username, "IP/2026/%04d".format(nid), status, submitted, title, "2345",
            "Proses lama: $title dikerjakan manual.", "Akibatnya waktu kerja bertambah.", "Kualitas naik",
            "Biaya turun 10%", "", "Lebih aman", "", "guid-$nid", periodId)
        proposal.attachments.add(IpAttachment("${proposal.nid}1_sebelum.jpg", "bf", 1, "Kondisi awal", "/ip/${proposal.nid}/", jpeg()))
        proposal.attachments.add(IpAttachment("${proposal.nid}2_sesudah.jpg", "af", 1, "Kondisi akhir", "/ip/${proposal.nid}/", jpeg()))
        proposal.attachments.add(IpAttachment("${proposal.nid}3_standar.pdf", "std", 1, "Instruksi kerja", "/ip/${proposal.nid}/", pdf(title)))
        if (status != "1") proposal.history.add(IpHistory("Submit Document", "Document Submitted", username, "", submitted))
        val later = submitted + 86_400_000L
        when (status) {
            "3", "5", "6", "8" -> proposal.history.add(IpHistory("Approval Atasan", "Approved", "atasan", "Ide yang baik", later, gradeSup))
            "4" -> proposal.history.add(IpHistory("Approval Atasan", "Rejected", "atasan", "Belum sesuai", later))
            "7" -> proposal.history.add(IpHistory("Approval Atasan", "Revisi", "atasan", "Lengkapi foto sesudah perbaikan", later))
        }
        when (status) {
            "5" -> proposal.history.add(IpHistory("Approval AHMIC", "Approved", "ahmic", "", later + 86_400_000L, grade))
            "6" -> proposal.history.add(IpHistory("Approval AHMIC", "Rejected", "ahmic", "Sudah ada", later + 86_400_000L))
            "8" -> proposal.history.add(IpHistory("Approval AHMIC", "Revisi", "ahmic", "Tambahkan data biaya", later + 86_400_000L))
        }
        val atasan = proposal.history.lastOrNull { it.taskName == "Approval Atasan" }
        val ahmic = proposal.history.lastOrNull { it.taskName == "Approval AHMIC" }
        proposal.grade = ahmic?.grade ?: "null"
        proposal.gradeSup = atasan?.grade ?: "null"
        proposal.commentSup = atasan?.comment ?: ""
        proposal.commentIc = ahmic?.comment ?: ""
        proposals.add(proposal)
    }

    /** A new proposal of [username], numbered after the others. */
    fun newProposal(username: String): Proposal {
        val nid = nextId++
        return Proposal(nid, username, "IP/2026/%04d".format(nid), "1", System.currentTimeMillis(), "", "", "", "",
            "", "", "", "", "", "", periodId).also { proposals.add(it) }
    }

    companion object {
        /** A small valid PDF of one page that shows [text]. */
        fun pdf(text: String): ByteArray = MessageData.pdf(listOf(text))

        /** A small JPEG image in one colour. */
        fun jpeg(): ByteArray {
            val image = BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB)
            for (x in 0 until 8) for (y in 0 until 8) image.setRGB(x, y, 0x2E7D32)
            return ByteArrayOutputStream().also { ImageIO.write(image, "jpg", it) }.toByteArray()
        }
    }
}
