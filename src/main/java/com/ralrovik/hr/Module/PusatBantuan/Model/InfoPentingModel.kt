/*
 * Two-field holder whose properties are mutable vars set by the constructor.
 */
package com.ralrovik.hr.Module.PusatBantuan.Model

class InfoPentingModel(var NPROBID : String?,var VPROBDESC : String?)
