/*
 * Filter entry with a nullable count and a non-null selected flag.
 */
package com.ralrovik.hr.Module.PusatBantuan.Model

class MenuFilterModel(var VDESC : String?,var NCOUNT: Int?,var selected: Boolean)
