/*
 * Wraps an optional ArrayList of HistoryFlow entries together with four nullable strings, every
 * field defaulting to null.
 */
package com.ralrovik.hr.Module.Innovation.Model.historyFlow

import java.util.ArrayList

data class ListHistoryFlow(

	val redirectFormid: String? = null,

	val data: ArrayList<HistoryFlow>? = null,

	val message: String? = null,

	val redirectUrl: String? = null,

	val status: String? = null
)
