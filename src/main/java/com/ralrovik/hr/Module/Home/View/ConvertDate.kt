package com.ralrovik.hr.Module.Home.View

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Formats a portal date ("yyyy-MM-dd'T'HH:mm:ss", optionally with fraction and zone, or
 * "yyyy-MM-dd") for display. Format 14 is the news date, e.g. "05 March 2021", as the news
 * screens show it; any other format gives "dd/MM/yyyy". A null or unreadable date gives "".
 */
fun convertDate(date: String?, format: Int): String {
    if (date.isNullOrEmpty()) return ""
    val pattern = when (format) {
        14 -> "dd MMMM yyyy"
        else -> "dd/MM/yyyy"
    }
    val text = if (date.length >= 19) date.substring(0, 19) else date
    for (input in listOf("yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd")) {
        try {
            val parsed = SimpleDateFormat(input, Locale.ENGLISH).parse(text) ?: continue
            return SimpleDateFormat(pattern, Locale.ENGLISH).format(parsed)
        } catch (e: ParseException) {
        }
    }
    return ""
}
