/*
 * Same three mutable non-null strings; as a plain class, instances compare by reference.
 */
package com.ralrovik.hr.Module.Innovation.Model.dataFileAttachment

class DataFileAttachmentBefore(
    var note: String,
    var nameFile: String,
    var file: String
)
