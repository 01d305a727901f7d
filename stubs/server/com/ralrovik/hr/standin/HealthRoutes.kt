// Stand-in HR service, medical check-up (MCU): GetPegawaiMCUResult, the caller's check-up record of the year asked
// and the reference list, computed from HrData and the request, in the shapes the app reads.
package com.ralrovik.hr.standin

import org.json.JSONArray
import org.json.JSONObject

object HealthRoutes {
    private val data: HrData get() = HrData.current

    /** The answer to [call] when it is one of this area's, else null. */
    fun handle(call: Call, user: Employee): Answer? = when (call.name) {
        "GetPegawaiMCUResult" -> {
            val record = data.health.mcu[user.nrp]?.get(call.param("tahun").toIntOrNull())?.takeIf { call.param("vnrp") == user.nrp }
            val names = listOf("Kode", "Nama", "Nilai", "Satuan", "Metodologi", "NamaKolom")
            Routes.ok(JSONObject().put("ListMCUResult", JSONArray(listOfNotNull(record).map { JSONObject(it) }))
                .put("ListMCURujukan", JSONArray(data.health.references.map { JSONObject(names.zip(it).toMap()) })).toString())
        }
        else -> null
    }
}
