/*
 * Holds one asset record as five nullable strings, and is Serializable.
 */
package com.ralrovik.hr.Module.TicketByUser.Model

import java.io.Serializable

class TicketAsset(var vasstname:String?, var vserial:String?, var vassetno:String?, var vnrp:String?, var vsla:String?): Serializable {
}
