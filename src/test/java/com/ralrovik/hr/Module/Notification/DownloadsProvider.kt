// The device's Downloads store (MediaStore), which Robolectric does not have: each inserted row is a file.
package com.ralrovik.hr.Module.Notification

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import java.io.File

/**
 * ContentProvider hooks only: its rows are never queried or deleted.
 */
class DownloadsProvider : ContentProvider() {
    /**
     * Keyed by the row Uri's string; MessagesTest reads the downloaded bytes from here.
     */
    val files = mutableMapOf<String, File>()

    override fun onCreate() = true

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        // Row numbers count up from 1: the first insert gets "/1", the second "/2". Nothing is
        // ever removed from files, so a number is never used twice.
        val row = Uri.withAppendedPath(uri, (files.size + 1).toString())
        // Throws if values is null, or when DISPLAY_NAME is missing and File gets no name.
        files[row.toString()] = File(context!!.cacheDir, values!!.getAsString(MediaStore.MediaColumns.DISPLAY_NAME))
        return row
    }

    /**
     * getValue throws for a Uri that was never inserted.
     */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(files.getValue(uri.toString()), ParcelFileDescriptor.parseMode(mode))

    /**
     * update reports one row changed but leaves the files as they are.
     */
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 1
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?,
                       sortOrder: String?): Cursor? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
    override fun getType(uri: Uri): String? = null
}
