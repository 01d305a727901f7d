/*
 * Mutable workflow row of five nullable strings, listed in SARDetailModel.wfSar.
 */
package com.ralrovik.hr.Module.PusatBantuan.Model

class SARWfModel()
{
    var taskWF: String? = null
    var userWF: String? = null
    var dateWF: String? = null
    var resultWF: String? = null
    var commentWF: String? = null
}
