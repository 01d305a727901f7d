/*
 * Holds an employee's attachment values, NIK and SIM expiry, with the expiry stored as "dd <month
 * name> yyyy". setExpiry and shortenedSimExpiry convert between that form and the slash form using
 * FasilitasiHelper.MONTHS. clearAttachments empties only the four attachment fields and leaves
 * simExpiry and nik unchanged.
 */
package com.ralrovik.hr.Module.Fasilitasi.Model

import com.ralrovik.hr.Module.Fasilitasi.Helpers.FasilitasiHelper

data class Document(
    var sim: String = "",
    var ktp: String = "",
    var spk: String = "",
    var idCard: String = "",

    var simExpiry: String = "",
    var nik: String = ""
) {
    // Converts "MM/dd/yyyy" into "dd <month name> yyyy"
    fun setExpiry(expiry: String) {
        val expirydate = expiry.split("/")
        // Input with fewer than three slash-separated parts leaves simExpiry unchanged, and any
        // parts after the third are ignored.
        if(expirydate.size >= 3)
            this.simExpiry = expirydate[1] + " " + FasilitasiHelper.MONTHS[expirydate[0].toInt() - 1] + " " + expirydate[2]
    }

    fun clearAttachments(){
        this.sim = ""
        this.ktp = ""
        this.spk = ""
        this.idCard = ""
    }
    // Converts "dd <month name> yyyy" back into "MM/dd/yyyy"
    val shortenedSimExpiry
        get(): String {
            return if (simExpiry != "") {
                val p = simExpiry.split(" ")
                // Day 7 becomes "07", and the month name at index 2 becomes "03", so both fields
                // have two digits.
                val day = if (p[0].length < 2) "0" + p[0] else p[0]
                var month = (FasilitasiHelper.MONTHS.indexOf(p[1]) + 1).toString()
                month = if (month.length < 2) "0$month" else month
                "$month/$day/${p[2]}"
            } else {
                ""
            }

        }
}
