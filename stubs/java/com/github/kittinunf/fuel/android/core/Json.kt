// Stand-in for Fuel 1.x's Android JSON body (com.github.kittinunf.fuel.android.core.Json), not
// served by any registry (Fuel 2 dropped it): the response text, read as org.json on demand.
package com.github.kittinunf.fuel.android.core

import org.json.JSONArray
import org.json.JSONObject

class Json(val content: String) {
    /** The body as a JSON object; throws JSONException when it is not one. */
    fun obj(): JSONObject = JSONObject(content)

    /** The body as a JSON array; throws JSONException when it is not one. */
    fun array(): JSONArray = JSONArray(content)

    override fun toString(): String = content
}
