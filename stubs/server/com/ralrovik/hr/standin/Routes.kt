// Stand-in HR service: the answers of each .asmx method and .ashx handler, computed from HrData and the request,
// in the shapes the app reads.
package com.ralrovik.hr.standin

import org.json.JSONArray
import org.json.JSONObject

object Routes {
    private val data: HrData get() = HrData.current

    fun handle(call: Call): Answer {
        if (call.name == "Auth.ashx") return auth(call)
        if (call.path.contains("/b2eAuth/api/")) return AccountRoutes.api(call)
        val user = call.user ?: return Answer(401, "<!DOCTYPE html><html><body>Session expired</body></html>", "text/html")
        return when (call.name) {
            "AddUserToken" -> ok("")
            "GetUserToken" -> ok(JSONObject.quote(data.newToken(user)))
            "GetUserInfo" -> ok(JSONObject().put("data", JSONObject().put("Nrp", user.nrp).put("Mobile", user.mobile)
                .put("UserTempFolder", user.userTempFolder).put("Email", user.email)).toString())
            "GetUserPIN" -> {
                val pin = call.param("userdata")
                if (pin.isNotEmpty()) user.pin = pin
                ok(JSONObject.quote(user.pin))
            }
            "GetCurrentServerDateTime" -> HomeRoutes.serverTime()
            "RegisterGCMDevice" -> ok(JSONObject().put("IsSuccessful", data.message.register(user, call.param("registrationID"))).toString())
            "GetAllPesan" -> ok(JSONArray(data.messages.filter { it.username == user.username }.map { message(it) }).toString())
            // the portal API (apps/b2eMobile), called with the access token as bearer token
            "profile" -> ok(JSONObject().put("result", JSONObject().put("nrp", user.nrp).put("nama", user.name)).toString())
            "picture" -> ok(JSONObject().put("result", if (user.profilePicture.isEmpty()) JSONObject()
                else JSONObject().put("profilePicture", user.profilePicture)).toString())
            "upload" -> {
                user.profilePicture = JSONObject(call.body).getString("photoBase64")
                ok(JSONObject().put("result", JSONObject()).toString())
            }
            "graphql" -> allNews(JSONObject(call.body).getJSONObject("variables"))
            // each area's calls, in its own file beside this one
            else -> AccountRoutes.handle(call, user) ?: HomeRoutes.handle(call, user) ?: MessageRoutes.handle(call, user)
                ?: WebFormRoutes.handle(call, user) ?: HelpdeskRoutes.handle(call, user) ?: InboxRoutes.handle(call, user)
                ?: AttendanceRoutes.handle(call, user) ?: HealthRoutes.handle(call, user)
                ?: FasilitasiRoutes.handle(call, user) ?: InnovationRoutes.handle(call, user)
                ?: VoucherRoutes.handle(call, user)
                ?: Answer(404, "<!DOCTYPE html><html><body>Not found: ${call.path}</body></html>", "text/html")
        }
    }

    private fun auth(call: Call): Answer {
        val employee = data.byUserId(call.param("user"))
        if (call.param("action") != "LOGIN" || employee == null || employee.password != call.param("pass")) {
            return ok(JSONObject().put("message", "The user name or password is incorrect.").put("data", "").toString())
        }
        if (employee.locked || employee.expired) return ok(JSONObject().put("data", "").put("message",
            if (employee.locked) "Your account is locked." else "Your password has expired.").toString())
        val session = data.newSession(employee)
        return ok(JSONObject().put("message", "").put("data", employee.username).toString(),
            mapOf("Set-Cookie" to "FedAuth=$session; path=/; secure; HttpOnly"))
    }

    /** The allNews query: highlighted items only when the filters ask for them, newest first, one page. */
    private fun allNews(variables: JSONObject): Answer {
        val highlightOnly = variables.optString("filters").replace(" ", "").contains("\"is_highlight\":true")
        val limit = variables.optString("limit").toIntOrNull() ?: 10
        val page = variables.optString("page").toIntOrNull() ?: 1
        val search = variables.optString("search")
        val items = data.news.filter { (!highlightOnly || it.highlight) && it.title.contains(search, ignoreCase = true) }
            .sortedByDescending { it.publicationDate }.drop((page - 1) * limit).take(limit)
        val styledata = JSONArray(items.map {
            JSONObject().put("id", it.id).put("banner", "https://portal.hrportal.example/b2e/news/${it.id}.png")
                .put("startUrl", "https://portal.hrportal.example/b2e/news/${it.id}").put("title", it.title)
                .put("subTitle", it.subTitle).put("shortDescription", it.shortDescription).put("body", it.body)
                .put("publicationDate", it.publicationDate).put("isActive", true).put("imageCaption1", "")
                .put("imageCaption2", "").put("imageCaption3", "").put("isHighlight", it.highlight)
        })
        return ok(JSONObject().put("data", JSONObject().put("allNews", JSONObject().put("styledata", styledata))).toString())
    }

    fun message(m: Message): JSONObject = JSONObject().put("IID", m.id).put("VTITLE", m.title).put("VCONTENTS", m.contents)
        .put("VCREA", m.sender).put("DCREA", "/Date(${m.created})/").put("IMSGTYPE", m.type)
        .put("BISMARKED", m.bookmarked).put("BISREAD", m.read)

    fun ok(text: String, headers: Map<String, String> = emptyMap()) = Answer(200, text, headers = headers)
}
