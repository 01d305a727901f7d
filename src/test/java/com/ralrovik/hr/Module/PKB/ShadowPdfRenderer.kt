// The device's PDF renderer (pdfium), which Robolectric does not have: the pages of the document the app opens are
// counted from the file itself, each is an A4 page, and rendering leaves the bitmap as it is.
package com.ralrovik.hr.Module.PKB

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.pdf.LoadParams
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import java.io.FileInputStream
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

@Implements(PdfRenderer::class)
class ShadowPdfRenderer {
    @RealObject
    lateinit var real: PdfRenderer
    /**
     * Stays 0 until read() has run.
     */
    private var pages = 0

    @Implementation
    fun __constructor__(input: ParcelFileDescriptor) = read(input)

    @Implementation
    fun __constructor__(input: ParcelFileDescriptor, params: LoadParams) = read(input)

    private fun read(input: ParcelFileDescriptor) {
        // ISO_8859_1 maps every byte to exactly one char, so the binary parts of the PDF cannot
        // break the decoding or the regex.
        val text = FileInputStream(input.fileDescriptor).readBytes().toString(Charsets.ISO_8859_1)
        // Counts "/Type /Page" objects but not the "/Type /Pages" tree node: \b and (?!s) reject
        // the longer name. A file with one "/Pages" and three "/Page" gives 3.
        pages = Regex("/Type\\s*/Page\\b(?!s)").findAll(text).count()
    }

    @Implementation
    fun getPageCount(): Int = pages

    /**
     * Builds a real Page through its constructor, which ShadowPdfPage replaces to keep the index.
     */
    @Implementation
    fun openPage(index: Int): PdfRenderer.Page = ReflectionHelpers.callConstructor(PdfRenderer.Page::class.java,
        ClassParameter.from(PdfRenderer::class.java, real), ClassParameter.from(Int::class.javaPrimitiveType, index))

    @Implementation
    fun close() {}
}

@Implements(PdfRenderer.Page::class)
class ShadowPdfPage {
    private var index = 0

    @Implementation
    fun __constructor__(renderer: PdfRenderer, index: Int) {
        this.index = index
    }

    @Implementation
    fun getIndex(): Int = index

    @Implementation
    fun getWidth(): Int = 595

    @Implementation
    fun getHeight(): Int = 842

    /**
     * Leaves the bitmap untouched, so pages show with whatever the bitmap already held.
     */
    @Implementation
    fun render(destination: Bitmap, destClip: Rect?, transform: Matrix?, renderMode: Int) {}

    @Implementation
    fun close() {}
}
