/*
 * Serializable row for the invitation list: the invitation's dates, numbers and strings, plus a
 * nullable attendance flag, code, comments and name, but no content text.
 */
package com.ralrovik.hr.Module.TrainingInvitation.Model

import java.io.Serializable

import org.threeten.bp.LocalDateTime

class HRTrainingModel (
        var BISATTEND : Boolean?,
        var VCODE : String?,
        var VCOMMENTS: String?,
        var VNAME: String?,
        var DCREA: LocalDateTime?
        ,var DEVENT: LocalDateTime?
        ,var DMODI: LocalDateTime?
        ,var IID: Int?
        ,var IINVTYPE: Int?
        ,var IQUOTA: Int?
        ,var ISUBJECT: Int?
        ,var VCREA: String?
        ,var VMODI: String?
        ,var VTITLE: String?

):Serializable
