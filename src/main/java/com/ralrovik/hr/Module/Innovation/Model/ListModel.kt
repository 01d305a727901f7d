/*
 * Mutable holder of five nullable strings, all required constructor arguments.
 */
package com.ralrovik.hr.Module.Innovation.Model

class  ListModel(
    var no_registrasi: String?,
    var judul_proposal: String?,
    var tgl_pengajuan: String?,
    var status: String?,
    var grade: String?
)
