/*
 * Covers the E-Voucher screens: the list grouped by year and type, and its empty state. It also
 * covers the stored list kept when a fetch is refused, marking a meal voucher used, and
 * downloading one voucher as a PNG or a year's meal vouchers as one PDF. Each test reaches the
 * list through openList, and openThisYearsMeals goes from the list to the ViewPager of this year's
 * meal vouchers. Results are checked on screen and in HrData.current, which the app's requests
 * change.
 */
package com.ralrovik.hr.Module.Evoucher

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.ralrovik.hr.Module.Evoucher.view.adapter.VoucherAdapter
import com.ralrovik.hr.R
import com.ralrovik.hr.logIn
import com.ralrovik.hr.standin.AndroidHost
import com.ralrovik.hr.standin.HrData
import com.ralrovik.hr.startHost
import com.ralrovik.hr.tapHomeMenu
import java.util.Calendar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VoucherTest {
    private lateinit var host: AndroidHost
    private val year = "${Calendar.getInstance().get(Calendar.YEAR)}"
    /**
     * A getter, so every read filters HrData.current again and sees vouchers the app has just
     * marked used.
     */
    private val sitisMeals get() = HrData.current.voucher.vouchers.filter { it.username == "siti.rahma" && it.type == "makan" }

    @Before
    fun setUp() {
        host = startHost()
    }

    @After
    fun tearDown() = host.close()

    private fun openList(): RecyclerView {
        host.logIn()
        host.tapHomeMenu("E-Voucher")
        host.run(3000)
        return host.current!!.findViewById(R.id.voucher_list)
    }

    /** The list's rows, each scrolled into view. */
    private fun rows(list: RecyclerView) = (0 until list.adapter!!.itemCount).map {
        // A RecyclerView binds holders only for positions on screen, so each row is scrolled to
        // and given time to lay out; findViewHolderForAdapterPosition returns null for a position
        // that is not bound.
        list.scrollToPosition(it)
        host.run(200)
        list.findViewHolderForAdapterPosition(it)!!.itemView
    }

    /** Opens this year's meal vouchers from the list and returns the pager. */
    private fun openThisYearsMeals(list: RecyclerView): ViewPager {
        // first() throws if no row has this year and the title Makan, so the test fails at the
        // list rather than later in the pager.
        val row = rows(list).first { it.findViewById<TextView>(R.id.voucher_text_year).text == year &&
                it.findViewById<TextView>(R.id.voucher_title).text == "Makan" }
        row.findViewById<View>(R.id.voucher_card).performClick()
        host.run(3000)
        return host.current!!.findViewById(R.id.voucher_viewPager)
    }

    /**
     * A ViewPager keeps as children only the pages it has created around the current one, so this
     * list can be shorter than adapter.count.
     */
    private fun pages(pager: ViewPager) = (0 until pager.childCount).map { pager.getChildAt(it) }

    @Test
    fun listShowsTheVouchersByYearAndType() {
        val list = openList()
        val rows = rows(list)
        // Each row becomes one string of year, title, total and expiry joined by spaces, such as
        // "<year> Makan 4 31-12-<year>".
        val shown = rows.map {
            listOf(R.id.voucher_text_year, R.id.voucher_title, R.id.voucher_total, R.id.voucher_expired_time)
                .joinToString(" ") { id -> it.findViewById<TextView>(id).text }
        }
        val last = "${year.toInt() - 1}"
        // The set ignores order; the next assertion checks only that this year's two rows come
        // before last year's two.
        assertEquals(setOf("$year Makan 4 31-12-$year", "$year Transport 2 30-06-$year", "$last Makan 4 31-12-$last",
            "$last Transport 2 30-06-$last"), shown.toSet())
        assertEquals(listOf(year, year, last, last), shown.map { it.substringBefore(" ") })
        // The year header shows only on the first row of each year: rows 0 and 2 show it, rows 1
        // and 3 hide it.
        assertEquals(listOf(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE),
            rows.map { it.findViewById<View>(R.id.voucher_lyt_year).visibility })
    }

    @Test
    fun anEmployeeWithoutVouchersSeesTheEmptyState() {
        // Removing all of the user's vouchers before the first fetch leaves nothing to show, so
        // the list is hidden and the empty layout is visible.
        HrData.current.voucher.vouchers.removeAll { it.username == "siti.rahma" }
        val list = openList()
        assertEquals(View.GONE, list.visibility)
        assertEquals(View.VISIBLE, host.current!!.findViewById<View>(R.id.voucher_layout_empty).visibility)
    }

    @Test
    fun aFailedFetchKeepsTheStoredVouchers() {
        // The first open fetches four vouchers; after going back and clearing the sessions, the
        // reopened list must still show those four.
        openList()
        host.back()
        // the session has ended on the server, which refuses the fetch
        HrData.current.sessions.clear()
        host.tapHomeMenu("E-Voucher")
        host.run(3000)
        assertEquals(4, host.current!!.findViewById<RecyclerView>(R.id.voucher_list).adapter!!.itemCount)
    }

    @Test
    fun markingAVoucherUsedIsSentAndStaysMarked() {
        val list = openList()
        var pager = openThisYearsMeals(list)
        assertEquals(4, pager.adapter!!.count)
        // A used voucher hides its mark button, as checked below, so the first page with the
        // button visible holds a voucher that is still unused.
        pages(pager).first { it.findViewById<View>(R.id.voucher_btn_tandai).visibility == View.VISIBLE }
            .findViewById<View>(R.id.voucher_btn_tandai).performClick()
        host.run(2000)
        // The mark reached the data: exactly one of this year's meal vouchers is now used.
        assertEquals(1, sitisMeals.count { it.year == year && it.used })

        // Leaving and reopening rebuilds the pager, so the status label and the hidden button come
        // from the stored state, not from the click.
        host.current!!.onBackPressed()
        host.run(500)
        pager = openThisYearsMeals(list)
        val marked = pages(pager).filter { it.findViewById<View>(R.id.voucher_status).visibility == View.VISIBLE }
        assertEquals(1, marked.size)
        assertEquals(View.GONE, marked[0].findViewById<View>(R.id.voucher_btn_tandai).visibility)
    }

    @Test
    fun downloadsOneVoucherImageAndAllAsPdf() {
        val pager = openThisYearsMeals(openList())
        val adapter = pager.adapter as VoucherAdapter
        val page = pages(pager)[0]
        page.findViewById<View>(R.id.fab_voucher_btn_unduh).performClick()
        page.findViewById<View>(R.id.fab_voucher_btn_unduh_single).performClick()
        host.run(2000)
        // String(image, 1, 3) reads bytes 1 to 3, which in every PNG file spell PNG after the
        // signature's first byte.
        val image = host.app.contentResolver.openInputStream(adapter.imgUri!!)!!.readBytes()
        assertEquals("PNG", String(image, 1, 3))

        page.findViewById<View>(R.id.fab_voucher_btn_unduh).performClick()
        page.findViewById<View>(R.id.fab_voucher_btn_unduh_all).performClick()
        host.run(2000)
        // imgUri now points to the PDF, because the later download replaced the image's Uri in the
        // adapter.
        val pdf = String(host.app.contentResolver.openInputStream(adapter.imgUri!!)!!.readBytes())
        assertTrue(pdf.startsWith("%PDF"))
        // Each of this year's meal vouchers must appear by name in the PDF.
        assertTrue(sitisMeals.filter { it.year == year }.all { pdf.contains(it.name) })
        assertTrue(host.screen().contains("File ${year}_1002_makan.pdf has been downloaded"))
    }
}
