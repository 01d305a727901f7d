package com.ralrovik.hr.Module.MCU.Service

import android.database.Cursor

// Reads a column as text with every "^" removed
fun Cursor.getStringfromSQL (columnInt : Int) : String {
    val value = getString(columnInt)
    // For example, "12^5" becomes "125". Text without a caret is returned unchanged.
    return value.replace("^", "")
}
