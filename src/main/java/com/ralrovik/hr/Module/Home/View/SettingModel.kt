package com.ralrovik.hr.Module.Home.View

/**
 * Profile values for setSettings: only the fields given (non-null) are stored into settings.
 */
data class SettingModel(
    val nrp: String? = null,
    val nama: String? = null,
    val profilePicture: String? = null
)
