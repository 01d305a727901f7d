/*
 * Robolectric tests of mobile attendance. They cover the day and week plan lists, adding and
 * editing plans through a form, a map picker and a review screen, scanning in and out against a
 * planned place, and the scan history on a map. setUp starts a host, fixes the build values and
 * the GPS position the device reports, logs in and opens the module, so each test begins on
 * today's plan list. Assertions compare the screens with HrData.current's plans and scans for nrp
 * 1002, which change as the app saves. Robolectric's config routes Geocoder lookups to
 * GeocoderStandIn.
 */
package com.ralrovik.hr.Module.MobileAttendance

import android.app.Activity
import android.app.Application
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.DialogInterface
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.ralrovik.hr.Module.Attendance.Adapter.AttendanceWeekAdapter
import com.ralrovik.hr.R
import com.ralrovik.hr.logIn
import com.ralrovik.hr.standin.AndroidHost
import com.ralrovik.hr.standin.HrData
import com.ralrovik.hr.startHost
import com.ralrovik.hr.tapHomeMenu
import com.whiteelephant.monthpicker.MonthPickerDialog
import java.time.LocalDate
import java.util.Locale
import kotlin.math.pow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The platform's geocoding service, which needs a network service: the nearest of [places]. */
@Implements(Geocoder::class)
class GeocoderStandIn {
    /**
     * Ranks places by squared difference in degrees, a flat-plane measure that is enough to order
     * nearby points. For a query at (-6.19, 106.823), the Thamrin place scores about 0 and
     * Sudirman 0.0188² + 0.0226² ≈ 0.00086, so Thamrin comes first. take returns every place when
     * maxResults is 3 or more, and an empty list only when it is 0.
     */
    @Implementation
    protected fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
        places.sortedBy { (it.latitude - latitude).pow(2) + (it.longitude - longitude).pow(2) }.take(maxResults)

    companion object {
        val places = listOf(
            place(-6.2088, 106.8456, "Jalan Jenderal Sudirman", "Jl. Jend. Sudirman No. 1, Jakarta"),
            place(-6.2615, 107.1520, "Jalan Industri", "Jl. Industri No. 5, Cikarang"),
            place(-6.1900, 106.8230, "Jalan Thamrin", "Jl. M.H. Thamrin No. 9, Jakarta"))

        private fun place(lat: Double, lng: Double, street: String, line: String) = Address(Locale.getDefault()).apply {
            latitude = lat; longitude = lng; thoroughfare = street; setAddressLine(0, line)
            locality = "Jakarta"; postalCode = "10220"; countryName = "Indonesia"
        }
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [GeocoderStandIn::class])
class MobileAttendanceTest {
    private lateinit var host: AndroidHost
    /**
     * Both getters filter again on each access, so they include plans and scans the app stored
     * after the test started.
     */
    private val siti get() = HrData.current.attendance.plans.filter { it.nrp == "1002" }
    private val scans get() = HrData.current.attendance.scans.filter { it.nrp == "1002" }

    /** The phone reports itself as a real one does, with its GPS fix at [lat], [lng] for each screen that opens. */
    private fun phoneAt(lat: Double, lng: Double) {
        // ShadowBuild sets the fingerprint, model and manufacturer that Build reports for the rest
        // of the test.
        ShadowBuild.setFingerprint("samsung/a52qxx/a52q:13/TP1A.220624.014/A525FXXU4CWA1:user/release-keys")
        ShadowBuild.setModel("SM-A525F")
        ShadowBuild.setManufacturer("samsung")
        // The callback runs before each activity's onCreate and puts a GPS fix, stamped with the
        // current time, on that activity's LocationManager shadow. Each call to phoneAt adds one
        // more callback. All of them run in the order they were added, so the latest call's fix is
        // the one later screens see, while screens already created keep the fix they had.
        host.app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityPreCreated(activity: Activity, state: Bundle?) {
                shadowOf(activity.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER,
                    Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lng; time = System.currentTimeMillis() })
            }
            // The remaining lifecycle callbacks do nothing.
            override fun onActivityCreated(activity: Activity, state: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, state: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    @Before
    fun setUp() {
        host = startHost()
        // The fix is 0.0001° off the Sudirman place on each axis. At about 111 m per
        // degree-hundredth-thousandth scale that is roughly 11 m and 11 m, about 15 m in all.
        phoneAt(-6.2089, 106.8457)
        host.logIn()
        host.tapHomeMenu("Mobile Attendance", 4000)
    }

    @After
    fun tearDown() = host.close()

    /**
     * The cast to T is unchecked, so asking for the wrong view type throws ClassCastException
     * where the result is used.
     */
    private fun <T : View> find(id: Int): T = host.current!!.findViewById(id)
    private fun tap(id: Int) { find<View>(id).performClick(); host.run(1500) }
    /**
     * Depth-first, in child order. A hidden group drops its whole subtree. Buttons are TextViews,
     * so their labels, such as "Edit", are collected too.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
    /**
     * Uses childCount, so only rows that are laid out are read, not every item in the adapter.
     */
    private fun rows(id: Int): List<List<String>> = find<RecyclerView>(id).let { r -> (0 until r.childCount).map { texts(r.getChildAt(it)) } }
    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()
    private fun dialogButton(text: String) {
        // Returns the first TextView whose text matches exactly, in depth-first order; the !!
        // below fails when the dialog has no such text.
        fun walk(v: View): View? = if (v is TextView && v.text == text) v else (v as? ViewGroup)?.let { g ->
            (0 until g.childCount).firstNotNullOfOrNull { walk(g.getChildAt(it)) } }
        walk(dialog().window!!.decorView)!!.performClick()
        host.run(2000)
    }
    /**
     * The map arrives through a callback, so host.run must let that callback run before map is
     * read; if it has not run, the !! throws.
     */
    private fun map(): GoogleMap {
        var map: GoogleMap? = null
        ((host.current as AppCompatActivity).supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync { map = it }
        host.run(200)
        return map!!
    }
    /** The picked place goes back to the screen that opened the map, as Android hands an activity's result on. */
    private fun accept(caller: Activity) {
        // The map screen is taken before the click because that screen holds the result.
        // receiveResult gets the screen's own intent so Robolectric can match it to the request
        // the caller started.
        val setMap = host.current!!
        find<View>(R.id.btnAccept).performClick()
        shadowOf(caller).receiveResult(setMap.intent, shadowOf(setMap).resultCode, shadowOf(setMap).resultIntent)
        host.run(500)
    }
    /** Picks the next month with the month picker: the list loads its first day. */
    private fun nextMonth(): LocalDate {
        // The first day of next month; in December, plusMonths moves to January of the next year.
        val first = LocalDate.now().withDayOfMonth(1).plusMonths(1)
        tap(R.id.linearLayoutFilter)
        val picker = dialog() as MonthPickerDialog
        // The month picker counts months from zero, so April (monthValue 4) is 3; the year picker
        // takes the full year.
        picker.monthPicker.value = first.monthValue - 1
        picker.yearPicker.value = first.year
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        host.run(2000)
        return first
    }
    /** Next on the form, Save on the review, OK on the saved dialog: back on a fresh plan list. */
    private fun review(next: Int, kind: String) {
        tap(next)
        assertEquals("ActivityMobileAttendanceReviewPlan", host.current!!.javaClass.simpleName)
        tap(R.id.reviewBtnSave)
        // Index 1 is the second visible text in the dialog's views, the line that confirms the
        // save.
        assertEquals("Planning has been $kind", texts(dialog().window!!.decorView)[1])
        dialogButton("OK")
    }

    @Test
    fun todaysPlanShowsForTheDayAndItsWeek() {
        // the scan out side is planned on the reader: the default office name stands for it
        assertEquals(listOf(listOf("Kunjungan klien", "Approved", "IN", "08:00", "Kantor Pusat", "OUT", "17:00", "Contoso Ltd", "Edit")),
            rows(R.id.recyclerViewAttendanceDays))
        // Today's list shows the scan button and hides the add button; the list for next month
        // shows the add button, as the new-plan test checks.
        assertEquals(View.VISIBLE, find<View>(R.id.btnScanPlan).visibility)
        assertEquals(View.GONE, find<View>(R.id.btnAddEvent).visibility)

        // The second segment switches the screen to weeks of the month.
        find<ViewGroup>(R.id.segmentedFilter).getChildAt(1).performClick()
        host.run(2000)
        val weeks = find<RecyclerView>(R.id.recyclerViewWeeksOfMonth)
        // The selected week is found in the adapter's list and scrolled to first, because
        // findViewHolderForAdapterPosition returns null for a position that is not laid out.
        val selected = (weeks.adapter as AttendanceWeekAdapter).listOfAttendance.indexOfFirst { it.selected }
        weeks.scrollToPosition(selected)
        host.run(300)
        weeks.findViewHolderForAdapterPosition(selected)!!.itemView.performClick()
        host.run(2000)
        // dayOfWeek counts Monday as 1, so on a Thursday (4) this goes back 3 days.
        val monday = LocalDate.now().minusDays(LocalDate.now().dayOfWeek.value - 1L)
        // Plans on or after Monday that fall in the current month, by date. When the week starts
        // in the previous month, the earlier days drop out. Column 1 of each row holds the event
        // name.
        val expected = siti.filter { !it.date.isBefore(monday) && it.date.month == LocalDate.now().month }.sortedBy { it.date }
        assertEquals(expected.map { it.event }, rows(R.id.recyclerViewAttendanceWeek2).map { it[1] })
        // The week rows show the times in parentheses after IN and OUT.
        assertTrue(rows(R.id.recyclerViewAttendanceWeek2).last().containsAll(listOf("IN (08:00)", "Kantor Pusat", "OUT (17:00)")))
    }

    @Test
    fun newPlanForTwoDaysIsSentAndListed() {
        val first = nextMonth()
        assertEquals(View.VISIBLE, find<View>(R.id.btnAddEvent).visibility)
        tap(R.id.btnAddEvent)
        val form = host.current!!
        find<EditText>(R.id.inputEventTitle).setText("Audit gudang")
        // The date picker counts months from zero. The plan starts on the first day that nextMonth
        // loaded and ends on day 2, so one plan is stored for each day, two in all.
        tap(R.id.inputDateTo)
        (dialog() as DatePickerDialog).apply { updateDate(first.year, first.monthValue - 1, 2) }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // scan in at a place picked by dragging the map, scan out on the reader
        tap(R.id.inputMapInitIn)
        assertEquals("ActivityMobileAttendanceSetMap", host.current!!.javaClass.simpleName)
        // The camera moves onto the Cikarang place, so the geocoder ranks that place first and the
        // screen shows its name.
        map().moveCamera(CameraUpdateFactory.newLatLng(LatLng(-6.2615, 107.1520)))
        host.run(500)
        assertEquals("Jl. Industri No. 5", find<TextView>(R.id.viewMapLocName).text.toString())
        accept(form)
        assertEquals("Jl. Industri No. 5, Cikarang", find<TextView>(R.id.viewLocAddressIn).text.toString())
        find<CheckBox>(R.id.checkboxReaderOut).performClick()
        review(R.id.formAddAttdPlan_btnNext, "saved")

        val added = siti.filter { it.event == "Audit gudang" }
        assertEquals(listOf(first, first.plusDays(1)), added.map { it.date })
        // The Double 107.1520 becomes "107.152" as text because the trailing zero is dropped.
        assertTrue(added.all { it.sideIn.lat == "-6.2615" && it.sideIn.lng == "107.152" && it.sideIn.title == "Jl. Industri No. 5" })
        assertTrue(added.all { it.sideOut.lat == "" && it.sideOut.title == "" && it.timeIn.toString() == "08:00" })
        nextMonth()
        // single() fails unless the first day's list holds exactly one row; the second plan is on
        // day 2.
        assertEquals("Audit gudang", rows(R.id.recyclerViewAttendanceDays).single()[0])
    }

    @Test
    fun addPlanNeedsATitleAndAScanInPlace() {
        nextMonth()
        tap(R.id.btnAddEvent)
        // The title is checked before the scan-in place. Each failure shows a toast and keeps the
        // form open.
        tap(R.id.formAddAttdPlan_btnNext)
        assertEquals("Event Title must be filled out", ShadowToast.getTextOfLatestToast())
        find<EditText>(R.id.inputEventTitle).setText("Audit gudang")
        tap(R.id.formAddAttdPlan_btnNext)
        assertEquals("Scan in location must be set", ShadowToast.getTextOfLatestToast())
        assertEquals("ActivityMobileAttendanceAddPlan", host.current!!.javaClass.simpleName)
    }

    @Test
    fun editedPlanIsUpdatedWithAPlaceFoundBySearch() {
        rows(R.id.recyclerViewAttendanceDays)
        find<RecyclerView>(R.id.recyclerViewAttendanceDays).getChildAt(0).findViewById<View>(R.id.btnEditPlan).performClick()
        host.run(1500)
        val form = host.current!!
        // the reader side reads back as the reader
        assertTrue(find<CheckBox>(R.id.editCheckboxReaderOut).isChecked)
        find<EditText>(R.id.editEventTitle).setText("Kunjungan klien Thamrin")
        tap(R.id.editBtnMapIn)
        ((host.current as AppCompatActivity).supportFragmentManager.findFragmentById(R.id.autocomplete_fragment)!!.view as EditText).apply {
            setText("-6.19,106.823")
            onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        }
        host.run(500)
        accept(form)
        review(R.id.formEditAttdPlan_btnNext, "updated")

        val plan = siti.single { it.date == LocalDate.now() }
        assertEquals("Kunjungan klien Thamrin", plan.event)
        assertEquals(listOf("-6.19", "106.823", "Jl. M.H. Thamrin No. 9, Jakarta"), listOf(plan.sideIn.lat, plan.sideIn.lng, plan.sideIn.address))
        // The scan-out side was read back as the reader and stays that way after the edit, so it
        // still has no lat or title.
        assertEquals(listOf("", ""), listOf(plan.sideOut.lat, plan.sideOut.title))
        host.run(3000)
        assertEquals("Kunjungan klien Thamrin", rows(R.id.recyclerViewAttendanceDays).single()[0])
    }

    private fun openScan(): Activity {
        tap(R.id.btnScanPlan)
        // The scan screen gets a longer wait, 5000 on top of tap's 1500, before its views are
        // read.
        host.run(5000)
        return host.current!!
    }

    @Test
    fun scanInNearThePlannedPlaceIsStoredAndShownThenListed() {
        val scan = openScan()
        assertEquals("Kantor Pusat", find<TextView>(R.id.txtAttdLocation1).text.toString())
        // The unit reads "m" while the fix is near the planned place; the far-away test expects
        // "km".
        assertEquals("m", find<TextView>(R.id.txtAttdMeassure1).text.toString())
        assertTrue(map().markers.isNotEmpty())
        tap(R.id.scaninlocation)
        dialog().findViewById<View>(R.id.attdWarningBtnYes).performClick()
        host.run(2000)

        assertTrue(scan.isFinishing)
        assertEquals("ActivityAttendanceStatusScan", host.current!!.javaClass.simpleName)
        assertEquals("SCAN IN", find<TextView>(R.id.textViewTitleStatus).text.toString())
        assertEquals("Jl. Sudirman No. 1, Jakarta", find<TextView>(R.id.textViewAddressStatus).text.toString())
        val stored = scans.last()
        // The stored lat is the phone's fix, not the planned place, and YES marks the scan as
        // planned.
        assertEquals(listOf("IN", "Kantor Pusat", "-6.2089", "YES"), listOf(stored.type, stored.title, stored.lat, stored.isPlan))
        assertEquals(LocalDate.now(), stored.time.toLocalDate())

        tap(R.id.imageViewCloseStatus)
        assertEquals("ActivityHistoryMobileAttendance", host.current!!.javaClass.simpleName)
        val today = rows(R.id.ListViewAttendanceHistory)[0]
        // The history row shows the stored time as zero-padded hours and minutes, e.g. 8:05 as
        // "08:05".
        assertTrue(today.contains("%02d:%02d".format(stored.time.hour, stored.time.minute)))
    }

    @Test
    fun scanInFarFromThePlannedPlaceAsksAgainAndIsStoredAsUnplanned() {
        // A second callback is added, so from now on screens get this fix. It is about 2.1 km
        // south-north and 2.5 km east-west from the Sudirman place, roughly 3.3 km in all.
        phoneAt(-6.1900, 106.8230)
        openScan()
        assertEquals("km", find<TextView>(R.id.txtAttdMeassure1).text.toString())
        tap(R.id.scaninlocation)
        dialog().findViewById<View>(R.id.attdWarningBtnYes).performClick()
        host.run(1000)
        assertEquals(host.current!!.getString(R.string.attd_lbl_warning_radius_in),
            dialog().findViewById<TextView>(R.id.lblAttdWarningPlanning).text.toString())
        dialog().findViewById<View>(R.id.attdWarningBtnYes).performClick()
        host.run(2000)

        val stored = scans.last()
        assertEquals(listOf("IN", "Jalan Thamrin", "Jl. M.H. Thamrin No. 9, Jakarta", "NO"), listOf(stored.type, stored.title, stored.address, stored.isPlan))
        assertEquals("Jl. M.H. Thamrin No. 9, Jakarta", find<TextView>(R.id.textViewAddressStatus).text.toString())
    }

    @Test
    fun scanOutOnASidePlannedOnTheReaderSendsNothing() {
        openScan()
        val before = scans.size
        tap(R.id.scanoutlocation)
        // The dialog names the scan-out side. Confirming stores no scan (the count stays the same)
        // and returns to the plan list.
        assertTrue(dialog().findViewById<TextView>(R.id.lblAttdWarningPlanningValue).text.contains("SCAN OUT"))
        dialog().findViewById<View>(R.id.attdWarningBtnYes).performClick()
        host.run(1000)
        assertEquals(before, scans.size)
        assertEquals("ActivityMobileAttendance", host.current!!.javaClass.simpleName)
    }

    @Test
    fun historyListsTheScansAndShowsOneOnTheMap() {
        // The history screen opens from the options menu through the activity's shadow.
        shadowOf(host.current!!).clickMenuItem(R.id.attdBtnHistory)
        host.run(2000)
        val yesterday = LocalDate.now().minusDays(1)
        // One history row per distinct scan date, newest first. Yesterday's index picks its row,
        // which must be laid out for getChildAt to return it.
        val dates = scans.map { it.time.toLocalDate() }.distinct().sortedDescending()
        assertEquals(dates.size, rows(R.id.ListViewAttendanceHistory).size)
        val row = find<RecyclerView>(R.id.ListViewAttendanceHistory).getChildAt(dates.indexOf(yesterday))
        assertEquals(listOf("08:27", "16:41"), listOf(row.findViewById<TextView>(R.id.textViewCheckIn).text.toString(),
            row.findViewById<TextView>(R.id.textViewCheckOut).text.toString()))
        row.findViewById<View>(R.id.relativeLayoutLocationCheckIn).performClick()
        host.run(1000)
        assertEquals("Kantor Pusat\nJl. Jend. Sudirman No. 1, Jakarta", find<TextView>(R.id.textViewAddress).text.toString())
        val map = map()
        assertEquals(LatLng(-6.2088, 106.8456), map.markers.single().position)
        // The circle's radius is compared with a delta of 0, so it must be exactly 50.0.
        assertEquals(50.0, map.circles.single().radius, 0.0)
        assertEquals("Kantor Pusat", map.infoWindow!!.findViewById<TextView>(R.id.lblAttdInfoLocation).text.toString())
    }
}
