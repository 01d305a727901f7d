/*
 * Robolectric tests of the attendance reader screen, run through AndroidHost after a login in
 * setUp. One test reads today's tap list and then the week view, checking the row texts against
 * taps held in HrData. The other empties HrData's sessions and checks the token Toast and the
 * logout dialog.
 */
package com.ralrovik.hr.Module.Attendance

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralrovik.hr.Module.Attendance.Adapter.AttendanceWeekAdapter
import com.ralrovik.hr.R
import com.ralrovik.hr.logIn
import com.ralrovik.hr.standin.AndroidHost
import com.ralrovik.hr.standin.HrData
import com.ralrovik.hr.startHost
import com.ralrovik.hr.tapHomeMenu
import java.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AttendanceReaderTest {
    private lateinit var host: AndroidHost

    @Before
    fun setUp() {
        host = startHost()
        host.logIn()
    }

    @After
    fun tearDown() = host.close()

    /**
     * Collects the trimmed text of every visible TextView in depth-first child order. A view that
     * is not VISIBLE drops its whole subtree, and Buttons and EditTexts count as TextViews.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString().trim())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
    /**
     * Only rows the RecyclerView has laid out are read, not every adapter item.
     */
    private fun rows(id: Int): List<List<String>> =
        host.current!!.findViewById<RecyclerView>(id).let { r -> (0 until r.childCount).map { texts(r.getChildAt(it)) } }

    @Test
    fun todaysTapsThenTheWeeksGatesAndTimes() {
        host.tapHomeMenu("Attendance Data From Reader", 3000)
        assertEquals(listOf(listOf("IN", "07:40", "Kantor Pusat")), rows(R.id.recyclerViewAttendanceDays))

        // The second child of segmentedFilter switches the screen to the list of weeks of the
        // month.
        host.current!!.findViewById<ViewGroup>(R.id.segmentedFilter).getChildAt(1).performClick()
        host.run(3000)
        val weeks = host.current!!.findViewById<RecyclerView>(R.id.recyclerViewWeeksOfMonth)
        val selected = (weeks.adapter as AttendanceWeekAdapter).listOfAttendance.indexOfFirst { it.selected }
        // Scrolling first gives the selected week a view holder to click.
        weeks.scrollToPosition(selected)
        host.run(300)
        weeks.findViewHolderForAdapterPosition(selected)!!.itemView.performClick()
        host.run(2000)
        val week = (weeks.adapter as AttendanceWeekAdapter).listOfAttendance[selected]
        val days = week.days!!.map { java.sql.Date(it.dateOfWeek!!.time).toLocalDate() }
        // Expected rows are the distinct dates of taps by nrp 1002 within the selected week,
        // oldest first, and the list must hold exactly one row per date.
        val expected = HrData.current.attendance.taps.filter { it.nrp == "1002" && it.time.toLocalDate() in days }
            .map { it.time.toLocalDate() }.distinct().sorted()
        val list = host.current!!.findViewById<RecyclerView>(R.id.recyclerViewAttendanceWeek)
        assertEquals(expected.size, list.adapter!!.itemCount)
        // Each row is scrolled into view before it is read, because an off-screen position has no
        // view holder.
        fun row(i: Int): List<String> {
            list.scrollToPosition(i)
            host.run(300)
            return texts(list.findViewHolderForAdapterPosition(i)!!.itemView)
        }
        val today = row(expected.size - 1)
        // The dropped first text is the date. Today has no out tap, so the row reads IN, the in
        // gate, OUT, an empty out text and the location.
        assertEquals(listOf("IN", "Gate G01 (07:40)", "OUT", "", "Kantor Pusat"), today.drop(1))
        // In the row before today's, index 4 is the out gate text, after date, IN, the in gate and
        // OUT.
        if (expected.size > 1) assertEquals("Gate G02 (17:06)", row(expected.size - 2)[4])
        assertTrue(today[0].endsWith(LocalDate.now().year.toString()))
    }

    @Test
    fun anExpiredSessionShowsTheToastAndTheLogoutPopup() {
        HrData.current.sessions.clear()
        host.tapHomeMenu("Attendance Data From Reader", 3000)
        assertEquals("Login ulang untuk mendapatkan token baru untuk mengakses data ini", ShadowToast.getTextOfLatestToast())
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("Session anda sudah habis, logout dan lakukan login ulang"))
    }
}
