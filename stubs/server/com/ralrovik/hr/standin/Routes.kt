// Stand-in HR service: the answers of each .asmx method and .ashx handler, computed from HrData and the request,
// in the shapes the app reads.
package com.ralrovik.hr.standin

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

object Routes {
    private val data: HrData get() = HrData.current

    fun handle(call: Call): Answer {
        if (call.name == "Auth.ashx") return auth(call)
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
            "GetCurrentServerDateTime" -> Answer(200, SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US).format(Date()), "text/plain")
            "RegisterGCMDevice" -> ok(JSONObject().put("IsSuccessful", call.param("registrationID").isNotEmpty()).toString())
            "GetAllPesan" -> ok(JSONArray(data.messages.filter { it.username == user.username }.map { message(it) }).toString())
            else -> Answer(404, "<!DOCTYPE html><html><body>Not found: ${call.path}</body></html>", "text/html")
        }
    }

    private fun auth(call: Call): Answer {
        val employee = data.byUserId(call.param("user"))
        if (call.param("action") != "LOGIN" || employee == null || employee.password != call.param("pass")) {
            return ok(JSONObject().put("message", "The user name or password is incorrect.").put("data", "").toString())
        }
        val session = data.newSession(employee)
        return ok(JSONObject().put("message", "").put("data", employee.username).toString(),
            mapOf("Set-Cookie" to "FedAuth=$session; path=/; secure; HttpOnly"))
    }

    fun message(m: Message): JSONObject = JSONObject().put("IID", m.id).put("VTITLE", m.title).put("VCONTENTS", m.contents)
        .put("VCREA", m.sender).put("DCREA", "/Date(${m.created})/").put("IMSGTYPE", m.type)
        .put("BISMARKED", m.bookmarked).put("BISREAD", m.read)

    private fun ok(text: String, headers: Map<String, String> = emptyMap()) = Answer(200, text, headers = headers)
}
