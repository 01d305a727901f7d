/*
 * Holds five nullable text fields of one service entry, and is Serializable so instances can be
 * serialized.
 */
package com.ralrovik.hr.Module.TicketByUser.Model

import java.io.Serializable

class TicketService(
    var KODE_LAYANAN: String?,
    var DESKRIPSI_LAYANAN: String?,
    var SERVICE: String?,
    var CATEGORY: String?,
    var TYPE: String?
):Serializable
