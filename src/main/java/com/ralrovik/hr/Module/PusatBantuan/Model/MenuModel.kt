package com.ralrovik.hr.Module.PusatBantuan.Model

/**
 * menuIcon is typed Int?, so it holds a number, not text.
 */
class MenuModel(var menuName: String?, var menuIcon: Int?)
