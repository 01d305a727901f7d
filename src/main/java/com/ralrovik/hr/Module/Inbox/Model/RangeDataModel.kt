/*
 * One range option: an image resource id, a title and an active flag.
 */
package com.ralrovik.hr.Module.Inbox.Model

class RangeDataModel(
    var image: Int?,
    var title: String?,
    var status: Boolean?
)
