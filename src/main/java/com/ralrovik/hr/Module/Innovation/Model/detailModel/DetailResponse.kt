/*
 * Wraps one optional Data record with status, message and redirect fields, each null by default.
 */
package com.ralrovik.hr.Module.Innovation.Model.detailModel

data class DetailResponse(
    val redirectFormid: String? = null,
    val data: Data? = null,
    val message: String? = null,
    val redirectUrl: String? = null,
    val status: String? = null
)
