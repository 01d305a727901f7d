/*
 * Builds PDF files from bitmaps or raw bytes on a background thread, and handles voucher files in
 * the folder given by GlobalFunctions().getFilePath. createPDF either copies finished bytes to the
 * caller's stream or draws each bitmap on its own page, after a lossy JPEG round trip, and closes
 * the stream in both cases. checkFiles, checkFilesBool, createFile, writeFile and readFile all
 * resolve the same File(path, filename), so a name written by one is the name the others check or
 * open.
 */
package com.ralrovik.hr.Module.Evoucher.utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.pdf.PdfDocument
import android.net.Uri
import com.ralrovik.hr.Business.GlobalFunctions
import com.ralrovik.hr.Module.Global.Service.FileSaveHelper
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

class VoucherUtils {
    // Fungsi ini digunakan untuk create file
    fun createPDF(uploadFolder: String, image: ArrayList<Bitmap>?, isFromDownload: Boolean = false, byteArray: ByteArray? = null, fos: OutputStream? = null) : Thread {
        val doSomething = Thread {
            try {
                // Create file
                if(isFromDownload) {
                    // Download bytes are already a complete file, so they are copied as they are
                    // and image is ignored.
                    fos!!.write(byteArray!!)
                } else {
                    val pdfDocument = PdfDocument()
                    for (i in 0 until image!!.size) {
                        // Each bitmap is re-encoded at JPEG quality 50 before drawing, trading
                        // detail for a smaller PDF.
                        val compressedBitmap = compressBitmap(image[i], 50)
                        // Page size in PDF points equals the bitmap's pixel size, so a 1080x1920
                        // bitmap gives a 1080x1920 page; the page number passed is 1 for every
                        // page.
                        val pageInfo = PdfDocument.PageInfo.Builder(
                            compressedBitmap.width,
                            compressedBitmap.height,
                            1
                        ).create()
                        val page = pdfDocument.startPage(pageInfo)
                        val canvas = page.canvas
                        canvas.scale(1f, 1f)
                        canvas.drawBitmap(compressedBitmap, 0f, 0f, null)
                        pdfDocument.finishPage(page)
                    }

                    // write the document content to the file
                    try {
                        // Every page was finished in the loop, which writeTo needs; the inner
                        // finally closes the document even if writing throws.
                        pdfDocument.writeTo(fos)
                    } finally {
                        // close the document
                        pdfDocument.close()
                    }
                }
                fos!!.close()
            } catch (e:IOException) {
                e.printStackTrace()
            } finally {
                // Closes the stream on paths where an exception skipped the close above; the safe
                // call lets a null fos pass.
                try { fos?.close() } catch (e: IOException) { e.printStackTrace() }
            }
        }

        doSomething.start()
        return doSomething
    }

    // Fungsi ini digunakan untuk compress bitmap
    private fun compressBitmap(bitmap: Bitmap, quality: Int): Bitmap {
        // The result keeps the input's size but carries JPEG artefacts; quality runs from 0 to
        // 100.
        val outputStream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
        val byte = outputStream.toByteArray()
        return BitmapFactory.decodeByteArray(byte, 0, byte.size)
    }

    // Fungsi ini digunakan untuk check Files
    fun checkFiles(context: Context, filename: String): File {
        val path     = GlobalFunctions().getFilePath(context, "")
        // Only builds the path; the file may not exist yet.
        val receiver = File(path, filename)
        return receiver
    }

    // Fungsi ini digunakan untuk cek apakah file sudah ada atau belum
    fun checkFilesBool(context: Context, filename: String): Boolean {
        val path     = GlobalFunctions().getFilePath(context, "")
        val receiver = File(path, filename)
        // A zero-length file counts as absent, so a file made empty by createFile returns false
        // here.
        return receiver.exists() && receiver.length() > 0
    }

    // Fungsi ini digunakan untuk create Files
    fun createFile(context: Context, filename: String) {
        val path = GlobalFunctions().getFilePath(context, "")
        val receiver = File(path, filename)

        // mkdir creates only the last folder level, so the parent folder must already exist.
        if (!File(path).exists())
            File(path).mkdir()
        // An existing file is left as it is, so calling createFile again keeps its content.
        if (!receiver.exists())
            try {receiver.createNewFile()}catch (e: IOException){}
    }

    // Fungsi ini digunakan untuk write file
    fun writeFile(context: Context, filename: String, bitmap: ByteArray, isDownload: Boolean = false): Uri? {
        try {
            if(isDownload) {
                // The download path passes the bytes on unchanged and returns the Uri from
                // FileSaveHelper.
                return FileSaveHelper().save(
                    context,
                    filename,
                    bitmap
                )
            } else {
                val file = checkFiles(context, filename)
                // Opening the stream truncates any existing file, so a rewrite replaces the old
                // image.
                val fileOutputStream = FileOutputStream(file)
                // decodeByteArray gives null for bytes that are not an image; compress then throws
                // and the catch below logs it.
                val decodedBitmap = BitmapFactory.decodeByteArray(bitmap, 0, bitmap.size)
                fileOutputStream.use {
                    decodedBitmap.compress(
                        Bitmap.CompressFormat.JPEG,
                        50,
                        it
                    )
                }
            }

        } catch (ex: Exception) {
            ex.printStackTrace();
        }
        // Reached after a local write and after any failure, so null alone does not tell them
        // apart.
        return null
    }

    // Fungsi ini digunakan read file
    @SuppressLint("Recycle")
    fun readFile(context: Context, filename: String): FileInputStream? {
        return try {
            // The caller owns the returned stream and must close it; a missing file makes the
            // constructor throw, which yields null.
            val file = checkFiles(context, filename)
            FileInputStream(file)
        } catch (ex: Exception) {
            ex.printStackTrace();
            null
        }
    }
}
