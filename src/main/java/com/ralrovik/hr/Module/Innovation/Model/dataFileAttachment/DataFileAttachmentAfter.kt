/*
 * Holds a note, file name and file string, all mutable and non-null.
 */
package com.ralrovik.hr.Module.Innovation.Model.dataFileAttachment

class DataFileAttachmentAfter(
    var note: String,
    var nameFile: String,
    var file: String
)
