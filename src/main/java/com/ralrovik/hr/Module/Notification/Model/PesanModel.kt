/*
 * Holds one message with its sender, creation time, integer message type and the mark and read
 * flags, all copied from the constructor into mutable Serializable properties.
 */
package com.ralrovik.hr.Module.Notification.Model

import java.io.Serializable

import org.threeten.bp.LocalDateTime

class PesanModel(id: Int,
                 title: String,
                 content: String,
                 createdBy: String,
                 created: LocalDateTime?,
                 messageType : Int,
                 mark: Boolean,
                 read : Boolean) : Serializable {
    var id: Int = 0
    var title: String = ""
    var content: String = ""
    var createdBy: String = ""
    /**
     * Nullable, so callers reading it must handle a message with no creation time.
     */
    var created: LocalDateTime? = null
    var messageType : Int = 0
    var mark: Boolean = false
    var read: Boolean = false

    init {
        this.id = id
        this.title = title
        this.content = content
        this.createdBy = createdBy
        this.created = created
        this.messageType = messageType
        this.mark = mark
        this.read = read
    }
}
