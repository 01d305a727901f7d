// Stand-in HR service data, the portal's web forms: the tokens and pages the WebView screens load: seeded in memory, changed by this area's writes.
package com.ralrovik.hr.standin

/** A file a portal form links through handlers/File.ashx?id=<name>&... */
class PortalFile(val username: String, val name: String, val title: String)

/** A certificate letter (surat keterangan); [guid] is what its pickup QR code holds. */
class Letter(val guid: String, val username: String, val kind: String, var status: String)

class WebFormData {
    val files = mutableListOf(
        PortalFile("budi.santoso", "BPKB_1001.pdf", "Tanda terima BPKB"),
        PortalFile("budi.santoso", "Kwitansi_Pengobatan_1001.pdf", "Kwitansi pengobatan"),
        PortalFile("siti.rahma", "BPKB_1002.pdf", "Tanda terima BPKB"),
        PortalFile("siti.rahma", "Surat_Dokter_1002.pdf", "Surat keterangan dokter"))

    val letters = mutableListOf(
        Letter("6f1c2a40-1001-4b1e-9a01-000000000001", "budi.santoso", "Surat Keterangan Kerja", "Ready To Pickup"),
        Letter("6f1c2a40-1001-4b1e-9a01-000000000002", "budi.santoso", "Surat Keterangan Penghasilan", "On Process"),
        Letter("6f1c2a40-1002-4b1e-9a01-000000000003", "siti.rahma", "Surat Keterangan Kerja", "Ready To Pickup"),
        Letter("6f1c2a40-1002-4b1e-9a01-000000000004", "siti.rahma", "Surat Keterangan Visa", "On Process"))
}
