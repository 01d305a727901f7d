// Stand-in HR service, e-vouchers: GetAllVoucher, GetImageVoucher (thumbnails, voucher images and the PDF of a
// type's vouchers, each made from the data as a small valid file) and UpdateUserVoucher, computed from HrData and
// the request, in the shapes the app reads.
package com.ralrovik.hr.standin

import org.json.JSONArray
import org.json.JSONObject

object VoucherRoutes {
    private val data: HrData get() = HrData.current

    /** The answer to [call] when it is one of this area's, else null. */
    fun handle(call: Call, user: Employee): Answer? = when (call.name) {
        "GetAllVoucher" -> Routes.ok(JSONArray(mine(user).map {
            JSONObject().put("id", it.id).put("year", it.year).put("type", it.type).put("expired_date", it.expiredDate)
                .put("nama_voucher", it.name).put("image_voucher", it.name).put("image_path", it.imagePath)
                .put("voucher_total", 1).put("voucher_status", it.used).put("voucher_local_path", "")
        }).toString())
        "UpdateUserVoucher" -> {
            val sent = JSONArray(call.param("data"))
            for (i in 0 until sent.length()) {
                val item = sent.getJSONObject(i)
                mine(user).firstOrNull { it.id == item.getInt("id") }?.used = item.getBoolean("voucher_status")
            }
            Routes.ok(JSONObject().put("status", true).toString())
        }
        "GetImageVoucher" -> image(user, call.param("filepath"))
        else -> null
    }

    private fun mine(user: Employee) = data.voucher.vouchers.filter { it.username == user.username }

    /** A thumbnail \assets\{year}_{type}.jpg, a voucher's image_path, or root\{year}\{year}_{nrp}_{type}.dat. */
    private fun image(user: Employee, path: String): Answer {
        val thumbnail = Regex("""\\assets\\(\d+)_(\w+)\.jpg""").matchEntire(path)
        val pdf = Regex(""".*\\(\d+)_(\w+)_(\w+)\.dat""").matchEntire(path)
        val voucher = mine(user).firstOrNull { it.imagePath == path }
        return when {
            thumbnail != null -> Answer(200, MessageData.png((thumbnail.groupValues[1].hashCode() + thumbnail.groupValues[2].hashCode()) and 0xFFFFFF), "image/png")
            voucher != null -> Answer(200, MessageData.png(voucher.id * 0x3A5F17 and 0xFFFFFF), "image/png")
            pdf != null && pdf.groupValues[2] == user.nrp -> {
                val (year, _, type) = pdf.destructured
                Answer(200, MessageData.pdf(mine(user).filter { it.year == year && it.type == type }.map { it.name }), "application/pdf")
            }
            else -> Answer(404, "<!DOCTYPE html><html><body>Not found: $path</body></html>", "text/html")
        }
    }
}
