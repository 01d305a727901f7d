/*
 * Holds a name paired with a Jumlah number, and either may be null.
 */
package com.ralrovik.hr.Module.Inbox.Model

class ApprovalModel (
    var Name: String?,
    var Jumlah: Float?
)
