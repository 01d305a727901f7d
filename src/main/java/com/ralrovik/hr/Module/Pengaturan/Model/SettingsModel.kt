package com.ralrovik.hr.Module.Pengaturan.Model

/**
 * One row of the settings list: its icon (a drawable resource) and its title.
 */
class SettingsModel(var image: Int?, var title: String?)
