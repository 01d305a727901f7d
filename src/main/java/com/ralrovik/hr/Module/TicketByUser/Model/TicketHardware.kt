/*
 * Pairs a PERANGKAT value with a TYPE value, both nullable, in a Serializable object.
 */
package com.ralrovik.hr.Module.TicketByUser.Model

import java.io.Serializable

class TicketHardware(var PERANGKAT:String?,var TYPE:String?): Serializable {
}
