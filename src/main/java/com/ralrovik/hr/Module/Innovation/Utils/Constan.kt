/*
 * Holds fixed status message strings and builds authenticated download URLs from the web service
 * base address and the current access token.
 */
package com.ralrovik.hr.Module.Innovation.Utils

import com.ralrovik.hr.Entities.GlobalVariable
import com.ralrovik.hr.settings

object Constan {
    val SELAMAT_AHMIC = "Selamat, IP-mu telah disetujui AHMIC"
    val SELAMAT_ATASAN = "Selamat, IP-mu telah disetujui Atasan"
    val DITOLAK_ATASAN = "IP-mu ditolak Atasan"
    val DITOLAK_AHMIC = "IP-mu ditolak AHMIC"

    /**
     * The token is read from settings on each call. It is appended with '&', so it only becomes an
     * extra query parameter when link already contains a '?' query.
     */
    fun urlDownload(link: String):String{
        return  "${GlobalVariable.WebServiceUrls().WebServicePortal}/$link&token=${settings.accessToken}"
    }
}
