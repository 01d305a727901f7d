/*
 * Displays a calendar PDF one page at a time in a page-curl view with a month label. On each
 * start, the PDF named by the fragment's URI argument is opened with PdfRenderer, every page is
 * rendered into an in-memory bitmap, and the bitmaps feed the CurlView through a PageProvider; on
 * each stop the renderer is closed. Page index and month are linked by an offset of one: page n is
 * labelled with zero-based month n-1, so page 0 and pages past 12 get an empty label. The month
 * picker, the curl observer and restored state all go through showPage or setMonth with this
 * mapping.
 */
package com.ralrovik.hr.Module.Calendar.View

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.ralrovik.hr.Module.Calendar.Utils.CurlView
import com.ralrovik.hr.Module.PKB.utils.ZoomLayout
import com.ralrovik.hr.R
import com.whiteelephant.monthpicker.MonthPickerDialog
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

internal const val CURRENT_PAGE_INDEX_KEY = "com.ralrovik.hr.Module.Calendar.View.CURRENT_PAGE_INDEX_KEY"

internal const val TAG = "FragmentCalendarDetail"

/**
 * Calendar.MONTH is zero-based, so adding one gives the page for the current month under the
 * page-to-month offset; in May, MONTH is 4 and the start page is 5, which setMonth maps back to
 * May.
 */
var INITIAL_PAGE_INDEX = Calendar.getInstance().get(Calendar.MONTH) + 1;

class FragmentCalendar : Fragment(), CurlView.IndexChangedObserver {

    private lateinit var pdfRenderer: PdfRenderer

    private lateinit var pdfPageView: ImageView

    private lateinit var zoomLayout: ZoomLayout

    private lateinit var previousButton: RelativeLayout

    private lateinit var nextButton: RelativeLayout

    private lateinit var pageNumber: TextView

    private lateinit var curlView: CurlView

    /**
     * Page to show once the renderer opens; onViewCreated overwrites it with any saved index.
     */
    private var currentPageNumber = INITIAL_PAGE_INDEX

    val pageCount: Int
        get() = pdfRenderer.pageCount

    /**
     * One bitmap per PDF page, all held in memory while the pages are shown; cleared and refilled
     * on every openRenderer call.
     */
    private val images = ArrayList<Bitmap>()

    /**
     * Zero-based month, equal to the shown page index minus one once setMonth or the picker has
     * set it.
     */
    var bulan : Int = 1

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_calendar, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // INSTANCES STARTS
        pdfPageView = view.findViewById(R.id.image)
        zoomLayout = view.findViewById(R.id.pdfContainer)
        pageNumber = view.findViewById(R.id.pageNumber)

        curlView = view.findViewById(R.id.curlView)
        previousButton = view.findViewById(R.id.previous)
        // This button restores scale 1 and clears the pan offset, while the one below zooms to
        // scale 2 without touching the offset.
        previousButton.setOnClickListener {
            curlView.setScale(1f);
            curlView.setDx(0f);
            curlView.setDy(0f);
            curlView.applyScaleAndTranslation();
        }
        nextButton = view.findViewById(R.id.next)
        nextButton.setOnClickListener {
            curlView.setScale(2f);
            curlView.applyScaleAndTranslation();
        }

        pageNumber.setOnClickListener {

            MonthPickerDialog.Builder(
                context,
                MonthPickerDialog.OnDateSetListener { selectedMonth, selectedYear ->
                    bulan = selectedMonth
                    // The picker returns a zero-based month, so adding one gives its page;
                    // choosing January (0) shows page 1.
                    showPage(bulan + 1)
                },
                3, bulan)
                .showMonthOnly()
                .setActivatedMonth(bulan)
                .setMonthRange(0, 11)
                .build()
                .show()
        }

        // The restored index comes from onSaveInstanceState and is only used later, when onStart
        // opens the renderer.
        currentPageNumber = savedInstanceState?.getInt(CURRENT_PAGE_INDEX_KEY, INITIAL_PAGE_INDEX)
            ?: INITIAL_PAGE_INDEX
    }

    override fun onStart() {
        super.onStart()
        // Because onStop always closes the renderer, every start reopens the file and re-renders
        // all pages.
        val documentUri: Uri? = Uri.parse(
            arguments?.getString(
                DOCUMENT_URI_ARGUMENT
            )
        )
        documentUri?.let {
            try {
                openRenderer(activity, it)
            } catch (e: IOException) {
                Log.d(TAG, "Exception opening document", e)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        try {
            closeRenderer()
        } catch (e: IOException) {
            Log.d(TAG, "Exception closing document", e)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(CURRENT_PAGE_INDEX_KEY, curlView.currentIndex)
        super.onSaveInstanceState(outState)
    }

    @Throws(IOException::class)
    private fun openRenderer(context: Context?, documentUri: Uri) {
        // Without a context no file descriptor can be opened, so the method returns without
        // rendering anything.
        context ?: return
        context.contentResolver.openFileDescriptor(documentUri, "r")?.let { fileDescriptor ->
            pdfRenderer = PdfRenderer(fileDescriptor)

            images.clear()
            for (i in 0 until pageCount) {
                // PdfRenderer allows only one open page at a time, so each page is closed after
                // drawing and before the next is opened.
                val page = pdfRenderer.openPage(i)
                // Each bitmap takes the page's own width and height in points, so memory grows
                // with page size times page count.
                var bitmap: Bitmap = Bitmap.createBitmap(page.width, page.height, Bitmap.Config.ARGB_8888)
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)

                images.add(bitmap)
                page.close()
            }

            curlView.setPageProvider(PageProvider(images))
            curlView.setBackgroundColor(Color.rgb(32, 40, 48));
            curlView.setIndexChangedObserver(this)


            showPage(currentPageNumber)
        }
    }

    @Throws(IOException::class)
    private fun closeRenderer() {
        // onStop can run when openRenderer never assigned the renderer, for example with a null
        // context or descriptor, so the lateinit is checked first.
        if (::pdfRenderer.isInitialized) pdfRenderer.close()
    }

    fun showPage(index: Int) {
        // Out-of-range indexes are ignored, so a picked month with no matching page changes
        // nothing.
        if (index < 0 || pdfRenderer.pageCount <= index) {
            return
        }

        curlView.setCurrentIndex(index);

        setMonth(index);

        previousButton.isEnabled = ( index != 0)
        nextButton.isEnabled = (index + 1 < pageCount)
        activity?.setTitle(getString(R.string.app_name, index + 1, pageCount))
    }

    private fun setMonth(index: Int)
    {
        // Example: index 3 gives i = 2, which the Indonesian-locale formatter turns into the third
        // month's name.
        val i = index - 1
        if (i < 0 || i >= 12) {
            pageNumber.text = ""
        }
        else
        {
            val simpleDateFormat = SimpleDateFormat("MMMM", Locale("id", "ID"))
            val calendar = Calendar.getInstance()
            calendar.set(Calendar.MONTH, i)
            val monthName = simpleDateFormat.format(calendar.time)
            // Keeping bulan in step lets the month picker open on the month currently shown.
            bulan = i
            pageNumber.text = monthName
        }
    }


    companion object {
        private const val DOCUMENT_URI_ARGUMENT = "com.ralrovik.hr.Module.Calendar.View.FragmentCalendar.Companion.DOCUMENT_URI_ARGUMENT"

        /**
         * The URI travels as a string argument so it survives fragment recreation; onStart parses
         * it back.
         */
        fun newInstance(documentUri: Uri): FragmentCalendar {
            return FragmentCalendar().apply {
                arguments = Bundle().apply {
                    putString(
                        DOCUMENT_URI_ARGUMENT,
                        documentUri.toString()
                    )
                }
            }
        }
    }

    override fun onIndexChanged(curlState : Int) {
        var index = curlView.currentIndex
        // The index is read when the callback fires, and posting to the main looper makes the
        // label update run on the main thread whichever thread calls the observer.
        Handler(Looper.getMainLooper()).post {
            setMonth(index);
        }
    }
    

}
