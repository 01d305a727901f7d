/*
 * Describes one motorcycle, with Gson mapping the material_id and image_path keys to id and
 * imagePath.
 */
package com.ralrovik.hr.Module.Fasilitasi.Model

import com.google.gson.annotations.SerializedName

/**
 * Gson reads unannotated fields under their own names.
 */
data class Motorcycle (

	@SerializedName("material_id")
	var id : String = "",

	@SerializedName("image_path")
	var imagePath : String = "",

	var type : String = "",

	var model : String = "",

	var color : String = "",

	var price : Long = 0

)
