/*
 * Pairs an unread count with an optional NotificationModel, which may be null.
 */
package com.ralrovik.hr.Module.Notification.Model

import java.io.Serializable

class UnreadNotificationModel (
    var totalUnread : Int,
    var notification : NotificationModel?
) : Serializable
