/*
 * Opens the calendar from the home screen after logging in and checks it in one pass. First, the
 * PDF the app saves for the current year must equal the bytes MessageData builds for that year's
 * pages. Then the page-curl view must open on this month, and the month picker must move it. Last,
 * the next and previous buttons must change its scale. The two PDF shadows in @Config are
 * installed for every test in the class.
 */
package com.ralrovik.hr.Module.Calendar

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import com.ralrovik.hr.Business.GlobalFunctions
import com.ralrovik.hr.Module.Calendar.Utils.CurlView
import com.ralrovik.hr.Module.Calendar.View.ActivityCalendar
import com.ralrovik.hr.Module.Calendar.View.FragmentCalendar
import com.ralrovik.hr.Module.PKB.ShadowPdfPage
import com.ralrovik.hr.Module.PKB.ShadowPdfRenderer
import com.ralrovik.hr.R
import com.ralrovik.hr.logIn
import com.ralrovik.hr.standin.AndroidHost
import com.ralrovik.hr.standin.MessageData
import com.ralrovik.hr.startHost
import com.whiteelephant.monthpicker.MonthPickerDialog
import java.io.File
import java.util.Calendar
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPdfRenderer::class, ShadowPdfPage::class])
class CalendarTest {
    private lateinit var host: AndroidHost

    @Before
    fun setUp() {
        host = startHost()
    }

    @After
    fun tearDown() = host.close()

    @Test
    fun calendarShowsThisMonthThePickedMonthAndZooms() {
        host.logIn().findViewById<android.view.View>(R.id.btnCalendar).performClick()
        val calendar = host.runUntil("ActivityCalendar") as ActivityCalendar
        // Three seconds of run time let the year's PDF be fetched and written to tahunberjalan.pdf
        // before it is read back.
        host.run(3000)
        val year = Calendar.getInstance().get(Calendar.YEAR).toString()
        assertArrayEquals(MessageData.pdf(MessageData.calendarPages(year)),
            File(GlobalFunctions().getFilePath(calendar, "tahunberjalan.pdf")).readBytes())
        assertTrue(calendar.supportFragmentManager.findFragmentById(R.id.containerCalendar) is FragmentCalendar)
        val curl = calendar.findViewById<CurlView>(R.id.curlView)
        // currentIndex is the month number counted from 1, while Calendar.MONTH counts January as
        // 0: in May, MONTH is 4 and the expected index is 5.
        assertEquals(Calendar.getInstance().get(Calendar.MONTH) + 1, curl.currentIndex)

        // the month picker jumps to March's page
        val month = calendar.findViewById<TextView>(R.id.pageNumber)
        month.performClick()
        val picker = ShadowDialog.getLatestDialog() as MonthPickerDialog
        // The picker's value counts from 0 like Calendar.MONTH, so 2 selects March; the curl then
        // lands on index 3 and the label reads the month's Indonesian name.
        picker.monthPicker.value = 2
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        host.run(500)
        assertEquals(3, curl.currentIndex)
        assertEquals("Maret", month.text.toString())

        calendar.findViewById<View>(R.id.next).performClick()
        // appliedScale is private to CurlView, so it is read by reflection; next zooms to 2 and
        // previous returns to 1.
        assertEquals(2f, ReflectionHelpers.getField<Float>(curl, "appliedScale"))
        calendar.findViewById<View>(R.id.previous).performClick()
        assertEquals(1f, ReflectionHelpers.getField<Float>(curl, "appliedScale"))
    }
}
