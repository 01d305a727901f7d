/*
 * Carries one inbox task record with workflow, task, document and audit fields, each of them
 * nullable. It implements Serializable so a whole record can be written with Java serialization,
 * which requires every field value it holds to be serializable as well.
 */
package com.ralrovik.hr.Module.Inbox.Model

import org.threeten.bp.LocalDateTime
import java.io.Serializable

/**
 * Every parameter except selected must be passed, and selected is the only one with a default,
 * which is false.
 */
class InboxModel (
    var workflowGuid :String?,
    var taskGuid :String?,
    var userId :String?,
    var taskId :String?,
    var result :String?,
    var note :String?,
    var dateNextNotif : LocalDateTime?,
    var notifCount :Int?,
    var autoApproveDate : LocalDateTime?,
    var escalateDate : LocalDateTime?,
    var origin :String?,
    var bgStatus :Int?,
    var bgResult :String?,
    var workflowId :String?,
    var workflowVersion :Int?,
    var workflowName :String?,
    var taskName :String?,
    var taskType :String?,
    var startedDate : LocalDateTime?,
    var startedBy :String?,
    var lastStatus :String?,
    var lastResult :Int?,
    var applicationId :String?,
    var formId :String?,
    var documentId :String?,
    var documentDescription :String?,
    var documentHtml :String?,
    var createdBy :String?,
    var createdDate : LocalDateTime?,
    var modifiedBy :String?,
    var modifiedDate : LocalDateTime?,
    var quickApprove :Int?,
    var status :String?,
    var createdByNrp :String?,
    var createdByName :String?,
    var selected: Boolean? = false
) : Serializable
