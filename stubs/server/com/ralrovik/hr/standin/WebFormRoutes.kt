// Stand-in HR service, the portal's web forms: the tokens and pages the WebView screens load: the answers of this area's calls, computed from HrData and the
// request, in the shapes the app reads.
package com.ralrovik.hr.standin

import org.json.JSONObject

object WebFormRoutes {
    private val data: HrData get() = HrData.current
    private val forms: WebFormData get() = data.webForm

    /** The answer to [call] when it is one of this area's, else null. */
    fun handle(call: Call, user: Employee): Answer? = when (call.name) {
        // the portal's form pages (the form id is the URL's #fragment, which a browser never sends): the caller
        // is known only by a token the stand-in issued (GetUserToken)
        "DefaultMobileNew.aspx", "MobileView.aspx", "MobileView4.aspx" -> if (data.tokenUser(call.param("token")) != user) null
            else Answer(200, "<!DOCTYPE html><html><body><input type=\"hidden\" id=\"webViewState\" value=\"list\"/>" +
                "<h1>${user.name} (${user.nrp})</h1>" + forms.letters.filter { it.username == user.username }.joinToString("") {
                    "<p>${it.kind}: <span class=\"StatusSuket\">${it.status}</span></p>" } +
                forms.files.filter { it.username == user.username }.joinToString("") {
                    "<p><a href=\"handlers/File.ashx?id=${it.name}&token=${call.param("token")}\">${it.title}</a></p>" } + "</body></html>", "text/html")
        "File.ashx" -> forms.files.firstOrNull { it.username == user.username && it.name == call.param("id") }
            ?.let { Answer(200, MessageData.pdf(listOf(it.title, "${user.name} (${user.nrp})", it.name)), "application/pdf") }
            ?: Answer(404, "<!DOCTYPE html><html><body>No such file</body></html>", "text/html")
        "UpdateStatusSuket" -> {
            val letter = forms.letters.firstOrNull { it.username == user.username && it.guid == call.param("GUID") }
            val ready = letter?.status == "Ready To Pickup"
            if (ready) letter!!.status = "Picked Up"
            Routes.ok(JSONObject().put("IsSuccessful", ready).put("ErrorMessage", when {
                ready -> ""
                letter == null -> "Surat keterangan tidak ditemukan"
                else -> "Surat keterangan belum siap diambil"
            }).toString())
        }
        else -> null
    }
}
