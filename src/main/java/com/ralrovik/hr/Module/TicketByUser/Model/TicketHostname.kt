/*
 * Holds a hostname with its serial, asset number, S_NRP and NAME, all nullable.
 */
package com.ralrovik.hr.Module.TicketByUser.Model

import java.io.Serializable

class TicketHostname(var HOSTNAME:String?, var SERIAL_NUMBER:String?, var ASSET_NUMBER:String?, var S_NRP:String?, var NAME:String?): Serializable {
}
