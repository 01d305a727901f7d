package com.ralrovik.hr.Module.Innovation.Utils

/**
 * The outcomes a workflow history entry carries in its VRESULT field.
 */
enum class Result(val result: String) {
    DOCUMENT_SUBMITTED("Document Submitted"),
    APPROVED("Approved"),
    REJECTED("Rejected"),
    REVISI("Revisi")
}
