// Stand-in HR service, messages, news, info penting, calendar and PKB: the answers of this area's calls, computed from HrData and the
// request, in the shapes the app reads.
package com.ralrovik.hr.standin

import java.text.SimpleDateFormat
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

object MessageRoutes {
    private val data: HrData get() = HrData.current
    private val area: MessageData get() = data.message

    /** The answer to [call] when it is one of this area's, else null. */
    fun handle(call: Call, user: Employee): Answer? = when (call.name) {
        "GetPesan" -> ok(pesan(call, user)?.let { Routes.message(it).toString() } ?: "")
        "SetReadPesan" -> ok(result(pesan(call, user)?.apply { read = call.param("isRead") == "true" }))
        "SetBookmarkedPesan" -> ok(result(pesan(call, user)?.apply { bookmarked = call.param("isBookmarked") == "true" }))
        "DeletePesan" -> ok(result(pesan(call, user)?.also { data.messages.remove(it) }))
        "File.ashx" -> attachment(call, user)
        "GetAllNews" -> ok(JSONArray(data.news.map {
            val published = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(it.publicationDate)
            JSONObject().put("id", it.id).put("thumb", "news_image_${it.id}").put("title", it.title).put("content", it.body)
                .put("author", it.subTitle).put("published", SimpleDateFormat("dd MMMM yyyy", Locale.ENGLISH).format(published))
        }).toString())
        "GetNewsImage" -> data.news.firstOrNull { it.id == call.param("newsID") }
            ?.let { Answer(200, MessageData.png(it.id.hashCode() and 0xFFFFFF), "image/png") }
        "GetFileCalendar" -> if (call.param("tahun").matches(Regex("\\d{4}")))
            Answer(200, MessageData.pdf(MessageData.calendarPages(call.param("tahun"))), "application/pdf") else null
        "GetFilePKB" -> Answer(200, MessageData.pdf(area.pkbPages), "application/pdf")
        else -> null
    }

    private fun pesan(call: Call, user: Employee): Message? =
        data.messages.firstOrNull { it.username == user.username && it.id.toString() == call.param("pesanId") }

    private fun result(m: Message?) = JSONObject().put("IsSuccessful", m != null).toString()

    /** A message's attachment (File.ashx?id=<name>&...): a PDF made from the message it belongs to. */
    private fun attachment(call: Call, user: Employee): Answer? {
        val name = call.param("id")
        val m = data.messages.firstOrNull { it.username == user.username && it.contents.contains("File.ashx?id=$name&") }
            ?: return null
        return Answer(200, MessageData.pdf(listOf(m.title, name)), "application/pdf")
    }

    private fun ok(text: String) = Routes.ok(text)
}
