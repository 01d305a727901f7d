/*
 * Writes downloaded bytes to shared storage and finds files there by display name. On Android 10
 * (Q) and later, save first tries a MediaStore Downloads entry. It falls back to
 * GeneratePDFHelper's direct file write on older systems, and also when the insert fails or the
 * write throws. saveFile and getFileUri derive the MIME type from the name through
 * GlobalFunctions().showLampiranDetail and insert a row into the primary external Downloads
 * collection, which checkFilePaths then scans for a matching name.
 */
package com.ralrovik.hr.Module.Global.Service

import android.Manifest
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.util.Log
import androidx.core.content.ContextCompat
import com.ralrovik.hr.Business.GlobalFunctions
import java.io.IOException

class FileSaveHelper {

    /**
     * Passing "save" as the type makes the fallback write under the external storage root, not
     * under the app's own files directory.
     */
    fun save(context: Context, theFile: String, byteFile: ByteArray): Uri? {

        var uri: Uri? = null

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            uri = saveFile(context, theFile, byteFile)
            if (uri != null) return uri
        }

        val generatePDFHelper = GeneratePDFHelper()

        uri = generatePDFHelper.generate(context, theFile, byteFile, "save")

        return uri
    }

    /**
     * Runs the block only on API 29 and later; below that it yields null, so callers can put the
     * pre-Q branch after ?:.
     */
    fun <T : Any> sdk29AndUp(onSdk29: () -> T?): T? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            onSdk29()
        } else null
    }

    fun updateOrRequestPermission(context: Context) {
        val hasReadPermission = ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.READ_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED
        // On API 29 and later, write permission counts as held; below that it is actually checked.
        val hasWritePermission = sdk29AndUp {
            true
        } ?: ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED

        val minSdk29 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    }

    /**
     * Inserts a row first to get a Uri, writes the bytes through a file descriptor, then updates
     * IS_PENDING to 0 on that row. On IOException the inserted row is deleted and null is
     * returned, and a null insert also gives null.
     */
    fun saveFile(context: Context, theFile: String, byteFile: ByteArray): Uri? {
        val mimeType = GlobalFunctions().showLampiranDetail(theFile)

        val collection = MediaStore.Downloads.getContentUri(
                MediaStore.VOLUME_EXTERNAL_PRIMARY
        )

        val contentValues = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, theFile)
            put(MediaStore.Images.Media.MIME_TYPE, mimeType)
        }
        val resolver = context.contentResolver
        resolver.insert(collection, contentValues)?.also { uri ->
            try {
                resolver.openFileDescriptor(uri, "w").use {
                    ParcelFileDescriptor.AutoCloseOutputStream(it).write(byteFile)
                }
                contentValues.clear()
                contentValues.put(MediaStore.Images.Media.IS_PENDING, 0)
                resolver.update(uri, contentValues, null, null)
                return uri
            } catch (e: IOException) {
                e.printStackTrace()
                resolver.delete(uri, null, null)
            }

        }
        return null
    }

    /**
     * Only inserts a Downloads row with the name and MIME type and returns its Uri. No bytes are
     * written, and the Downloads collection requires API 29.
     */
    fun getFileUri(context: Context, filename: String): Uri? {

        val mimeType = GlobalFunctions().showLampiranDetail(filename)

        val collection = MediaStore.Downloads.getContentUri(
                MediaStore.VOLUME_EXTERNAL_PRIMARY
        )

        val contentValues = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, filename)
            put(MediaStore.Images.Media.MIME_TYPE, mimeType)
        }
        val resolver = context.contentResolver
        val uri = resolver.insert(collection, contentValues)

        return uri
    }

    /**
     * Returns the Uri of the first Downloads row whose display name equals filename exactly, built
     * by appending that row's _ID to the collection Uri. It returns null below API 29, when the
     * query gives no cursor, or when no name matches.
     */
    fun checkFilePaths(context: Context, filename: String): Uri? {

        var cur: Cursor? = null
        var returnUri: Uri? = null
        val projection = arrayOf(MediaStore.Files.FileColumns.DISPLAY_NAME, MediaStore.Files.FileColumns._ID)

        val collectionUri =
                sdk29AndUp {
                    MediaStore.Downloads.getContentUri(
                            MediaStore.VOLUME_EXTERNAL_PRIMARY
                    )
                }

        Log.v("thepath", collectionUri.toString())
        if (collectionUri == null) {
            return null
        }
        try {
            val cursor = context.contentResolver.query(
                    collectionUri,
                    projection,
                    null,
                    null,
                    null
            )
            if (cursor != null) {
                cur = cursor
                val idRow: Int = cur.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID)
                val nameRow: Int = cur.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME)
                while (cur.moveToNext()) {
                    val name = cur.getString(nameRow)

                    Log.v("thepath", idRow.toString() + nameRow.toString())
                    if (filename == name) {
                        // For example, an _ID of 42 gives the collection Uri followed by /42.
                        returnUri = Uri.withAppendedPath(collectionUri, "" + cur.getLong(idRow))
                        break
                    }

                }


            } else {
                return null
            }
        } finally {
            // Closes the cursor even when getColumnIndexOrThrow throws.
            cur?.close()
        }

        return returnUri
    }
}
