/*
 * Pairs an untyped datadetail value with an optional InfoSect, both defaulting to null.
 */
package com.ralrovik.hr.Module.Innovation.Model.infoSect

data class Data(

	val datadetail: Any? = null,

	val infoSect: InfoSect? = null

)
