/*
 * Helpers that format values in Indonesian: month names, Rupiah amounts, a rounded-up division,
 * and HTML-styled label text.
 */
package com.ralrovik.hr.Module.Fasilitasi.Helpers

import android.os.Build
import android.text.Html
import android.widget.TextView

import java.text.NumberFormat
import java.util.Locale

object FasilitasiHelper {
    val MONTHS = arrayOf(
        "Januari",
        "Februari",
        "Maret",
        "April",
        "Mei",
        "Juni",
        "Juli",
        "Agustus",
        "September",
        "Oktober",
        "November",
        "Desember"
    )
    /**
     * The Indonesian locale groups thousands with dots, so 1500000 is formatted as "1.500.000", or
     * "Rp 1.500.000" with the prefix.
     */
    private val formatter = NumberFormat.getInstance(Locale("in", "ID"))
    fun toRupiahString(qty: Int, withoutCurrency: Boolean = false): String {
        if (withoutCurrency) return formatter.format(qty)
        return "Rp " + formatter.format(qty)
    }

    fun toRupiahString(qty: Long, withoutCurrency: Boolean = false): String {
        if (withoutCurrency) return formatter.format(qty)
        return "Rp " + formatter.format(qty)
    }

    /**
     * Integer division rounded up: ceil(10, 3) is 3 plus 1 for the remainder, giving 4, while
     * ceil(9, 3) is 3. b must not be zero.
     */
    fun ceil(a: Long, b: Int): Long {
        return (a / b) + if (a % b == 0L) 0 else 1
    }

    fun labelizeRequired(tv: TextView, text: String) {
        // Above API 24 the two-argument fromHtml is used; API 24 and below take the
        // single-argument form.
        if (android.os.Build.VERSION.SDK_INT > 24) {
            tv.text = Html.fromHtml(
                text,
                Html.FROM_HTML_MODE_LEGACY
            ) // for api above 24
        } else {
            tv.text = Html.fromHtml(text)
        }
    }
}
