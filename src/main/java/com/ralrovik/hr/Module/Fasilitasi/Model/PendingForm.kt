/*
 * Carries one pending form's state, with Gson mapping snake_case keys such as no_form to Kotlin
 * properties.
 */
package com.ralrovik.hr.Module.Fasilitasi.Model

import com.google.gson.annotations.SerializedName

/**
 * Completed, rejected and cancelled are separate flags, each false by default.
 */
data class PendingForm (

	@SerializedName("no_form")
	var formId : String = "",

	@SerializedName("month_loan")
	var monthLoan : Int = 0,

	var status : String = "",

	var image : String = "",

	@SerializedName("is_completed")
	var isCompleted : Boolean = false,

	@SerializedName("is_rejected")
	var isRejected : Boolean = false,

	@SerializedName("is_canceled")
	var isCancelled : Boolean = false

)
