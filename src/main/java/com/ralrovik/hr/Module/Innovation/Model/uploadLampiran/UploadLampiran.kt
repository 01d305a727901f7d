/*
 * Holds nine optional text fields for an upload record. Each is a nullable String that defaults to
 * null, so any field can be omitted when the object is built.
 */
package com.ralrovik.hr.Module.Innovation.Model.uploadLampiran

data class UploadLampiran(
    val VNOTE: String? = null,
    val VATTCHNAME: String? = null,
    val VATTCHNAMEONLY: String? = null,
    val VATTCHNAMEID: String? = null,
    val VSEQ: String? = null,
    val VFLAG: String? = null,
    val VTYPE: String? = null,
    val VPATH: String? = null,
    val VFILE: String? = null
)
