package com.ralrovik.hr.Module.Home.Model

/**
 * One entry of the home menu: its icon (a drawable resource) and its title, which is also the
 * name the entry's position is stored under in settings.
 */
class MenuModel(var icon: Int, var title: String)
