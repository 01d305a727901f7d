/*
 * Unpacks the triple from a Fuel byte-array response() into request, response and result fields,
 * which DownloadHelper reads.
 */
package com.ralrovik.hr.Module.Global.Service

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result

class FuelDataByteArray( data:Triple<Request, Response, Result<ByteArray, FuelError>>) {
    val request = data.first
    val response = data.second
    val result = data.third
}
