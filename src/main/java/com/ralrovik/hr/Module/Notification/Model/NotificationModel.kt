/*
 * Holds one notification as mutable properties copied from the constructor, including an optional
 * list of ActionModel entries. Because it is Serializable, the ActionModel entries it references
 * must also be serializable for the whole object to serialize.
 */
package com.ralrovik.hr.Module.Notification.Model

import java.io.Serializable
import java.util.ArrayList

import org.threeten.bp.LocalDateTime

class NotificationModel(iid: Int,
                        title: String,
                        content: String,
                        isDelete: Boolean,
                        created: LocalDateTime?,
                        createdBy: String,
                        isRead: Boolean,
                        action: ArrayList<ActionModel>?,
                        isAction: Boolean,
                        iexptime : Int,
                        diisent : LocalDateTime?) : Serializable {
	var iid = 0
	var title: String = ""
	var content: String = ""
	var isDelete: Boolean = false
	/**
	 * Nullable, so a notification may carry no creation time; the same holds for diisent.
	 */
	var created: LocalDateTime? = null
    var createdBy: String = ""
	var isRead: Boolean = false
    /**
     * Both null and an empty list are possible, and isAction is stored separately rather than
     * derived from this list.
     */
    var action: ArrayList<ActionModel>? = null
    var isAction: Boolean = false
    var iexptime : Int = 0
    var diisent : LocalDateTime? = null
	init {
		this.iid = iid
		this.title = title
		this.content = content
		this.isDelete = isDelete
		this.created = created
		this.createdBy = createdBy
		this.isRead = isRead
		this.action = action
        this.isAction = isAction
        this.iexptime = iexptime
        this.diisent = diisent
	}
}
