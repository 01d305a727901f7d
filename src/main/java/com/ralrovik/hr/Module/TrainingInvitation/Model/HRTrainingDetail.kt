/*
 * Serializable holder for one training invitation's full detail, with nullable dates, numbers and
 * strings, including the content text that only the detail request fills.
 */
package com.ralrovik.hr.Module.TrainingInvitation.Model

import java.io.Serializable

import org.threeten.bp.LocalDateTime

class HRTrainingDetail (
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
        ,var VCONTENTS : String?
): Serializable
