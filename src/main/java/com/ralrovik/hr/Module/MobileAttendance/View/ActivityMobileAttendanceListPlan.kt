/*
 * Shows a month's mobile attendance plans either for one day or for one week, and a segmented
 * control switches between the two views. onCreate builds the day strip and the week list for the
 * current month, waits briefly, fetches an access token and then loads today's plans; the month
 * picker rebuilds both strips for another month. Each load goes through getAttendancePerDays or
 * getAttendancePerWeeks, which set flag (0 for day, 1 for week) and curDay or
 * curWeekStart/curWeekEnd before getAttendance posts the date range. Its callbacks read flag and
 * curDay to pick which list to fill and whether the add and scan buttons appear.
 */
package com.ralrovik.hr.Module.MobileAttendance.View

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralrovik.hr.R
import com.ralrovik.hr.Business.GlobalFunctions
import com.ralrovik.hr.Module.Attendance.Adapter.AttendanceDaysAdapter
import com.ralrovik.hr.Module.Attendance.Adapter.AttendanceWeekAdapter
import com.ralrovik.hr.Module.Attendance.Model.AttendanceDays
import com.ralrovik.hr.Module.Attendance.Model.AttendanceWeek
import com.ralrovik.hr.Module.Home.View.ActivityMain
import com.ralrovik.hr.Module.MobileAttendance.Adapter.AttendancePlanAdapter
import com.ralrovik.hr.Module.MobileAttendance.Adapter.AttendancePlanWeekAdapter
import com.ralrovik.hr.Module.MobileAttendance.Model.AttendancePlanModel
import com.ralrovik.hr.Module.MobileAttendance.Model.planningdata
import com.ralrovik.hr.Module.MobileAttendance.Service.AttendanceNetworking
import com.ralrovik.hr.Module.MobileAttendance.Service.AttendanceNetworkingCallback
import com.google.gson.Gson
import com.whiteelephant.monthpicker.MonthPickerDialog

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import libs.mjn.prettydialog.PrettyDialog
import libs.mjn.prettydialog.PrettyDialogCallback

import org.jetbrains.anko.doAsync
import org.json.JSONArray
import org.json.JSONObject

import segmented_control.widget.custom.android.com.segmentedcontrol.SegmentedControl
import segmented_control.widget.custom.android.com.segmentedcontrol.item_row_column.SegmentViewHolder
import segmented_control.widget.custom.android.com.segmentedcontrol.listeners.OnSegmentSelectRequestListener

class ActivityMobileAttendanceListPlan : AppCompatActivity() {

    /**
     * Truncated to midnight in onCreate so getAttendance's callbacks can compare it with curDay,
     * which getAttendancePerDays truncates the same way.
     */
    val today = Calendar.getInstance()
    /**
     * Day, 0-based Calendar month and year currently shown. The month picker overwrites bulan and
     * tahun, and setOfWeek reads them directly when it builds dates.
     */
    var tanggal = 0
    var bulan = 0
    var tahun = 0
    var listOfDays: ArrayList<AttendanceDays> = ArrayList()
    var adapterDays: AttendanceDaysAdapter? = null
    var adapterWeeks: AttendanceWeekAdapter? = null
    var userFormStatus = "Tidak dapat menghubungi server, mohon mencoba beberapa saat lagi!"
    /**
     * Range of the last load, handed to ActivityMobileAttendanceAddPlan when the add button is
     * tapped.
     */
    var startDate = ""
    var endDate = ""
    /**
     * Every date string sent to the server or kept in startDate, endDate, curWeekStart and
     * curWeekEnd uses this pattern; the English locale keeps the three-letter month independent of
     * the device language.
     */
    var dateFormat = SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH)
    /**
     * Day shown in the day view. Only getAttendancePerDays changes it, so in the week view it
     * keeps the last day loaded.
     */
    var curDay = Calendar.getInstance()
    /**
     * Formatted once when the activity object is created, so it stays the creation date even after
     * curDay changes; switching back to the day view always loads this date.
     */
    val parseCurDay : String = SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(curDay.time)
    /**
     * Range of the selected week, written by setOfWeek for the active week and by
     * getAttendancePerWeeks.
     */
    var curWeekStart = ""
    var curWeekEnd = ""
    /**
     * false means the day view and true the week view; the segmented control's listener flips it.
     */
    var filterStatus = false
    /**
     * Mode of the latest request: 0 from getAttendancePerDays, 1 from getAttendancePerWeeks. The
     * network callbacks read it to choose which list and panel to update.
     */
    var flag = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_attendance_list_plan)

        supportActionBar!!.title = "Mobile Attendance Planning"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        findViewById<SegmentedControl>(R.id.segmentedFilter).setSelectedSegment(0)

        // Panel visibility follows filterStatus, which is false on a fresh activity, so the day
        // content starts visible.
        if (filterStatus) {
            findViewById<RecyclerView>(R.id.recyclerViewAttendanceWeek2).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.linearLayoutContentDays).visibility = View.GONE
        } else {
            findViewById<RecyclerView>(R.id.recyclerViewAttendanceWeek2).visibility = View.GONE
            findViewById<LinearLayout>(R.id.linearLayoutContentDays).visibility = View.VISIBLE
        }

        // Zeroing the time lets today equal a curDay parsed from a date-only string.
        today[Calendar.HOUR_OF_DAY] = 0
        today[Calendar.MINUTE] = 0
        today[Calendar.SECOND] = 0
        today[Calendar.MILLISECOND] = 0

        bulan = today[Calendar.MONTH]
        tahun = today[Calendar.YEAR]
        tanggal = today[Calendar.DATE]
        var monthName = selectMonth(bulan)
        findViewById<TextView>(R.id.textViewMonthYears).text = "$monthName $tahun"

        // A separate Calendar keeps the current instant; its DATE field is overwritten while the
        // strip is built, so currentDay is read before the loop.
        val mycal =
            Calendar.getInstance()
        val daysInMonth = mycal.getActualMaximum(Calendar.DAY_OF_MONTH)

        val currentDay =
            mycal.get(Calendar.DATE)

        // Start and end are the same day, so the first load covers today only.
        startDate = dateFormat.format(mycal.time)
        endDate = dateFormat.format(mycal.time)

        // One entry per day of the month, e.g. 30 entries for a 30-day month; only today's entry
        // is marked selected.
        for (i in 1..daysInMonth) {
            mycal[Calendar.DATE] = i
            if (i == currentDay) {
                listOfDays.add(
                    AttendanceDays(
                        i,
                        mycal[Calendar.DAY_OF_WEEK],
                        checkNameDays(mycal[Calendar.DAY_OF_WEEK]),
                        true,
                        tahun,
                        bulan
                    )
                )
            } else {
                listOfDays.add(
                    AttendanceDays(
                        i,
                        mycal[Calendar.DAY_OF_WEEK],
                        checkNameDays(mycal[Calendar.DAY_OF_WEEK]),
                        false,
                        tahun,
                        bulan
                    )
                )
            }
        }

        adapterDays = AttendanceDaysAdapter(listOfDays, "plan", this)
        val manager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.recyclerViewDaysOfWeek).run {
            layoutManager = manager
            adapter = adapterDays
        }

        // Positions are 0-based, so day 15 sits at position 14.
        findViewById<RecyclerView>(R.id.recyclerViewDaysOfWeek).smoothScrollToPosition(currentDay - 1)

        // setFilterWeek also fills curWeekStart and curWeekEnd, which the segmented listener set
        // up next needs when the week view is first chosen.
        setFilterWeek(tahun, bulan)
        setSegmentedFilter()

        // The first load waits 2000 ms, with unused ticks every 500 ms, then asks for an access
        // token. Only on success is the day range loaded; otherwise the warning dialog ends the
        // activity when dismissed.
        object : CountDownTimer(2000, 500) {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() {
                AttendanceNetworking.getAccessToken {
                    if (it) {
                        getAttendancePerDays(startDate, endDate)
                    } else
                        showWarning("")
                }
            }
        }.start()

        setFilter()

        findViewById<ImageView>(R.id.btnAddEvent)
            .setOnClickListener {
                // The add screen receives the range of the last load, which in the day view is a
                // single day.
                val toAddPlan = Intent(this, ActivityMobileAttendanceAddPlan::class.java)
                toAddPlan.putExtra("startDate", startDate)
                toAddPlan.putExtra("endDate", endDate)
                startActivity(toAddPlan)
            }

        findViewById<ImageView>(R.id.btnScanPlan)
            .setOnClickListener {
                val toScan = Intent(this,ActivityMobileAttendance::class.java)
                startActivity(toScan)
            }
    }

    /**
     * Tapping OK dismisses the dialog and finishes the activity, so every message shown here
     * leaves the screen; touching outside does not close it.
     */
    fun showWarning(s : String) {
        val pDialog = PrettyDialog(this)
        pDialog.setCanceledOnTouchOutside(false)
        pDialog.setTitle("Perhatian")
            .setIcon(R.drawable.pdlg_icon_info, R.color.colorOrange, null)
            .setMessage(s)
            .addButton("OK", R.color.pdlg_color_white, R.color.colorOrange, object :
                PrettyDialogCallback {
                override fun onClick() {
                    pDialog.dismiss()
                    finish()
                }
            })

        // No dialog is shown once the activity is finishing.
        if (!isFinishing) pDialog.show()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // Up goes through onBackPressed, so it opens ActivityMain rather than just popping this
        // screen.
        if (id == android.R.id.home) {
            onBackPressed()
        } else if (id == R.id.attdBtnHistory) {
            val toHistory = Intent(this, ActivityHistoryMobileAttendance::class.java)
            toHistory.putExtra("fromScan", false)
            startActivity(toHistory)
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Back always starts ActivityMain and finishes this activity instead of returning to whatever
     * was below it.
     */
    override fun onBackPressed() {
        val intent = Intent(this, ActivityMain::class.java)
        startActivity(intent)
        finish()
    }

    /**
     * Rebuilds the week strip for the given month with a new adapter and scrolls to the week
     * setOfWeek marked selected.
     */
    private fun setFilterWeek(years: Int, month: Int) {
        val listOfWeeks = setOfWeek(years, month)
        adapterWeeks = AttendanceWeekAdapter(listOfWeeks, "plan", this)
        val manager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.recyclerViewWeeksOfMonth).run {
            layoutManager = manager
            adapter = adapterWeeks
        }

        // setOfWeek marks at most one week selected, so at most one scroll is requested.
        for (i in 0 until listOfWeeks.size) {
            if (listOfWeeks[i].selected) {
                findViewById<RecyclerView>(R.id.recyclerViewWeeksOfMonth).smoothScrollToPosition(i)
            }

        }

        findViewById<RecyclerView>(R.id.recyclerViewWeeksOfMonth).adapter?.notifyDataSetChanged()
    }

    /**
     * Groups the month's days into weeks that start on Monday and marks the active one selected.
     * As a side effect, setActiveWeekRange stores that week's first and last dates in curWeekStart
     * and curWeekEnd.
     */
    private fun setOfWeek(year: Int, month: Int): ArrayList<AttendanceWeek.WeekOfMonth> {
        var weekOfDays = ArrayList<AttendanceWeek.DaysOfWeek>()
        val listDays = ArrayList<AttendanceWeek.DaysOfWeek>()
        val listWeeks = ArrayList<AttendanceWeek.WeekOfMonth>()
        val currentYear = Calendar.getInstance().get(Calendar.YEAR)
        val currentMonth = Calendar.getInstance().get(Calendar.MONTH)
        val calendar: Calendar = Calendar.getInstance()

        // With Monday as the first day, WEEK_OF_MONTH changes between Sunday and Monday.
        calendar.firstDayOfWeek = Calendar.MONDAY
        calendar[Calendar.YEAR] = year
        calendar[Calendar.MONTH] = month


        // Week 1 is selected for any month other than the current one. For the current month,
        // calendar still holds today's day, so WEEK_OF_MONTH gives today's week.
        var activeWeek = 1

        if (month == currentMonth && currentYear == year)
            activeWeek = calendar.get(Calendar.WEEK_OF_MONTH)

        // Setting day 1 keeps the date inside the chosen month even when today's day number is
        // past that month's end, so the maximum is the chosen month's length.
        calendar[Calendar.DAY_OF_MONTH] = 1
        val maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)

        // Records each day with its week number; the date is set from tahun and bulan, which equal
        // year and month at both call sites.
        for (i in 1 until maxDay + 1) {
            calendar[tahun, bulan] = i
            val weekOfMonth = calendar.get(Calendar.WEEK_OF_MONTH)
            listDays.add(AttendanceWeek.DaysOfWeek(calendar.time, weekOfMonth))
        }

        var startWeek = 1

        // Days arrive in date order, so a change in week number closes the collected week and
        // starts the next, and startWeek rises by one each time. For a 31-day month whose day 1 is
        // a Wednesday in week 1, days 1-5 form Week 1, 6-12 Week 2, 13-19 Week 3, 20-26 Week 4 and
        // 27-31 Week 5. If today is the 15th of that month, Week 3 is selected and its range is
        // days 13 to 19.
        for ((index, _) in listDays.withIndex()) {
            if (index < listDays.size) {
                if (listDays[index].week == startWeek) {
                    weekOfDays.add(
                        AttendanceWeek.DaysOfWeek(
                            listDays[index].dateOfWeek,
                            listDays[index].week
                        )
                    )
                } else {
                    if (weekOfDays.size > 0) {
                        if (startWeek == activeWeek) {
                            listWeeks.add(
                                AttendanceWeek.WeekOfMonth("Week $startWeek", startWeek, true, weekOfDays)
                            )
                            setActiveWeekRange(weekOfDays)
                        } else {
                            listWeeks.add(
                                AttendanceWeek.WeekOfMonth("Week $startWeek", startWeek, false, weekOfDays)
                            )
                        }


                        // A fresh list is started for the next week and seeded with the day that
                        // began it.
                        startWeek++
                        weekOfDays = ArrayList()
                        weekOfDays.add(
                            AttendanceWeek.DaysOfWeek(
                                listDays[index].dateOfWeek,
                                listDays[index].week
                            )
                        )
                    }
                }
            }
        }

        // The loop only closes a week when the next one begins, so the last week is added here.
        if (startWeek == activeWeek) {
            listWeeks.add(AttendanceWeek.WeekOfMonth("Week $startWeek", startWeek, true, weekOfDays))
            setActiveWeekRange(weekOfDays)
        } else {
            listWeeks.add(AttendanceWeek.WeekOfMonth("Week $startWeek", startWeek, false, weekOfDays))

        }

        return listWeeks
    }

    /**
     * Expects a non-empty list; its first and last days give the week's range in dateFormat.
     */
    private fun setActiveWeekRange(days: ArrayList<AttendanceWeek.DaysOfWeek>) {
        curWeekStart = dateFormat.format(days.first().dateOfWeek)
        curWeekEnd = dateFormat.format(days.last().dateOfWeek)
    }

    /**
     * The listener ignores which segment was tapped and toggles views based on filterStatus. It
     * returns true so the control accepts the selection.
     */
    private fun setSegmentedFilter() {
        findViewById<SegmentedControl>(R.id.segmentedFilter)
            .setOnSegmentSelectRequestListener(object : OnSegmentSelectRequestListener {
                override fun onSegmentSelectRequest(segmentViewHolder: SegmentViewHolder): Boolean {
                    if (!filterStatus) {
                        // Both buttons stay hidden until the load's callback decides whether to
                        // show them.
                        findViewById<ImageView>(R.id.btnAddEvent).visibility = View.GONE
                        findViewById<ImageView>(R.id.btnScanPlan).visibility = View.GONE
                        // curWeekStart and curWeekEnd hold the week marked selected by setOfWeek,
                        // or the last week range passed to getAttendancePerWeeks.
                        getAttendancePerWeeks(curWeekStart, curWeekEnd)
                        findViewById<RecyclerView>(R.id.recyclerViewWeeksOfMonth).visibility =
                            View.VISIBLE
                        findViewById<RecyclerView>(R.id.recyclerViewDaysOfWeek).visibility =
                            View.GONE
                        filterStatus = true


                        findViewById<RecyclerView>(R.id.recyclerViewAttendanceWeek2).visibility =
                            View.VISIBLE
                        findViewById<LinearLayout>(R.id.linearLayoutContentDays).visibility =
                            View.GONE
                    } else {
                        findViewById<ImageView>(R.id.btnAddEvent).visibility = View.GONE
                        findViewById<ImageView>(R.id.btnScanPlan).visibility = View.GONE
                        // The day view reloads the creation date held in parseCurDay, not the day
                        // last shown.
                        getAttendancePerDays(parseCurDay, parseCurDay)
                        findViewById<RecyclerView>(R.id.recyclerViewWeeksOfMonth).visibility =
                            View.GONE
                        findViewById<RecyclerView>(R.id.recyclerViewDaysOfWeek).visibility =
                            View.VISIBLE
                        filterStatus = false

                        findViewById<RecyclerView>(R.id.recyclerViewAttendanceWeek2).visibility =
                            View.GONE
                        findViewById<LinearLayout>(R.id.linearLayoutContentDays).visibility =
                            View.VISIBLE
                    }
                    return true
                }

            })
    }

    /**
     * Loads one range in day mode. curDay is parsed from start and truncated to midnight so the
     * callbacks can compare it with today, and flag is set to 0 before the request so the callback
     * renders the day list.
     */
    @SuppressLint("SimpleDateFormat")
    fun getAttendancePerDays(start: String, end: String) {
        findViewById<ImageView>(R.id.btnAddEvent).visibility = View.GONE
        findViewById<ImageView>(R.id.btnScanPlan).visibility = View.GONE

        curDay.time = SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).parse(start)

        this.curDay[Calendar.HOUR_OF_DAY] = 0
        this.curDay[Calendar.MINUTE] = 0
        this.curDay[Calendar.SECOND] = 0
        this.curDay[Calendar.MILLISECOND] = 0

        Log.d("today: ", this.today.timeInMillis.toString())
        Log.d("curDay: ", this.curDay.timeInMillis.toString())

        flag = 0

        // When offline, nothing is fetched and startDate and endDate keep their previous values.
        if (GlobalFunctions().checkInternetConnection(this)) {
            findViewById<ProgressBar>(R.id.progressBarAttendance).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.linearLayoutStatusData).visibility = View.GONE
            // The request runs on a background thread; startDate and endDate are updated right
            // after it is dispatched, not when it completes.
            doAsync {
                getAttendance(start, end)
            }
            startDate = start
            endDate = end
        } else {
            GlobalFunctions().showInternetError(this)
        }
    }

    /**
     * Week counterpart of getAttendancePerDays. It records the range as the selected week and sets
     * flag to 1, but leaves curDay unchanged, so the callbacks' button checks still use the last
     * day loaded.
     */
    fun getAttendancePerWeeks(start: String, end: String) {
        findViewById<ImageView>(R.id.btnAddEvent).visibility = View.GONE
        findViewById<ImageView>(R.id.btnScanPlan).visibility = View.GONE

        curWeekStart = start
        curWeekEnd = end

        flag = 1

        var listAttendancePlan: ArrayList<planningdata>? = null
        if (GlobalFunctions().checkInternetConnection(this)) {
            findViewById<ProgressBar>(R.id.progressBarAttendance).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.linearLayoutStatusData).visibility = View.GONE
            doAsync {
                listAttendancePlan = getAttendance(start, end)
            }
            startDate = start
            endDate = end
        } else {
            GlobalFunctions().showInternetError(this)
        }
    }

    /**
     * Posts start and end as startDate and endDate to GET_ALL_DATA. An array reply is parsed into
     * planningdata and shown through setViewAdapter, an object reply is treated as no data, and a
     * failure shows the warning dialog, which closes the activity.
     */
    private fun getAttendance(start: String, end: String) : ArrayList<planningdata> {
        val params = ArrayList<Pair<String, String>>()
        val dataAttdPlan = ArrayList<planningdata>()
        params.addAll(arrayOf(Pair("startDate", start), Pair("endDate", end)))

        AttendanceNetworking.postArray(
            AttendanceNetworking.Endpoint.GET_ALL_DATA,
            params,
            object : AttendanceNetworkingCallback {
                @SuppressLint("WrongConstant")
                override fun onSuccessArray(payload: JSONArray) {
                    findViewById<ImageView>(R.id.btnAddEvent).visibility = View.GONE
                    findViewById<ImageView>(R.id.btnScanPlan).visibility = View.GONE

                    // The scan button appears only when the day view shows today. Both calendars
                    // are truncated to midnight, so equality means the same date.
                    if (curDay == today && flag == 0)
                        findViewById<ImageView>(R.id.btnScanPlan).visibility = View.VISIBLE

                    for (i in 0 until payload.length()) {
                        // Each element is turned back into a JSON string and mapped by Gson onto
                        // planningdata.
                        val plandata = Gson().fromJson(payload.get(i).toString(), planningdata::class.java)

                        dataAttdPlan.add(plandata)
                    }

                    setViewAdapter(dataAttdPlan)
                }

                @SuppressLint("WrongConstant")
                override fun onSuccess(payload: JSONObject) {
                    // before() is false for equal dates, so the add button appears for today and
                    // later days.
                    if (!curDay.before(today)) {
                        findViewById<ImageView>(R.id.btnAddEvent).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.btnScanPlan).visibility = View.GONE
                    }

                    // An object reply shows the empty-state panel, and flag picks which list it
                    // replaces.
                    if (flag == 0) {
                        findViewById<LinearLayout>(R.id.linearLayoutStatusData).visibility = View.VISIBLE
                        findViewById<RecyclerView>(R.id.recyclerViewAttendanceDays).visibility = View.GONE
                        findViewById<ProgressBar>(R.id.progressBarAttendance).visibility = View.GONE
                    } else {
                        findViewById<LinearLayout>(R.id.linearLayoutStatusData).visibility = View.VISIBLE
                        findViewById<RecyclerView>(R.id.recyclerViewAttendanceWeek2).visibility = View.GONE
                        findViewById<ProgressBar>(R.id.progressBarAttendance).visibility = View.GONE
                    }
                }

                @SuppressLint("WrongConstant")
                override fun onFailure(error: String) {
                    Log.d("Errornya: ", error)

                    showWarning(error)
                }

            })

        // The returned list is the same one that onSuccessArray fills.
        return dataAttdPlan
    }

    /**
     * Renders fetched plans for the current mode: flag 0 fills the day list, and any other value
     * fills the week list.
     */
    private fun setViewAdapter(listAttendancePlan: ArrayList<planningdata>) {
        if (flag == 0) {
            findViewById<LinearLayout>(R.id.linearLayoutStatusData).visibility = View.GONE
            findViewById<RecyclerView>(R.id.recyclerViewAttendanceWeek2).visibility = View.GONE
            findViewById<RecyclerView>(R.id.recyclerViewAttendanceDays).visibility = View.VISIBLE

            // Plans for today or later get adapter mode 1, and past days get 0.
            val statusAdd = !curDay.before(today)

            val manager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            val adapter = AttendancePlanAdapter(listAttendancePlan, this, if (statusAdd) 1 else 0 )

            findViewById<RecyclerView>(R.id.recyclerViewAttendanceDays).run {
                layoutManager = manager
                this.adapter = adapter
            }

        } else {
            findViewById<LinearLayout>(R.id.linearLayoutStatusData).visibility = View.GONE
            findViewById<RecyclerView>(R.id.recyclerViewAttendanceWeek2).visibility = View.VISIBLE

            // The week adapter takes AttendancePlanModel, so each planningdata is reduced to
            // event_desc, title_in, title_out, scan_in_plan and scan_out_plan.
            var dataArrayPlan = ArrayList<AttendancePlanModel>()

            for (i in 0 until listAttendancePlan.size) {
                val event_desc = listAttendancePlan[i].event_desc
                val title_in = listAttendancePlan[i].title_in
                val title_out = listAttendancePlan[i].title_out
                val scan_in_plan = listAttendancePlan[i].scan_in_plan
                val scan_out_plan = listAttendancePlan[i].scan_out_plan
                dataArrayPlan.add(AttendancePlanModel(event_desc, title_in, title_out, scan_in_plan, scan_out_plan))
            }

            val manager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            val adapter = AttendancePlanWeekAdapter(dataArrayPlan, this)

            findViewById<RecyclerView>(R.id.recyclerViewAttendanceWeek2).run {
                layoutManager = manager
                this.adapter = adapter
            }
        }
        // The progress bar is hidden in both modes.
        findViewById<ProgressBar>(R.id.progressBarAttendance).visibility = View.GONE
    }

    /**
     * Tapping the filter row opens the month picker.
     */
    private fun setFilter() {
        findViewById<LinearLayout>(R.id.linearLayoutFilter)
            .setOnClickListener {
                createDialogFilter()
            }
    }

    /**
     * Choosing a month rebuilds the day strip with day 1 selected, rebuilds the week list, and
     * loads day 1, or the selected week in the week view. The picker spans ten years on either
     * side of tahun.
     */
    private fun createDialogFilter() {
        val builder = MonthPickerDialog.Builder(
            this,
            MonthPickerDialog.OnDateSetListener { selectedMonth, selectedYear ->
                this.tahun = selectedYear
                // tahun and bulan are set first, and everything below in this listener reads those
                // fields.
                this.bulan = selectedMonth
                val selectedMonth = selectMonth(bulan)
                findViewById<TextView>(R.id.textViewMonthYears).text = "$selectedMonth $tahun"
                val mycal =
                    Calendar.getInstance()

                mycal[Calendar.YEAR] = tahun
                mycal[Calendar.MONTH] = bulan
                // Day 1 is set together with the year and month so the calendar resolves inside
                // the chosen month even when today's day number is past its end.
                mycal[Calendar.DAY_OF_MONTH] = 1
                // Get Last Day of a Month
                val daysInMonth: Int = mycal.getActualMaximum(Calendar.DAY_OF_MONTH)

                // listOfDays is cleared and refilled in place and the existing adapter is
                // notified, instead of building a new adapter as onCreate does.
                listOfDays.clear()
                for (i in 1..daysInMonth) {
                    mycal[Calendar.DAY_OF_MONTH] = i
                    // Only day 1 is marked selected, matching the day loaded at the end.
                    if (i > 1) {
                        listOfDays.add(
                            AttendanceDays(
                                i,
                                mycal[Calendar.DAY_OF_WEEK],
                                checkNameDays(mycal[Calendar.DAY_OF_WEEK]),
                                false,
                                tahun,
                                bulan
                            )
                        )
                    } else {
                        listOfDays.add(
                            AttendanceDays(
                                i,
                                mycal[Calendar.DAY_OF_WEEK],
                                checkNameDays(mycal[Calendar.DAY_OF_WEEK]),
                                true,
                                tahun,
                                bulan
                            )
                        )
                    }

                }

                findViewById<TextView>(R.id.textViewMonthYears).text = "$selectedMonth $tahun"
                findViewById<RecyclerView>(R.id.recyclerViewDaysOfWeek).adapter?.notifyDataSetChanged()
                findViewById<RecyclerView>(R.id.recyclerViewDaysOfWeek).smoothScrollToPosition(0)

                // calendar holds day 1 of the chosen month and supplies the single-day range
                // loaded below.
                val calendar =
                    Calendar.getInstance()
                calendar[Calendar.YEAR] = tahun
                calendar[Calendar.MONTH] = bulan
                calendar[Calendar.DAY_OF_MONTH] = 1

                findViewById<ImageView>(R.id.btnAddEvent).visibility = View.GONE
                findViewById<ImageView>(R.id.btnScanPlan).visibility = View.GONE

                findViewById<LinearLayout>(R.id.linearLayoutStatusData).visibility = View.GONE
                findViewById<RecyclerView>(R.id.recyclerViewAttendanceDays).visibility = View.GONE

                // The month's first day is both the start and the end of the range, so only that
                // day is loaded. In the week view the selected week is loaded instead.
                setFilterWeek(tahun, bulan)
                // setFilterWeek runs first because setOfWeek rewrites curWeekStart and curWeekEnd
                // for the new month. That is week 1, unless the new month is the current one, in
                // which case today's week is used.
                if (filterStatus) getAttendancePerWeeks(curWeekStart, curWeekEnd)
                else getAttendancePerDays(dateFormat.format(calendar.time), dateFormat.format(calendar.time))
            })
            .setActivatedMonth(Calendar.MARCH)
            .setActivatedMonth(bulan)
            .setMinYear(tahun - 10)
            .setActivatedYear(tahun)
            .setMaxYear(tahun + 10)
            .setMinMonth(Calendar.JANUARY)
            .setMaxMonth(Calendar.DECEMBER)
            .setTitle("Pilih Bulan dan Tahun")
            .setMonthRange(
                Calendar.JANUARY,
                Calendar.DECEMBER
            )
            .setOnMonthChangedListener { selectedMonth -> }
            .setOnYearChangedListener { selectedYear -> }
        builder.build().show()
    }


    /**
     * Returning true displays the inflated menu, whose items are handled in onOptionsItemSelected.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_attd_history, menu)
        return true
    }

    /**
     * Maps Calendar.DAY_OF_WEEK values, 1 for Sunday through 7 for Saturday, to short day labels;
     * any other value gives an empty string.
     */
    private fun checkNameDays(daysOfWeek: Int): String {
        var days = ""
        days = when (daysOfWeek) {
            1 -> "Min"
            2 -> "Sen"
            3 -> "Sel"
            4 -> "Rab"
            5 -> "Kam"
            6 -> "Jum"
            7 -> "Sab"
            else -> ""
        }

        return days
    }

    /**
     * Maps the 0-based Calendar.MONTH value to the name shown in the header, e.g. 2 gives Maret;
     * values outside 0 to 11 give an empty string.
     */
    private fun selectMonth(monthNumber: Int): String {
        var rsltMonth = ""
        rsltMonth = when (monthNumber) {
            0 -> "Januari"
            1 -> "Februari"
            2 -> "Maret"
            3 -> "April"
            4 -> "Mei"
            5 -> "Juni"
            6 -> "Juli"
            7 -> "Agustus"
            8 -> "September"
            9 -> "Oktober"
            10 -> "November"
            11 -> "Desember"
            else -> ""
        }

        return rsltMonth
    }
}
