package com.ralrovik.hr.Module.Innovation.Local.Model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Leave id null on insert so Room generates it. flag is text that the DAO compares with '1'
 * (hidden).
 */
@Entity(tableName = "tblampiran")
data class Lampiran(
    @PrimaryKey(autoGenerate = true) var id: Int? = null,
    var note: String? = null,
    var name: String? = null,
    var name_id: String? = null,
    var path: String? = null,
    var seq: String? = null,
    var flag: String? = null,
    var type: String? = null,
    var from: String? = null,
    var src: String? = null
)
