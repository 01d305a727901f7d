/*
 * Wraps a nullable ArrayList of DataItem rows with status, message and redirect fields; when no
 * list is given, data is null rather than empty.
 */
package com.ralrovik.hr.Module.Innovation.Model.listInnovation

import java.util.ArrayList

data class ListInnovation(
    val redirectFormid: String? = null,
    val data: ArrayList<DataItem>? = null,
    val message: String? = null,
    val redirectUrl: String? = null,
    val status: String? = null
)
