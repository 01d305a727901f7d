/*
 * Unpacks a Fuel request/response/result triple into named fields, casting the result to
 * Result<Any, FuelError> so callers can match on Success and Failure.
 */
package com.ralrovik.hr.Module.Global.Service

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result

class FuelData(data: Triple<Request, Response, Result<*, FuelError>>) {
    val request = data.first
    val response = data.second
    val result = data.third as Result<Any, FuelError>
}
