/*
 * Response wrapper holding a nullable Data payload alongside status, message and redirect fields,
 * each defaulting to null.
 */
package com.ralrovik.hr.Module.Innovation.Model.infoSect

data class SectionResponse(
    val redirectFormid: String? = null,
    val data: Data? = null,
    val message: String? = null,
    val redirectUrl: String? = null,
    val status: String? = null
)
