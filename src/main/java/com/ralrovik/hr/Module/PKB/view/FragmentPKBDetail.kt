/*
 * Renders a PDF, passed as a content uri in the fragment arguments, one page at a time into an
 * ImageView with previous and next buttons and a page counter. onStart opens a file descriptor and
 * a PdfRenderer on it, then shows the page at currentPageIndex. onStop closes the open page, the
 * renderer and the descriptor, so these handles live only while the fragment is started.
 * currentPageIndex is saved with the instance state and read back in onViewCreated, which runs
 * before onStart uses it.
 */
package com.ralrovik.hr.Module.PKB.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.ralrovik.hr.R
import java.io.IOException

/**
 * What ActivityPKB tells the document fragment it shows.
 */
interface callAction {
    /**
     * FragmentPKBDetail shows the given text as a short Toast, and calls this itself when the
     * document cannot be opened.
     */
    fun getStatus(status: String)
}

/**
 * Shows the PKB PDF one page at a time, in a zoomable container, with buttons for the previous
 * and next page and the page number between them.
 */
class FragmentPKBDetail : Fragment(), callAction {

    /**
     * Set from onStart and showPage, and nulled in onStop; while the fragment is stopped the
     * renderer is null, so showPage returns at once.
     */
    private var fileDescriptor: ParcelFileDescriptor? = null
    private var pdfRenderer: PdfRenderer? = null
    private var currentPage: PdfRenderer.Page? = null

    private lateinit var pdfPageView: ImageView
    private lateinit var previousButton: Button
    private lateinit var nextButton: Button
    private lateinit var pageNumber: TextView

    /**
     * Zero-based; it changes only after a page has rendered, so a rejected index leaves it as it
     * was.
     */
    private var currentPageIndex = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_pkb_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        pdfPageView = view.findViewById(R.id.imagePKB)
        previousButton = view.findViewById(R.id.buttonPreviousPKB)
        nextButton = view.findViewById(R.id.buttonNextPKB)
        pageNumber = view.findViewById(R.id.textViewPageNumberPKB)

        previousButton.setOnClickListener { showPage(currentPageIndex - 1) }
        nextButton.setOnClickListener { showPage(currentPageIndex + 1) }

        currentPageIndex = savedInstanceState?.getInt(CURRENT_PAGE_INDEX_KEY, 0) ?: 0
    }

    override fun onStart() {
        super.onStart()
        // Without the uri argument nothing is opened and no page is shown.
        val documentUri = Uri.parse(arguments?.getString(DOCUMENT_URI_ARGUMENT) ?: return)
        try {
            // Catching Exception also covers what PdfRenderer throws besides IOException, such as
            // the SecurityException for a password-protected file; if openFileDescriptor yields
            // null, no renderer is made and showPage does nothing.
            openRenderer(activity, documentUri)
            showPage(currentPageIndex)
        } catch (e: Exception) {
            Log.d(TAG, "Exception opening document", e)
            getStatus("Dokumen PKB tidak dapat dibuka")
        }
    }

    override fun onStop() {
        try {
            closeRenderer()
        } catch (e: IOException) {
            Log.d(TAG, "Exception closing document", e)
        }
        super.onStop()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(CURRENT_PAGE_INDEX_KEY, currentPageIndex)
        super.onSaveInstanceState(outState)
    }

    /** Shows a status message of the activity to the user. */
    override fun getStatus(status: String) {
        val context = context ?: return
        Toast.makeText(context, status, Toast.LENGTH_SHORT).show()
    }

    @Throws(IOException::class)
    private fun openRenderer(context: Context?, documentUri: Uri) {
        context ?: return
        fileDescriptor = context.contentResolver.openFileDescriptor(documentUri, "r")
        fileDescriptor?.let { pdfRenderer = PdfRenderer(it) }
    }

    @Throws(IOException::class)
    private fun closeRenderer() {
        // The page goes first because PdfRenderer refuses to close while a page is open, and the
        // descriptor goes last because the renderer reads from it.
        currentPage?.close()
        currentPage = null
        pdfRenderer?.close()
        pdfRenderer = null
        fileDescriptor?.close()
        fileDescriptor = null
    }

    private fun showPage(index: Int) {
        val renderer = pdfRenderer ?: return
        // A click on previous at page 0, or on next at the last page, therefore changes nothing.
        if (index < 0 || index >= renderer.pageCount) {
            return
        }
        // Only one page may be open at a time.
        currentPage?.close()
        val page = renderer.openPage(index)
        currentPage = page
        // Rendered at twice the page size so zooming in stays sharp.
        val bitmap = Bitmap.createBitmap(page.width * 2, page.height * 2, Bitmap.Config.ARGB_8888)
        // Pixels the page leaves transparent would otherwise show through, so white gives a paper
        // background.
        bitmap.eraseColor(Color.WHITE)
        // With no clip and no transform, the page is scaled to the whole bitmap. An A4 page of 595
        // by 842 points gives 1190 by 1684 pixels.
        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
        pdfPageView.setImageBitmap(bitmap)
        currentPageIndex = index

        // With 5 pages and index 4, previous is enabled, next is disabled because 5 < 5 is false,
        // and the counter reads 5 / 5.
        previousButton.isEnabled = index > 0
        nextButton.isEnabled = index + 1 < renderer.pageCount
        pageNumber.text = "${index + 1} / ${renderer.pageCount}"
    }

    companion object {
        private const val TAG = "FragmentPKBDetail"
        private const val CURRENT_PAGE_INDEX_KEY = "com.ralrovik.hr.Module.PKB.view.FragmentPKBDetail.CURRENT_PAGE_INDEX_KEY"
        private const val DOCUMENT_URI_ARGUMENT = "com.ralrovik.hr.Module.PKB.view.FragmentPKBDetail.DOCUMENT_URI_ARGUMENT"

        /**
         * The URI is kept as a string in the arguments, so it survives the fragment being made
         * again.
         */
        fun newInstance(documentUri: Uri): FragmentPKBDetail {
            return FragmentPKBDetail().apply {
                arguments = Bundle().apply {
                    // Stored as text and turned back into a Uri with Uri.parse in onStart.
                    putString(DOCUMENT_URI_ARGUMENT, documentUri.toString())
                }
            }
        }
    }
}
