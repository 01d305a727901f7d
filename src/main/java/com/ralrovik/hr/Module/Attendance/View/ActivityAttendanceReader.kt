/*
 * Shows attendance records from the reader for one day or one week of a chosen month. onCreate
 * builds the current month's day strip with today selected and the week strip, then loads today's
 * records. Picking a month in the dialog rebuilds both strips for that month and loads its first
 * day. The segmented control only swaps between the day layout and the week layout, tracked by
 * filterStatus. Both loaders fetch on a background thread, touch views only inside uiThread, and
 * on any exception ask the user to log in again.
 */
package com.ralrovik.hr.Module.Attendance.View

import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralrovik.hr.Business.GlobalFunctions
import com.ralrovik.hr.Module.Attendance.Adapter.AttendanceContentAdapter
import com.ralrovik.hr.Module.Attendance.Adapter.AttendanceDaysAdapter
import com.ralrovik.hr.Module.Attendance.Adapter.AttendanceInOutAdapter
import com.ralrovik.hr.Module.Attendance.Adapter.AttendanceWeekAdapter
import com.ralrovik.hr.Module.Attendance.Model.AttendanceContentModel
import com.ralrovik.hr.Module.Attendance.Model.AttendanceDays
import com.ralrovik.hr.Module.Attendance.Model.AttendanceWeek
import com.ralrovik.hr.Module.Attendance.Service.AttendanceHelper
import com.ralrovik.hr.R
import com.whiteelephant.monthpicker.MonthPickerDialog

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

import segmented_control.widget.custom.android.com.segmentedcontrol.SegmentedControl

class ActivityAttendanceReader : AppCompatActivity() {

    /**
     * Selected month, 0-based as in Calendar.MONTH (0 is January), so it goes straight into
     * selectMonth and Calendar.set; the month picker writes it back.
     */
    var bulan : Int = 0
    /**
     * Selected four-digit year; together with bulan it is what setFilterWeek and setOfWeek build
     * weeks from.
     */
    var tahun : Int = 0
    var tanggal : Int = 0
    /**
     * Captured once when the activity object is created and never refreshed.
     */
    val today = Calendar.getInstance()
    var adapterWeeks: AttendanceWeekAdapter? = null
    var adapterDays: AttendanceDaysAdapter? = null
    /**
     * false shows the day layout (linearLayoutContentDays), true the week list; every segment
     * request flips it.
     */
    var filterStatus = false

    /**
     * Initial query range; onCreate sets both to the same moment, so the first load covers a
     * single day.
     */
    var startDate = ""
    var endDate = ""

    /**
     * Output is the day, the English three-letter month abbreviation and the four-digit year
     * joined by hyphens; Locale.ENGLISH keeps the month text the same whatever the device
     * language.
     */
    var dateFormat = SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH)

    /**
     * Backs adapterDays directly: createDialogFilter clears and refills this same instance so
     * notifyDataSetChanged on the existing adapter shows the new month. Assigning a new list here
     * would leave the adapter on the old one.
     */
    var listOfDays: ArrayList<AttendanceDays> = arrayListOf()

    /**
     * The Up arrow behaves like Back; the event is still handed to super afterwards.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_attendance_reader)
        // The !! means the activity theme must supply an action bar, otherwise onCreate throws.
        supportActionBar!!.setTitle("Attendance Data From Reader")
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        val segmentedControl = findViewById<SegmentedControl>(R.id.segmentedFilter)
        // Segment 0 is selected to match filterStatus starting as false.
        segmentedControl.setSelectedSegment(0)

        if (filterStatus) {
            findViewById<RecyclerView>(R.id.recyclerViewAttendanceWeek).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.linearLayoutContentDays).visibility = View.GONE
        } else {
            findViewById<RecyclerView>(R.id.recyclerViewAttendanceWeek).visibility = View.GONE
            findViewById<LinearLayout>(R.id.linearLayoutContentDays).visibility = View.VISIBLE
        }

        val monthSelected = today[Calendar.MONTH]

        bulan = today.get(Calendar.MONTH)
        tahun = today.get(Calendar.YEAR)
        tanggal = today.get(Calendar.DAY_OF_MONTH)

        val formattedMonth = selectMonth(monthSelected)

        findViewById<TextView>(R.id.textViewMonthYears).text = "$formattedMonth $tahun"

        // A separate calendar is walked through the month below. startDate, endDate and
        // todayDayOfMonth are read from it first because the loop overwrites its day of month.
        val tempToday = Calendar.getInstance()

        val maxDays = tempToday.getActualMaximum(Calendar.DAY_OF_MONTH)

        val todayDayOfMonth = tempToday.get(Calendar.DAY_OF_MONTH)

        startDate = dateFormat.format(tempToday.time)
        endDate = dateFormat.format(tempToday.time)

        // One entry per day of the current month, flagged selected only for today. For a 30-day
        // month with today the 12th, 30 entries are made and only index 11 is selected.
        for(n in 1..maxDays ) {

            tempToday.set(Calendar.DAY_OF_MONTH, n)

            if(n == todayDayOfMonth) {
                var item = AttendanceDays(n, tempToday[Calendar.DAY_OF_WEEK], checkNameDays(tempToday[Calendar.DAY_OF_WEEK]), true, tahun, bulan)

                listOfDays.add(item)
            } else {
                var item = AttendanceDays(n, tempToday[Calendar.DAY_OF_WEEK], checkNameDays(tempToday[Calendar.DAY_OF_WEEK]), false, tahun, bulan)

                listOfDays.add(item)
            }
        }

        adapterDays = AttendanceDaysAdapter(listOfDays, "reader", this)

        var mLayoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        val recyclerViewForDays = findViewById<RecyclerView>(R.id.recyclerViewDaysOfWeek)

        recyclerViewForDays.layoutManager = mLayoutManager
        recyclerViewForDays.adapter = adapterDays

        // Day n sits at index n - 1.
        recyclerViewForDays.smoothScrollToPosition(todayDayOfMonth - 1)

        // Because tahun and bulan are the current values here, setOfWeek marks today's week as
        // selected.
        setFilterWeek(tahun, bulan)

        setSegmentedFilter()

        // Loads records for today only, since both dates were formatted from the same moment.
        getAttendancePerDays(startDate, endDate)

        setFilter()

        // Records that the reader screen was viewed, once setup is complete.
        GlobalFunctions().addLogActivity("View", "Lihat Attendance Reader", "Attendance Reader")
    }

    /**
     * Builds a new adapter each call, so after a month change the week strip is replaced entirely
     * rather than updated.
     */
    private fun setFilterWeek(x: Int, y: Int) {

        val dataWeek = setOfWeek(x, y)

        adapterWeeks = AttendanceWeekAdapter(dataWeek, "reader", this)

        var mLayoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerViewWeeksOfMonth)

        recyclerView.layoutManager = mLayoutManager
        recyclerView.adapter = adapterWeeks

        val sizeOfWeek = dataWeek.size

        // Scrolls the strip to whichever week setOfWeek flagged as selected.
        for(i in 0 until sizeOfWeek) {
            if(dataWeek[i].selected!!) {
                findViewById<RecyclerView>(R.id.recyclerViewWeeksOfMonth).smoothScrollToPosition(i)
            }
        }

        findViewById<RecyclerView>(R.id.recyclerViewWeeksOfMonth).adapter?.notifyDataSetChanged()

    }

    private fun setSegmentedFilter() {
        val segmentedControl = findViewById<SegmentedControl>(R.id.segmentedFilter)
        // The requested segment is ignored: each request flips filterStatus and swaps both the
        // strip (weeks or days) and the content area, so the two layouts alternate whichever
        // segment is tapped.
        segmentedControl.setOnSegmentSelectRequestListener { _ ->

            if (!filterStatus) {
                findViewById<RecyclerView>(R.id.recyclerViewWeeksOfMonth).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.recyclerViewDaysOfWeek).visibility = View.GONE
                filterStatus = true

                findViewById<RecyclerView>(R.id.recyclerViewAttendanceWeek).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.linearLayoutContentDays).visibility = View.GONE
            } else {
                findViewById<RecyclerView>(R.id.recyclerViewWeeksOfMonth).visibility = View.GONE
                findViewById<RecyclerView>(R.id.recyclerViewDaysOfWeek).visibility = View.VISIBLE
                filterStatus = false

                findViewById<RecyclerView>(R.id.recyclerViewAttendanceWeek).visibility = View.GONE
                findViewById<LinearLayout>(R.id.linearLayoutContentDays).visibility = View.VISIBLE
            }

            true
        }
    }

    /**
     * Fetches records for the range and shows them as returned, through AttendanceContentAdapter
     * in recyclerViewAttendanceWeek; a null or empty result shows the status layout instead.
     */
    fun getAttendancePerWeeks(startDate: String, endDate: String) {

        // Without a connection nothing is fetched and only the connection error is shown.
        if(GlobalFunctions().checkInternetConnection(this)) {
            findViewById<ProgressBar>(R.id.progressBarAttendance).visibility = View.VISIBLE

            doAsync {

                // Only getAttendance and the posting of work sit inside this try; the uiThread
                // blocks run later on the main thread, so exceptions thrown inside them are not
                // caught here.
                try {

                    var AttendanceDataResult = AttendanceHelper().getAttendance(startDate, endDate)

                    uiThread {
                        if (AttendanceDataResult != null && AttendanceDataResult!!.count() > 0) {
                            findViewById<LinearLayout>(R.id.linearLayoutStatusData).visibility = View.GONE
                            findViewById<RecyclerView>(R.id.recyclerViewAttendanceWeek).visibility = View.VISIBLE

                            var mLayoutManager = LinearLayoutManager(this@ActivityAttendanceReader, LinearLayoutManager.VERTICAL, false)
                            var adapterAttendance = AttendanceContentAdapter(AttendanceDataResult, this@ActivityAttendanceReader)

                            val recyclerView = findViewById<RecyclerView>(R.id.recyclerViewAttendanceWeek)

                            recyclerView.layoutManager = mLayoutManager
                            recyclerView.adapter = adapterAttendance
                        } else {
                            findViewById<LinearLayout>(R.id.linearLayoutStatusData).visibility = View.VISIBLE
                            findViewById<RecyclerView>(R.id.recyclerViewAttendanceWeek).visibility = View.GONE
                        }
                    }
                } catch (e: Exception) {
                    // Any failure of the fetch is handled as an expired session: a toast asks the
                    // user to log in again and the logout popup follows.
                    Log.e("Error", e.message ?: e.toString())

                    uiThread {
                        findViewById<ProgressBar>(R.id.progressBarAttendance).visibility = View.GONE

                        findViewById<RecyclerView>(R.id.recyclerViewAttendanceWeek).visibility = View.VISIBLE

                        Toast.makeText(this@ActivityAttendanceReader, "Login ulang untuk mendapatkan token baru untuk mengakses data ini", Toast.LENGTH_SHORT).show()
                        GlobalFunctions().showLogoutPopup(this@ActivityAttendanceReader)
                    }
                } finally {
                    // Hides the progress bar after both success and failure, since the success
                    // block does not hide it itself.
                    uiThread {
                        findViewById<ProgressBar>(R.id.progressBarAttendance).visibility = View.GONE
                    }
                }
            }
        } else {
            GlobalFunctions().showInternetError(this)
        }
    }

    /**
     * Same fetch as getAttendancePerWeeks, but the result is flattened into single in/out rows
     * shown in recyclerViewAttendanceDays.
     */
    fun getAttendancePerDays(startDate: String, endDate: String) {

        if(GlobalFunctions().checkInternetConnection(this)) {
            findViewById<ProgressBar>(R.id.progressBarAttendance).visibility = View.VISIBLE

            doAsync {

                try {

                    var AttendanceDataResult = AttendanceHelper().getAttendance(startDate, endDate)

                    uiThread {
                        if (AttendanceDataResult != null && AttendanceDataResult!!.count() > 0) {
                            findViewById<LinearLayout>(R.id.linearLayoutStatusData).visibility = View.GONE
                            findViewById<RecyclerView>(R.id.recyclerViewAttendanceDays).visibility = View.VISIBLE

                            var dataCombining: ArrayList<AttendanceContentModel.GetInOut> = arrayListOf()

                            // Merge check-ins (type 1) and check-outs (type 2) into one list
                            for(i in 0 until AttendanceDataResult.count()) {
                                // For each record all its check-ins are added before its
                                // check-outs, so a record with two ins and one out yields in, in,
                                // out, and records keep the order returned. Every record must have
                                // non-null timeIn and timeOut, because !! is applied here on the
                                // main thread, outside the try.
                                for(j in 0 until AttendanceDataResult[i].timeIn!!.count()) {
                                        dataCombining.add(AttendanceContentModel.GetInOut(AttendanceDataResult[i].timeIn!![j].idReader,AttendanceDataResult[i].timeIn!![j].dateIn, AttendanceDataResult[i].timeIn!![j].branch, 1))
                                }

                                for(j in 0 until AttendanceDataResult[i].timeOut!!.count()) {
                                    dataCombining.add(AttendanceContentModel.GetInOut(AttendanceDataResult[i].timeOut!![j].idReader,AttendanceDataResult[i].timeOut!![j].dateOut, AttendanceDataResult[i].timeOut!![j].branch, 2 ))
                                }
                            }

                            var mLayoutManager = LinearLayoutManager(this@ActivityAttendanceReader, LinearLayoutManager.VERTICAL, false)
                            var adapterAttendance = AttendanceInOutAdapter(dataCombining, this@ActivityAttendanceReader)

                            val recyclerView = findViewById<RecyclerView>(R.id.recyclerViewAttendanceDays)

                            recyclerView.layoutManager = mLayoutManager
                            recyclerView.adapter = adapterAttendance

                        } else {
                            findViewById<LinearLayout>(R.id.linearLayoutStatusData).visibility = View.VISIBLE
                            findViewById<RecyclerView>(R.id.recyclerViewAttendanceDays).visibility = View.GONE
                        }
                    }
                } catch (e: Exception) {
                    Log.e("Error", e.message ?: e.toString())

                    uiThread {
                        findViewById<ProgressBar>(R.id.progressBarAttendance).visibility = View.GONE
                        Toast.makeText(this@ActivityAttendanceReader, "Login ulang untuk mendapatkan token baru untuk mengakses data ini", Toast.LENGTH_SHORT).show()
                        GlobalFunctions().showLogoutPopup(this@ActivityAttendanceReader)
                    }
                } finally {
                    uiThread {
                        findViewById<ProgressBar>(R.id.progressBarAttendance).visibility = View.GONE
                    }
                }
            }
        } else {
            GlobalFunctions().showInternetError(this)
        }

    }

    /**
     * Tapping the filter row only opens the month picker; nothing changes until a month is chosen.
     */
    private fun setFilter() {
        findViewById<LinearLayout>(R.id.linearLayoutFilter).setOnClickListener {
            createDialogFilter()
        }
    }

    /**
     * On a pick the listener resets the screen to that month: day strip with day 1 selected, day
     * 1's records and a rebuilt week strip.
     */
    private fun createDialogFilter() {
        val builder = MonthPickerDialog.Builder(this,
            MonthPickerDialog.OnDateSetListener { selectedMonth, selectedYear ->

                // Set variabel global
                tahun = selectedYear
                bulan = selectedMonth

                // This local shadows the lambda parameter: the parameter holds the month number,
                // this value its name.
                val selectedMonth = selectMonth(bulan)

                findViewById<TextView>(R.id.textViewMonthYears).text = "$selectedMonth ${tahun.toString()}"

                val tempCalendar = Calendar.getInstance()
                // Day 1 is set with year and month so getActualMaximum measures the picked month
                // rather than a rollover, e.g. picking February while today is the 31st.
                tempCalendar.set(tahun, bulan,1)

                val maxDayForMonth = tempCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)

                // Clear previous data
                listOfDays.clear()

                for (i in 1..maxDayForMonth) {
                    tempCalendar.set(Calendar.DAY_OF_MONTH, i)
                    // Only day 1 is flagged selected, matching the day loaded below.
                    if(i > 1) {
                        var item = AttendanceDays(i, tempCalendar[Calendar.DAY_OF_WEEK],checkNameDays(tempCalendar[Calendar.DAY_OF_WEEK]), false, tahun, bulan)
                        listOfDays.add(item)
                    } else {
                        var item = AttendanceDays(i, tempCalendar[Calendar.DAY_OF_WEEK],checkNameDays(tempCalendar[Calendar.DAY_OF_WEEK]), true, tahun, bulan)
                        listOfDays.add(item)
                    }

                }

                findViewById<TextView>(R.id.textViewMonthYears).text = "$selectedMonth $tahun"

                with(findViewById<RecyclerView>(R.id.recyclerViewDaysOfWeek).adapter) {
                    this?.notifyDataSetChanged()
                }

                // Scrolls back to the start because day 1 is now the selected day.
                findViewById<RecyclerView>(R.id.recyclerViewDaysOfWeek).smoothScrollToPosition(0)

                val newTempCalendar = Calendar.getInstance()
                newTempCalendar.set(Calendar.YEAR, tahun)
                newTempCalendar.set(Calendar.MONTH, bulan)
                newTempCalendar.set(Calendar.DAY_OF_MONTH,1)

                // Fetches only day 1 of the picked month, using a freshly formatted date; the
                // startDate and endDate fields are left unchanged.
                getAttendancePerDays(dateFormat.format(newTempCalendar.time), dateFormat.format(newTempCalendar.time))

                // With the new tahun and bulan, week 1 is flagged unless the picked month is the
                // current one.
                setFilterWeek(tahun, bulan)

            }, tahun, bulan)

        builder.setActivatedMonth(Calendar.MARCH)
            .setActivatedMonth(bulan)
            .setMinYear(tahun - 10)
            .setActivatedYear(tahun)
            .setMaxYear(tahun + 10)
            .setMinMonth(Calendar.JANUARY)
            .setMaxMonth(Calendar.DECEMBER)
            .setTitle("Pilih Bulan dan Tahun")
            .setMonthRange(Calendar.JANUARY, Calendar.DECEMBER)
            .setOnMonthChangedListener(MonthPickerDialog.OnMonthChangedListener { selectedMonth ->

            })
            .setOnYearChangedListener(MonthPickerDialog.OnYearChangedListener { selectedYear ->

            })
            .build()
            .show()
    }

    /**
     * Splits the month into WeekOfMonth groups by Calendar.WEEK_OF_MONTH with weeks starting on
     * Monday. x is the year and y the 0-based month; the selected flag goes to today's week when
     * they equal the current month and year, otherwise to week 1.
     */
    private fun setOfWeek(x: Int, y: Int): ArrayList<AttendanceWeek.WeekOfMonth> {

        var daysOfWeeks = ArrayList<AttendanceWeek.DaysOfWeek>()
        var futureDaysOfWeek = ArrayList<AttendanceWeek.DaysOfWeek>()
        var weekOfMonth = ArrayList<AttendanceWeek.WeekOfMonth>()

        val myCalendar = Calendar.getInstance()

        myCalendar.setFirstDayOfWeek(Calendar.MONDAY)

        val currentYear = myCalendar[Calendar.YEAR]
        val currentMonth = myCalendar[Calendar.MONTH]
        val selectedWeek: Int

        // The day of month is still today's here, so in the current month the WEEK_OF_MONTH read
        // below is today's week.
        myCalendar.set(Calendar.YEAR, x)
        myCalendar.set( Calendar.MONTH, y)

        if((y == currentMonth) &&
                (currentYear == x)) {
            selectedWeek = myCalendar.get(Calendar.WEEK_OF_MONTH)
        } else {
            selectedWeek = 1
        }

        var dateOfWeek = 0

        // Moved to day 1 before getActualMaximum so the length measured belongs to month y.
        myCalendar.set(Calendar.DAY_OF_MONTH, 1)

        var maxDays = myCalendar.getActualMaximum(Calendar.DAY_OF_MONTH) + 1

        // Runs from day 1 to the month's last day, because maxDays is one more than that. The
        // calendar is set from the tahun and bulan fields, which both callers pass as x and y.
        for(i in 1..maxDays - 1) {
            myCalendar.set(tahun, bulan, i)

            dateOfWeek = myCalendar[Calendar.WEEK_OF_MONTH]
            futureDaysOfWeek.add(AttendanceWeek.DaysOfWeek(myCalendar.time, dateOfWeek))
        }

        var count = 1

        val countFutureDays = futureDaysOfWeek.size

        // Group the days of the month by their week number
        for(i in 0 until countFutureDays) {
            if(i < futureDaysOfWeek.size) {

                // A new group starts whenever a day's week number differs from count; the finished
                // group is stored and count goes up by one. Example: a month starting on a
                // Wednesday has days 1 to 5 in week 1, day 6 (Monday) is week 2, so Week 1 is
                // stored with five days and day 6 opens Week 2.
                var weekIndex = futureDaysOfWeek[i].week

                if (weekIndex == null ||
                    count != weekIndex) {
                    if(daysOfWeeks.size > 0) {
                        if(count == selectedWeek) {
                            weekOfMonth.add(AttendanceWeek.WeekOfMonth("Week ${count.toString()}", count, true, daysOfWeeks))
                        } else {
                            weekOfMonth.add(AttendanceWeek.WeekOfMonth("Week ${count.toString()}", count, false, daysOfWeeks))
                        }

                        count += 1
                        daysOfWeeks = ArrayList<AttendanceWeek.DaysOfWeek>()
                        daysOfWeeks.add(AttendanceWeek.DaysOfWeek(futureDaysOfWeek[i].dateOfWeek, futureDaysOfWeek[i].week))
                    }
                } else {
                    daysOfWeeks.add(AttendanceWeek.DaysOfWeek(futureDaysOfWeek[i].dateOfWeek, futureDaysOfWeek[i].week))
                }
            }
        }

        // The last group is never closed inside the loop, so it is stored here with the same
        // selected check.
        if(count == selectedWeek) {
            weekOfMonth.add(AttendanceWeek.WeekOfMonth("Week ${count.toString()}", count, true, daysOfWeeks))
        } else {
            weekOfMonth.add(AttendanceWeek.WeekOfMonth("Week ${count.toString()}", count, false, daysOfWeeks))
        }

        return weekOfMonth
    }

    /**
     * Maps Calendar.DAY_OF_WEEK (1 is Sunday through 7 Saturday) to short Indonesian day names;
     * any other value gives an empty string.
     */
    private fun checkNameDays(daysOfWeek: Int) : String {

        when(daysOfWeek) {
            2 -> return "Sen"
            3 -> return "Sel"
            4 -> return "Rab"
            5 -> return "Kam"
            6 -> return "Jum"
            7 -> return "Sab"
            1 -> return "Min"
            else -> return ""
        }
    }

    /**
     * Maps a 0-based Calendar.MONTH value to its Indonesian month name, so 0 gives Januari and 11
     * Desember; values outside 0 to 11 give an empty string.
     */
    private fun selectMonth(monthNumber: Int): String {
        when(monthNumber) {
            0 -> return "Januari"

            1 -> return "Februari"

            2 -> return "Maret"

            3 -> return "April"

            4 -> return "Mei"

            5 -> return "Juni"

            6 -> return "Juli"

            7 -> return "Agustus"

            8 -> return "September"

            9 -> return "Oktober"

            10 -> return "November"

            11 -> return "Desember"

            else -> return ""
        }
    }
}
