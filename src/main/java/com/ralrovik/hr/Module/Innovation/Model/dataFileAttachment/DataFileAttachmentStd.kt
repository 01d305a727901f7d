/*
 * Plain class with a note, file name and file string; equality is by reference.
 */
package com.ralrovik.hr.Module.Innovation.Model.dataFileAttachment

class DataFileAttachmentStd(
    var note: String,
    var nameFile: String,
    var file: String
)
