// Stand-in for Fuel 1.x's Android responseJson (com.github.kittinunf.fuel.android.extension),
// not served by any registry: Fuel 2.3.1's own responseObject with a deserializer into Json.
package com.github.kittinunf.fuel.android.extension

import com.github.kittinunf.fuel.android.core.Json
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.github.kittinunf.fuel.core.requests.CancellableRequest
import com.github.kittinunf.result.Result

/** Reads the response body as text (UTF-8) into a Json. */
object JsonDeserializer : ResponseDeserializable<Json> {
    override fun deserialize(content: String): Json = Json(content)
}

/** Blocking: runs the request on the calling thread. */
fun Request.responseJson(): Triple<Request, Response, Result<Json, FuelError>> =
    responseObject(JsonDeserializer)

/** Asynchronous: the handler runs on Fuel's callback executor (the main thread on Android). */
fun Request.responseJson(handler: (Request, Response, Result<Json, FuelError>) -> Unit): CancellableRequest =
    responseObject(JsonDeserializer, handler)
