package com.ralrovik.hr.Module.Global.Service

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream

class GeneratePDFHelper {

    fun generate(context: Context, theFile: String, byteFile: ByteArray, type: String? = null): Uri? {
        var path: Uri? = null
        val rootExternalDir: File = if (type != null) {
            File(Environment.getExternalStorageDirectory(), "/AHM/")
        } else {
            File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "AHM")
        }
        if (!rootExternalDir.exists()) {
            rootExternalDir.mkdir()
        }

        // An empty name writes nothing and returns null.
        if (theFile.length > 0) {
            val fos = FileOutputStream(rootExternalDir.absolutePath + "/" + theFile)
            try {
                fos.write(byteFile)
            } catch (e: Exception) {
                e.printStackTrace()
                // A failed write returns null, although the finally block still runs first.
                return null
            } finally {
                val theFileUri: Uri?
                val file: File? = File(rootExternalDir.absolutePath + "/" + theFile)
                theFileUri = if (Build.VERSION.SDK_INT > 23) {
                    FileProvider.getUriForFile(context, context.applicationContext!!.packageName + ".provider", file!!)
                } else {
                    Uri.fromFile(file)
                }
                fos.close()
            }
            val theFileUri: Uri?
            val file: File? = File(rootExternalDir.absolutePath + "/" + theFile)
            theFileUri = if (Build.VERSION.SDK_INT > 23) {
                FileProvider.getUriForFile(context, context.applicationContext.packageName + ".provider", file!!)
            } else {
                Uri.fromFile(file)
            }
            fos.close()
            path = theFileUri
        }
        return path
    }
}
