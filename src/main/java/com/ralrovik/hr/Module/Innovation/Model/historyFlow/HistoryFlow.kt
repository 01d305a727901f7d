/*
 * Immutable holder of six nullable strings plus an untyped DCREAS value, all defaulting to null so
 * callers may supply any subset.
 */
package com.ralrovik.hr.Module.Innovation.Model.historyFlow

data class HistoryFlow(

	val DCREA: String? = null,

	val DCREAS: Any? = null,

	val VTASKNAME: String? = null,

	val VCREA: String? = null,

	val VRESULT: String? = null,

	val VTASKID: String? = null,

	val VCOMMENT: String? = null
)
