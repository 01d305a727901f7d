package com.ralrovik.hr.Module.PusatBantuan.Model

/**
 * imgUrl is typed Int?, so it holds a number, not text.
 */
class MenuModel(var title: String?, var imgUrl: Int?)
