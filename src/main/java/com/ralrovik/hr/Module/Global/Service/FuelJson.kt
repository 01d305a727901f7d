/*
 * Unpacks the triple from Fuel's responseJson() into request, response and a Json result, which
 * LogHelper and ServerHelper read.
 */
package com.ralrovik.hr.Module.Global.Service

import com.github.kittinunf.fuel.android.core.Json
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result

class FuelJson(data: Triple<Request, Response, Result<Json, FuelError>>) {
    val request = data.first
    val response = data.second
    val result = data.third
}
