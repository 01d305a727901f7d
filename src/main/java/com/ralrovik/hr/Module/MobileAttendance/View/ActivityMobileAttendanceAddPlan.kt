/*
 * Collects one attendance plan (event title, date range, and scan-in and scan-out times and
 * locations) and hands it as JSON to ActivityMobileAttendanceReviewPlan. onCreate fills the date
 * fields from the launching intent. initLayout then parses the current field texts into four
 * Calendar objects, which the date and time picker listeners share and keep in order. Locations
 * are picked in ActivityMobileAttendanceSetMap, and map_inout records which side asked so that
 * onActivityResult fills the in or the out views. The Next button validates the form, calls
 * executeForm to build jsonString, and then starts the review screen.
 */
package com.ralrovik.hr.Module.MobileAttendance.View

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.TimePicker
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.ralrovik.hr.Module.Fasilitasi.View.Activity.ActivityFasilitasiForm
import com.ralrovik.hr.Module.MobileAttendance.Model.planningdata
import com.ralrovik.hr.R
import com.ralrovik.hr.settings
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Form state lives partly in views (names, addresses, times, dates) and partly in the fields
 * below, and executeForm reads both, so a change to either side must keep them in step.
 */
class ActivityMobileAttendanceAddPlan : AppCompatActivity() {

    var ceklis_in = 0 // 1 while the scan-in reader checkbox is checked
    var ceklis_out = 0 // 1 while the scan-out reader checkbox is checked
    /**
     * One request code serves both map launches, so onActivityResult cannot tell in from out by
     * the code alone and relies on map_inout instead.
     */
    private val LAUNCH_SET_MAP_ACTIVITY = 1
    /**
     * Holds "map_in" or "map_out", set just before each map launch and read in onActivityResult to
     * decide which side receives the picked place.
     */
    var map_inout = ""
    /**
     * Place id returned by the map screen for scan-in; executeForm copies it to place_id_in unless
     * the scan-in reader box is checked.
     */
    var viewLocIdIn: String? = ""
    /**
     * "lat,lng" text from the map screen; it is sent back to the map screen when reopened and
     * split by executeForm into latitude_in and longitude_in.
     */
    var viewLocLatLngIn: String? = ""
    var viewLocIdOut: String? = ""
    var viewLocLatLngOut: String? = ""
    /**
     * Output of executeForm, read by the Next handler right after that call and passed on as the
     * "datainputplan" extra.
     */
    var jsonString = ""
    /**
     * The date texts must be set before initLayout runs, because initLayout parses them with
     * dd-MMM-yyyy at once.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_attendance_add_plan)
        supportActionBar!!.title = "Add New Planning"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        val intent = intent
        // The startDate and endDate extras are expected in the same dd-MMM-yyyy form that
        // initLayout parses.
        findViewById<EditText>(R.id.inputDateFrom).setText(intent.getStringExtra("startDate"))
        findViewById<EditText>(R.id.inputDateTo).setText(intent.getStringExtra("endDate"))
        initLayout()
    }

    /**
     * Builds all listeners in one scope so they can share the local calendars calfrom, calto,
     * timein and timeout. Every picker reads its start value from these calendars and writes the
     * picked value back, keeping them and the field texts in step.
     */
    private fun initLayout() {
        val calfrom: Calendar = Calendar.getInstance()
        val calto: Calendar = Calendar.getInstance()
        val timein: Calendar = Calendar.getInstance()
        val timeout: Calendar = Calendar.getInstance()
        // Rebuilt on every click of its date field, so each dialog opens at the calendar's current
        // value and gets its minimum date from it.
        var dialogfrom: DatePickerDialog? = null
        var dialogto: DatePickerDialog? = null
        val sdf: SimpleDateFormat =
            SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH)
        val calfromTxt: EditText = findViewById(R.id.inputDateFrom)
        // parse throws if the field text is not in dd-MMM-yyyy form. calfrom therefore depends on
        // onCreate having placed a valid start date here, and it starts at midnight of that day.
        calfrom.setTime(sdf.parse(calfromTxt.getText().toString()))

        val sdfto: SimpleDateFormat =
            SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH)
        val calToTxt: EditText = findViewById(R.id.inputDateTo)
        calto.setTime(sdfto.parse(calToTxt.getText().toString()))

        val sdftimein: SimpleDateFormat = SimpleDateFormat("HH:mm")
        val timeInTxt: TextView = findViewById(R.id.inputTimeIn)
        // Both time calendars are parsed from HH:mm with no date part, so they share the same
        // default date and compareTo orders them by time of day only; the text must already hold
        // an HH:mm value or parse throws.
        timein.setTime(sdftimein.parse(timeInTxt.getText().toString()))

        val sdftimeout: SimpleDateFormat = SimpleDateFormat("HH:mm")
        val timeOutTxt: TextView = findViewById(R.id.inputTimeOut)
        timeout.setTime(sdftimeout.parse(timeOutTxt.getText().toString()))

        // Checking the scan-in reader box hides the time field and both location views and shows
        // the reader panel; ceklis_in mirrors the box for executeForm.
        findViewById<CheckBox>(R.id.checkboxReaderIn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (findViewById<CheckBox>(R.id.checkboxReaderIn).isChecked == true){
                    ceklis_in = 1
                    findViewById<TextView>(R.id.inputTimeIn).visibility = View.GONE
                    findViewById<TextView>(R.id.inputMapInitIn).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.layoutLocIn).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.layoutLocInChecked).visibility = View.VISIBLE
                }
                else {
                    ceklis_in = 0
                    findViewById<TextView>(R.id.inputTimeIn).visibility = View.VISIBLE
                    // On uncheck, the picked-location card comes back if an address was already
                    // chosen, otherwise the map prompt, so the previous pick survives a check and
                    // uncheck cycle.
                    if (findViewById<TextView>(R.id.viewLocAddressIn).text != ""){
                        findViewById<LinearLayout>(R.id.layoutLocIn).visibility = View.VISIBLE
                    }
                    else {
                        findViewById<TextView>(R.id.inputMapInitIn).visibility = View.VISIBLE
                    }
                    findViewById<LinearLayout>(R.id.layoutLocInChecked).visibility = View.GONE
                }
            }
        })

        // Same switch as scan-in, for the scan-out side and ceklis_out.
        findViewById<CheckBox>(R.id.checkboxReaderOut).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (findViewById<CheckBox>(R.id.checkboxReaderOut).isChecked == true){
                    ceklis_out = 1
                    findViewById<TextView>(R.id.inputTimeOut).visibility = View.GONE
                    findViewById<TextView>(R.id.inputMapInitOut).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.layoutLocOut).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.layoutLocOutChecked).visibility = View.VISIBLE
                }
                else {
                    ceklis_out = 0
                    findViewById<TextView>(R.id.inputTimeOut).visibility = View.VISIBLE
                    if (findViewById<TextView>(R.id.viewLocAddressOut).text != ""){
                        findViewById<LinearLayout>(R.id.layoutLocOut).visibility = View.VISIBLE
                    }
                    else {
                        findViewById<TextView>(R.id.inputMapInitOut).visibility = View.VISIBLE
                    }
                    findViewById<LinearLayout>(R.id.layoutLocOutChecked).visibility = View.GONE
                }
            }
        })

        findViewById<EditText>(R.id.inputDateFrom).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // The listener writes the chosen day into calfrom and the field text, and pushes
                // the end date forward when needed so that from never exceeds to.
                dialogfrom = DatePickerDialog(
                    this@ActivityMobileAttendanceAddPlan,
                    object : DatePickerDialog.OnDateSetListener {
                        override fun onDateSet(
                            p0: DatePicker?,
                            year: Int,
                            month: Int,
                            day: Int
                        ) {
                            val months = arrayOf(
                                "Jan", "Feb", "Mar", "Apr", "May",
                                "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"
                            )
                            // Only year, month and day change, so calfrom keeps its midnight time
                            // and compareTo against calto compares whole days.
                            calfrom.set(year, month, day)
                            // Pads single-digit days to match dd-MMM-yyyy; month is zero-based
                            // from the picker and indexes months directly, e.g. day 7, month 2
                            // gives "07-Mar-" followed by the year.
                            if (day.toString().length == 1) {
                                findViewById<EditText>(R.id.inputDateFrom).setText("0" + day + "-" + months[month] + "-" + year)
                            } else {
                                findViewById<EditText>(R.id.inputDateFrom).setText(day.toString() + "-" + months[month] + "-" + year)
                            }
                            // Example: from is moved to the 20th while to is the 15th; calto and
                            // the end field both become the 20th.
                            if (calfrom.compareTo(calto) > 0) {
                                calto.set(year, month, day)
                                if (day.toString().length == 1) {
                                    findViewById<EditText>(R.id.inputDateTo).setText("0" + day + "-" + months[month] + "-" + year)
                                } else {
                                    findViewById<EditText>(R.id.inputDateTo).setText(day.toString() + "-" + months[month] + "-" + year)
                                }
                            }
                        }

                    },
                    calfrom.get(Calendar.YEAR),
                    calfrom.get(Calendar.MONTH),
                    calfrom.get(Calendar.DATE)
                )
                // The minimum is the start date currently held in calfrom, so this dialog only
                // offers that day or later.
                dialogfrom!!.getDatePicker().setMinDate(calfrom.getTimeInMillis())
                dialogfrom!!.show()
            }
        })

        findViewById<EditText>(R.id.inputDateTo).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // No forward push is needed here, because the minimum date below already keeps the
                // end date on or after calfrom.
                dialogto = DatePickerDialog(
                    this@ActivityMobileAttendanceAddPlan,
                    object : DatePickerDialog.OnDateSetListener {
                        override fun onDateSet(
                            p0: DatePicker?,
                            year: Int,
                            month: Int,
                            day: Int
                        ) {
                            val months = arrayOf(
                                "Jan", "Feb", "Mar", "Apr", "May",
                                "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"
                            )
                            calto.set(year, month, day)
                            if (day.toString().length == 1) {
                                findViewById<EditText>(R.id.inputDateTo).setText("0" + day + "-" + months[month] + "-" + year)
                            } else {
                                findViewById<EditText>(R.id.inputDateTo).setText(day.toString() + "-" + months[month] + "-" + year)
                            }
                        }

                    },
                    calto.get(Calendar.YEAR),
                    calto.get(Calendar.MONTH),
                    calto.get(Calendar.DATE)
                )
                // The end date cannot be set before the current start date.
                dialogto!!.getDatePicker().setMinDate(calfrom.getTimeInMillis())
                dialogto!!.show()
            }
        })

        // Opens the map picker for scan-in with the current name, address and lat/lng, so an
        // existing pick can be shown there; the result comes back through onActivityResult.
        findViewById<TextView>(R.id.inputMapInitIn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val intent = Intent(
                    this@ActivityMobileAttendanceAddPlan,
                    ActivityMobileAttendanceSetMap::class.java
                )
                // Must be set before launching, since onActivityResult reads it to route the
                // result to the scan-in views.
                map_inout = "map_in"
                intent.putExtra("map", map_inout)
                intent.putExtra("map_name", findViewById<TextView>(R.id.viewLocNameIn).text.toString())
                intent.putExtra("map_address", findViewById<TextView>(R.id.viewLocAddressIn).text.toString())
                intent.putExtra("map_latlng", viewLocLatLngIn)
                startActivityForResult(intent, LAUNCH_SET_MAP_ACTIVITY)
            }
        })

        // Same launch for scan-out; map_inout is set to "map_out" so the result fills the out
        // views.
        findViewById<TextView>(R.id.inputMapInitOut).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val intent = Intent(
                    this@ActivityMobileAttendanceAddPlan,
                    ActivityMobileAttendanceSetMap::class.java
                )
                map_inout = "map_out"
                intent.putExtra("map", "map_out")
                intent.putExtra("map_name", findViewById<TextView>(R.id.viewLocNameOut).text.toString())
                intent.putExtra("map_address", findViewById<TextView>(R.id.viewLocAddressOut).text.toString())
                intent.putExtra("map_latlng", viewLocLatLngOut)
                startActivityForResult(intent, LAUNCH_SET_MAP_ACTIVITY)
            }
        })

        // The edit icon on the picked scan-in card reopens the map with the same extras as the
        // initial prompt.
        findViewById<ImageView>(R.id.btnEditLocIn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val intent = Intent(
                    this@ActivityMobileAttendanceAddPlan,
                    ActivityMobileAttendanceSetMap::class.java
                )
                map_inout = "map_in"
                intent.putExtra("map", "map_in")
                intent.putExtra("map_name", findViewById<TextView>(R.id.viewLocNameIn).text.toString())
                intent.putExtra("map_address", findViewById<TextView>(R.id.viewLocAddressIn).text.toString())
                intent.putExtra("map_latlng", viewLocLatLngIn)
                startActivityForResult(intent, LAUNCH_SET_MAP_ACTIVITY)
            }
        })

        // Edit icon for the picked scan-out card, routed through map_inout like the other
        // launches.
        findViewById<ImageView>(R.id.btnEditLocOut).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val intent = Intent(
                    this@ActivityMobileAttendanceAddPlan,
                    ActivityMobileAttendanceSetMap::class.java
                )
                map_inout = "map_out"
                intent.putExtra("map", "map_out")
                intent.putExtra("map_name", findViewById<TextView>(R.id.viewLocNameOut).text.toString())
                intent.putExtra("map_address", findViewById<TextView>(R.id.viewLocAddressOut).text.toString())
                intent.putExtra("map_latlng", viewLocLatLngOut)
                startActivityForResult(intent, LAUNCH_SET_MAP_ACTIVITY)
            }
        })

        findViewById<TextView>(R.id.inputTimeIn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Writes the picked hour and minute into timein and the field, then raises
                // scan-out to the same time if scan-in now lies after it.
                val timeIn = object : TimePickerDialog.OnTimeSetListener {
                    override fun onTimeSet(p0: TimePicker?, hour: Int, minute: Int) {
                        timein.set(Calendar.HOUR_OF_DAY, hour)
                        timein.set(Calendar.MINUTE, minute)
                        findViewById<TextView>(R.id.inputTimeIn).text =
                            SimpleDateFormat("HH:mm").format(timein.getTime())
                        // Example: scan-in set to 09:30 while scan-out shows 08:00; timeout
                        // becomes 09:30 and the out field shows the same HH:mm text.
                        if (timein.compareTo(timeout) > 0) {
                            timeout.set(Calendar.HOUR_OF_DAY, hour)
                            timeout.set(Calendar.MINUTE, minute)
                            findViewById<TextView>(R.id.inputTimeOut).text =
                                SimpleDateFormat("HH:mm").format(timein.getTime())
                        }
                    }

                }
                // The dialog opens at the time held in timein and uses the 24-hour clock, matching
                // the HH:mm text.
                TimePickerDialog(
                    this@ActivityMobileAttendanceAddPlan,
                    timeIn,
                    timein.get(Calendar.HOUR_OF_DAY),
                    timein.get(Calendar.MINUTE),
                    true
                ).show()
            }
        })

        findViewById<TextView>(R.id.inputTimeOut).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Mirror of the scan-in listener: it writes timeout and the field and keeps
                // scan-out from falling before scan-in.
                val timeOut = object : TimePickerDialog.OnTimeSetListener {
                    override fun onTimeSet(p0: TimePicker?, hour: Int, minute: Int) {
                        timeout.set(Calendar.HOUR_OF_DAY, hour)
                        timeout.set(Calendar.MINUTE, minute)
                        findViewById<TextView>(R.id.inputTimeOut).text =
                            SimpleDateFormat("HH:mm").format(timeout.getTime())
                        // If scan-out falls before scan-in, scan-in is lowered to the same time.
                        if (timeout.compareTo(timein) < 0) {
                            timein.set(Calendar.HOUR_OF_DAY, hour)
                            timein.set(Calendar.MINUTE, minute)
                            findViewById<TextView>(R.id.inputTimeIn).text =
                                SimpleDateFormat("HH:mm").format(timeout.getTime())
                        }
                    }

                }
                // Opens at the current timeout value in 24-hour mode.
                TimePickerDialog(
                    this@ActivityMobileAttendanceAddPlan,
                    timeOut,
                    timeout.get(Calendar.HOUR_OF_DAY),
                    timeout.get(Calendar.MINUTE),
                    true
                ).show()
            }
        })

        // Validates in a fixed order (title, scan-in location, scan-in time, scan-out location,
        // scan-out time) and stops at the first failure with a toast. Each location and time check
        // is skipped when that side's reader box is checked.
        findViewById<ImageView>(R.id.formAddAttdPlan_btnNext).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (findViewById<EditText>(R.id.inputEventTitle).text.toString() == ""){
                    Toast.makeText(this@ActivityMobileAttendanceAddPlan, "Event Title must be filled out", Toast.LENGTH_SHORT).show()
                }
                else {
                    // An empty address means no map result has arrived for scan-in, which
                    // executeForm would need for its lat/lng split unless the reader box is
                    // checked.
                    if (findViewById<TextView>(R.id.viewLocAddressIn).text == ""){
                        if (findViewById<CheckBox>(R.id.checkboxReaderIn).isChecked == false){
                            Toast.makeText(this@ActivityMobileAttendanceAddPlan, "Scan in location must be set", Toast.LENGTH_SHORT).show()
                            return
                        }
                    }
                    if (findViewById<TextView>(R.id.inputTimeIn).text.toString() == ""){
                        if (findViewById<CheckBox>(R.id.checkboxReaderIn).isChecked == false){
                            Toast.makeText(this@ActivityMobileAttendanceAddPlan, "Scan in time must be set", Toast.LENGTH_SHORT).show()
                            return
                        }
                    }
                    if (findViewById<TextView>(R.id.viewLocAddressOut).text == ""){
                        if (findViewById<CheckBox>(R.id.checkboxReaderOut).isChecked == false){
                            Toast.makeText(this@ActivityMobileAttendanceAddPlan, "Scan out location must be set", Toast.LENGTH_SHORT).show()
                            return
                        }
                    }
                    if (findViewById<TextView>(R.id.inputTimeOut).text.toString() == ""){
                        if (findViewById<CheckBox>(R.id.checkboxReaderOut).isChecked == false){
                            Toast.makeText(this@ActivityMobileAttendanceAddPlan, "Scan out time must be set", Toast.LENGTH_SHORT).show()
                            return
                        }
                    }
                    // executeForm must run first, because it fills jsonString, which the intent
                    // carries next.
                    executeForm()
                    val intent = Intent(
                        this@ActivityMobileAttendanceAddPlan,
                        ActivityMobileAttendanceReviewPlan::class.java
                    )
                    intent.putExtra("datainputplan", jsonString)
                    // The end date travels as its own extra, since executeForm puts only the start
                    // date into the plan object.
                    intent.putExtra("venddate", findViewById<EditText>(R.id.inputDateTo).text.toString())
                    intent.putExtra("reviewtype", "add")
                    this@ActivityMobileAttendanceAddPlan.startActivity(intent)
                }
            }
        })
    }

    /**
     * Builds one planningdata from the views and fields and serialises it into jsonString. For
     * each side, the reader flag decides whether the picked place or empty strings go into the
     * title, place id, address and coordinates.
     */
    private fun executeForm() {
        val dataModel = arrayListOf<planningdata>()
        val dataPlan = planningdata()
        // The employee number comes from settings rather than the form; document number and status
        // start empty for a new plan.
        dataPlan.nrp = settings.nrp
        dataPlan.vdocnum = ""
        dataPlan.vstatus = ""
        dataPlan.scan_in_plan = findViewById<TextView>(R.id.inputTimeIn).text.toString()
        dataPlan.scan_out_plan = findViewById<TextView>(R.id.inputTimeOut).text.toString()
        dataPlan.vstartdate = findViewById<EditText>(R.id.inputDateFrom).text.toString()
        dataPlan.event_desc = findViewById<EditText>(R.id.inputEventTitle).text.toString()

        // With the reader checkbox checked, the place fields and the title go out empty instead of
        // a picked location; an empty title marks the reader side.
        if (ceklis_in == 1){
            dataPlan.title_in = ""
            dataPlan.place_id_in = ""
            dataPlan.address_in = ""
            dataPlan.latitude_in = ""
            dataPlan.longitude_in = ""
        }
        else {
            // Splits "lat,lng" on the comma and drops trailing empty pieces, e.g. "-6.2,106.8"
            // gives latitude "-6.2" and longitude "106.8". It needs a value set by
            // onActivityResult, which the Next validation ensures by requiring a scan-in address.
            val locLatLngIn = viewLocLatLngIn!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            dataPlan.title_in = findViewById<TextView>(R.id.viewLocNameIn).text.toString()
            dataPlan.place_id_in = viewLocIdIn
            dataPlan.address_in = findViewById<TextView>(R.id.viewLocAddressIn).text.toString()
            dataPlan.latitude_in = locLatLngIn[0]
            dataPlan.longitude_in = locLatLngIn[1]
        }
        if (ceklis_out == 1){
            dataPlan.title_out = ""
            dataPlan.place_id_out = ""
            dataPlan.address_out = ""
            dataPlan.latitude_out = ""
            dataPlan.longitude_out = ""
        }
        else {
            // Same split for scan-out, relying on the scan-out address check in the Next handler.
            val locLatLngOut = viewLocLatLngOut!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            dataPlan.title_out = findViewById<TextView>(R.id.viewLocNameOut).text.toString()
            dataPlan.place_id_out = viewLocIdOut
            dataPlan.address_out = findViewById<TextView>(R.id.viewLocAddressOut).text.toString()
            dataPlan.latitude_out = locLatLngOut[0]
            dataPlan.longitude_out = locLatLngOut[1]
        }

        // dataModel only ever holds this one plan, so index 0 below is dataPlan itself.
        dataModel.add(dataPlan)
        // CONVERT KE JSON
        val dataInputPermit = dataModel[0]
        // Serialises the plan with the gson object exposed by ActivityFasilitasiForm; the result
        // is what the review screen receives as "datainputplan".
        jsonString = ActivityFasilitasiForm.gson.toJson(dataInputPermit).toString()
    }

    /**
     * The up arrow acts like the back button, closing this form without keeping its input.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Only results from the map screen with RESULT_OK change the form. A cancel leaves the earlier
     * pick and views as they were, and a successful result requires data with the place extras.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == LAUNCH_SET_MAP_ACTIVITY){
            if (resultCode == Activity.RESULT_OK) {
                // map_inout, set at launch, chooses the side. Its name, address, id and lat/lng
                // are replaced together, so executeForm always sees values from a single pick.
                if (map_inout == "map_in"){
                    findViewById<TextView>(R.id.viewLocNameIn).text = data!!.getStringExtra("place_name")
                    viewLocIdIn = data.getStringExtra("place_id")
                    findViewById<TextView>(R.id.viewLocAddressIn).text = data.getStringExtra("place_address")
                    viewLocLatLngIn = data.getStringExtra("place_location") //"lat,lng"

                    // After a pick, the prompt is swapped for the location card, which the
                    // reader-box listener later checks by address text.
                    findViewById<TextView>(R.id.inputMapInitIn).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.layoutLocIn).visibility = View.VISIBLE
                }
                else if (map_inout == "map_out"){
                    findViewById<TextView>(R.id.viewLocNameOut).text = data!!.getStringExtra("place_name")
                    viewLocIdOut = data.getStringExtra("place_id")
                    findViewById<TextView>(R.id.viewLocAddressOut).text = data.getStringExtra("place_address")
                    // Stored as "lat,lng" like the scan-in value, for the split in executeForm.
                    viewLocLatLngOut = data.getStringExtra("place_location")

                    findViewById<TextView>(R.id.inputMapInitOut).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.layoutLocOut).visibility = View.VISIBLE
                }
            }
        }
    }
}
