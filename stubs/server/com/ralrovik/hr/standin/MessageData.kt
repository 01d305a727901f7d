// Stand-in HR service data, messages, news, info penting, calendar and PKB: seeded in memory, changed by this area's writes.
// The messages and the news themselves are HrData.messages and HrData.news; the files the app downloads (PDFs, PNGs) are
// made here from the data.
package com.ralrovik.hr.standin

import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

class MessageData {
    /** The Firebase registration token each username registered last (RegisterGCMDevice). */
    val devices = mutableMapOf<String, String>()
    /** The pages of the PKB document; a new version changes them. */
    var pkbPages = mutableListOf("Perjanjian Kerja Bersama 2025-2027", "Bab I Ketentuan Umum", "Bab II Hubungan Kerja")

    fun register(user: Employee, token: String): Boolean {
        if (token.isEmpty()) return false
        devices[user.username] = token
        return true
    }

    companion object {
        private val MONTHS = listOf("Januari", "Februari", "Maret", "April", "Mei", "Juni", "Juli", "Agustus", "September",
            "Oktober", "November", "Desember")

        /** The year's calendar: a cover, then one page a month. */
        fun calendarPages(year: String): List<String> = listOf("Kalender $year") + MONTHS.map { "$it $year" }

        /** A small valid PDF with one A4 page per text. */
        fun pdf(pages: List<String>): ByteArray {
            val objects = mutableListOf("<< /Type /Catalog /Pages 2 0 R >>", "",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>")
            val kids = pages.mapIndexed { i, text ->
                val content = "BT /F1 24 Tf 72 720 Td (${text.replace("(", "\\(").replace(")", "\\)")}) Tj ET"
                objects.add("<< /Length ${content.length} >>\nstream\n$content\nendstream")
                objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> " +
                    "/Contents ${4 + 2 * i} 0 R >>")
                "${5 + 2 * i} 0 R"
            }
            objects[1] = "<< /Type /Pages /Kids [${kids.joinToString(" ")}] /Count ${pages.size} >>"
            val out = StringBuilder("%PDF-1.4\n")
            val offsets = objects.mapIndexed { i, body ->
                val offset = out.length
                out.append("${i + 1} 0 obj\n$body\nendobj\n")
                offset
            }
            val xref = out.length
            out.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
            offsets.forEach { out.append(String.format("%010d 00000 n \n", it)) }
            out.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
            return out.toString().toByteArray(Charsets.ISO_8859_1)
        }

        /** A small PNG of one colour. */
        fun png(rgb: Int, width: Int = 64, height: Int = 40): ByteArray {
            val image = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
            val g = image.createGraphics()
            g.color = Color(rgb)
            g.fillRect(0, 0, width, height)
            g.dispose()
            return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
        }
    }
}
