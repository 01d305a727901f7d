/*
 * Resolves a picked Uri to a readable local path by trying several sources in order. It takes the
 * path of a file Uri, then the location encoded in a documents-provider id, then the _data column
 * of a content Uri, and finally a copy of the content in the app cache. getDataColumn returns a
 * path only when it is non-empty and readable through File, so an inaccessible _data value falls
 * through to copyToCache. Query errors are swallowed, and each one leads to the next fallback.
 */
package com.ralrovik.hr.Module.Innovation.Utils

import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.provider.OpenableColumns
import java.io.File

/**
 * Turns a Uri picked from the file chooser, the gallery or the camera into a file path the caller
 * can read with File and FileInputStream.
 */
object FilePath {

    /**
     * A file Uri gives its own path. A content Uri gives the file its provider names in the _data
     * column; when the provider names none, its content is copied to the cache folder under its
     * display name and that copy's path is returned. Returns null when nothing can be read.
     */
    fun getPath(context: Context, uri: Uri): String? {
        if (uri.scheme == ContentResolver.SCHEME_FILE) {
            return uri.path
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            val docId = DocumentsContract.getDocumentId(uri)
            // Document ids have the form type:rest. For example, primary:Download/a.pdf splits
            // into primary and Download/a.pdf.
            val split = docId.split(":")
            when (uri.authority) {
                "com.android.externalstorage.documents" -> if ("primary".equals(split[0], ignoreCase = true) && split.size > 1) {
                    return Environment.getExternalStorageDirectory().toString() + "/" + split[1]
                }
                "com.android.providers.downloads.documents" -> {
                    // Some download ids carry the path directly after raw:. Otherwise a numeric id
                    // is looked up in the public downloads table, and a non-numeric id is skipped.
                    if (docId.startsWith("raw:")) return docId.removePrefix("raw:")
                    docId.toLongOrNull()?.let { id ->
                        val contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), id)
                        getDataColumn(context, contentUri, null, null)?.let { return it }
                    }
                }
                "com.android.providers.media.documents" -> if (split.size > 1) {
                    // The prefix chooses the MediaStore table, and the part after the colon is the
                    // row _id. For example, image:42 queries the images table for _id 42.
                    val contentUri = when (split[0]) {
                        "image" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        else -> MediaStore.Files.getContentUri("external")
                    }
                    getDataColumn(context, contentUri, "_id=?", arrayOf(split[1]))?.let { return it }
                }
            }
        } else if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
            getDataColumn(context, uri, null, null)?.let { return it }
        }
        // Every case that produced no readable path ends here, including Uris whose scheme matches
        // no branch.
        return copyToCache(context, uri)
    }

    private fun getDataColumn(context: Context, uri: Uri, selection: String?, selectionArgs: Array<String>?): String? {
        try {
            // use closes the cursor. A null cursor skips straight to returning null.
            context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), selection, selectionArgs, null)?.use { cursor ->
                val index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
                if (index >= 0 && cursor.moveToFirst() && !cursor.isNull(index)) {
                    val path = cursor.getString(index)
                    // canRead filters out listed paths that this app cannot open, so those fall
                    // back to a cached copy.
                    if (path.isNotEmpty() && File(path).canRead()) return path
                }
            }
        } catch (e: Exception) {
        }
        return null
    }

    private fun copyToCache(context: Context, uri: Uri): String? {
        var name: String? = null
        try {
            context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
                val index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                if (index >= 0 && cursor.moveToFirst()) name = cursor.getString(index)
            }
        } catch (e: Exception) {
        }
        // name keeps only the part after the last slash, so a/b.pdf becomes b.pdf. With no display
        // name and no path segment, the copy is called lampiran.
        val fileName = File(name ?: uri.lastPathSegment ?: "lampiran").name
        return try {
            val input = context.contentResolver.openInputStream(uri) ?: return null
            // A copy with the same name overwrites an earlier one in cacheDir.
            val file = File(context.cacheDir, fileName)
            // use closes both streams whether the copy finishes or throws. Any failure makes the
            // method return null.
            input.use { stream -> file.outputStream().use { stream.copyTo(it) } }
            file.absolutePath
        } catch (e: Exception) {
            null
        }
    }
}
