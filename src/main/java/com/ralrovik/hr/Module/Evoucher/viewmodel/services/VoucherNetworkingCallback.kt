/*
 * Reports a request outcome: a parsed JSON payload or an error text.
 */
package com.ralrovik.hr.Module.Evoucher.viewmodel.services

import org.json.JSONObject

interface VoucherNetworkingCallback {
    fun onSuccess(payload: JSONObject)
    fun onFailure(error: String)
}
