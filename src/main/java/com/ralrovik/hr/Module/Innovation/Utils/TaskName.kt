package com.ralrovik.hr.Module.Innovation.Utils

/**
 * The workflow steps a history entry names in its VTASKNAME field.
 */
enum class TaskName(val type: String) {
    SUBMIT_DOCUMENT("Submit Document"),
    APPROVAL_ATASAN("Approval Atasan"),
    APPROVAL_AHMIC("Approval AHMIC")
}
