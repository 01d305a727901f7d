/*
 * Lets the user edit one mobile attendance plan that arrives as JSON in the "datainputplan" extra,
 * then sends the edited plan to ActivityMobileAttendanceReviewPlan. onCreate parses the extra into
 * dataparse, and initLayout fills the views and wires every listener. Each side, scan in and scan
 * out, has a time, a location picked in ActivityMobileAttendanceSetMap, and a reader checkbox that
 * hides both and is tracked in ceklis_in or ceklis_out. map_inout records which side launched the
 * map picker, so onActivityResult writes the result to that side. The next button validates the
 * form, calls executeForm to build jsonString, and only then starts the review screen with it.
 */
package com.ralrovik.hr.Module.MobileAttendance.View

import android.app.Activity
import android.app.TimePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.ralrovik.hr.Module.Fasilitasi.View.Activity.ActivityFasilitasiForm
import com.ralrovik.hr.Module.MobileAttendance.Model.planningdata
import com.ralrovik.hr.R
import com.ralrovik.hr.settings

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class ActivityMobileAttendanceEditPlan : AppCompatActivity() {
    /**
     * 1 when the scan in side uses the reader option and 0 otherwise; set in initLayout and by the
     * checkbox listener, read by executeForm; ceklis_out does the same for scan out.
     */
    var ceklis_in = 0
    var ceklis_out = 0
    /**
     * One request code is shared by all four map launchers, so onActivityResult cannot tell the
     * sides apart by code and relies on map_inout.
     */
    private val LAUNCH_SET_MAP_ACTIVITY = 1
    /**
     * Holds "map_in" or "map_out", set just before each map launch; it keeps only the last launch,
     * which is the one whose result arrives.
     */
    var map_inout = ""
    var viewLocIdIn: String? = ""
    /**
     * Location as one "lat,lng" string, whether it was built from the loaded record or returned by
     * the map picker; executeForm splits it at the comma.
     */
    var viewLocLatLngIn: String? = ""
    var viewLocIdOut: String? = ""
    var viewLocLatLngOut: String? = ""
    /**
     * Filled only by executeForm and sent on as the "datainputplan" extra, the same key this
     * activity reads its input from.
     */
    var jsonString = ""
    /**
     * Replaced in onCreate by the parsed record; executeForm copies only vdocnum and vstatus from
     * it, and everything else comes from the views.
     */
    var dataparse = planningdata()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_attendance_edit_plan)
        supportActionBar!!.title = "Edit Data Planning"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        val datainputstring = intent.getStringExtra("datainputplan")
        // Reuses the Gson instance held by ActivityFasilitasiForm, which also serializes the
        // result in executeForm, so the input and the output have the same JSON shape.
        dataparse = ActivityFasilitasiForm.gson.fromJson(datainputstring, planningdata::class.java)

        initLayout()
    }

    private fun initLayout() {
        // The loaded times use a 12-hour clock with an AM/PM marker, while the views show 24-hour
        // HH:mm, so a value ending in 02:30:00 PM is shown as 14:30.
        val format1 = SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH)
        val scanInTime = SimpleDateFormat("HH:mm", Locale.ENGLISH).format(format1.parse(dataparse.scan_in_plan))
        val scanOutTime = SimpleDateFormat("HH:mm", Locale.ENGLISH).format(format1.parse(dataparse.scan_out_plan))
        // Only the scan in timestamp supplies a date; both the From and the To fields get it, so
        // the date of scan out is never shown.
        val scanInDate = SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(format1.parse(dataparse.scan_in_plan))

        findViewById<EditText>(R.id.editEventTitle).setText(dataparse.event_desc)
        findViewById<TextView>(R.id.editTvDateFrom).setText(scanInDate)
        findViewById<TextView>(R.id.editTvDateTo).setText(scanInDate)

        findViewById<TextView>(R.id.editTvLocNameIn).setText(dataparse.title_in)
        findViewById<TextView>(R.id.editTvLocAddressIn).setText(dataparse.address_in)
        findViewById<TextView>(R.id.editTimeIn).setText(scanInTime)

        findViewById<TextView>(R.id.editTvLocNameOut).setText(dataparse.title_out)
        findViewById<TextView>(R.id.editTvLocAddressOut).setText(dataparse.address_out)
        findViewById<TextView>(R.id.editTimeOut).setText(scanOutTime)

        viewLocIdIn = dataparse.place_id_in.toString()
        viewLocIdOut = dataparse.place_id_out.toString()
        // Joins the stored coordinates into the same "lat,lng" form the picker result uses; if
        // either part is empty, the string stays empty.
        if (dataparse.latitude_in.toString() != "" && dataparse.longitude_in.toString() != "") {
            viewLocLatLngIn = dataparse.latitude_in + "," + dataparse.longitude_in
        } else {
            viewLocLatLngIn = ""
        }

        if (dataparse.latitude_out.toString() != "" && dataparse.longitude_out.toString() != "") {
            viewLocLatLngOut = dataparse.latitude_out + "," + dataparse.longitude_out
        } else {
            viewLocLatLngOut = ""
        }

        //INISIALISASI WAKTU, JAM
        val mCurrentTime = Calendar.getInstance()
        val mCurrentTime2 = Calendar.getInstance()

        val format = SimpleDateFormat("HH:mm", Locale.ENGLISH)
        val date = format.parse(findViewById<TextView>(R.id.editTimeIn).text.toString())
        mCurrentTime.time = date

        val format2 = SimpleDateFormat("HH:mm", Locale.ENGLISH)
        val date2 = format2.parse(findViewById<TextView>(R.id.editTimeOut).text.toString())
        mCurrentTime2.time = date2

        // A non-empty address shows the location block and hides the prompt to open the map; an
        // empty one does the opposite. The scan out side below follows the same rule.
        if (findViewById<TextView>(R.id.editTvLocAddressIn).text != "") {
            findViewById<LinearLayout>(R.id.editLayoutLocIn).visibility =
                View.VISIBLE
            findViewById<TextView>(R.id.editMapInitIn).visibility =
                View.GONE
        } else {
            findViewById<LinearLayout>(R.id.editLayoutLocIn).visibility =
                View.GONE
            findViewById<TextView>(R.id.editMapInitIn).visibility =
                View.VISIBLE
        }


        if (findViewById<TextView>(R.id.editTvLocAddressOut).text != "") {
            findViewById<LinearLayout>(R.id.editLayoutLocOut).visibility =
                View.VISIBLE
            findViewById<TextView>(R.id.editMapInitOut).visibility =
                View.GONE
        } else {
            findViewById<LinearLayout>(R.id.editLayoutLocOut).visibility =
                View.GONE
            findViewById<TextView>(R.id.editMapInitOut).visibility =
                View.VISIBLE
        }

        // An empty title in the loaded record marks the reader option, because executeForm writes
        // an empty title for it. Running after the address check lets this block override the
        // visibility set there.
        if (dataparse.title_in == "") {
            findViewById<CheckBox>(R.id.editCheckboxReaderIn).isChecked = true
            ceklis_in = 1
            findViewById<TextView>(R.id.editTimeIn).visibility =
                View.GONE
            findViewById<TextView>(R.id.editMapInitIn).visibility =
                View.GONE
            findViewById<LinearLayout>(R.id.editLayoutLocIn).visibility =
                View.GONE
            findViewById<LinearLayout>(R.id.editLayoutLocInChecked).visibility =
                View.VISIBLE
        }

        if (dataparse.title_out == "") {
            findViewById<CheckBox>(R.id.editCheckboxReaderOut).isChecked = true
            ceklis_out = 1
            findViewById<TextView>(R.id.editTimeOut).visibility =
                View.GONE
            findViewById<TextView>(R.id.editMapInitOut).visibility =
                View.GONE
            findViewById<LinearLayout>(R.id.editLayoutLocOut).visibility =
                View.GONE
            findViewById<LinearLayout>(R.id.editLayoutLocOutChecked).visibility =
                View.VISIBLE
        }

        // The click fires after the box has toggled, so isChecked is already the new state.
        // Unchecking restores the time and either the location block or the map prompt, with the
        // same address test used at load.
        findViewById<CheckBox>(R.id.editCheckboxReaderIn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                var checkBox = findViewById<CheckBox>(R.id.editCheckboxReaderIn)

                if (checkBox.isChecked) {
                    ceklis_in = 1
                    findViewById<TextView>(R.id.editTimeIn).visibility =
                        View.GONE
                    findViewById<TextView>(R.id.editMapInitIn).visibility =
                        View.GONE
                    findViewById<LinearLayout>(R.id.editLayoutLocIn).visibility =
                        View.GONE
                    findViewById<LinearLayout>(R.id.editLayoutLocInChecked).visibility =
                        View.VISIBLE
                } else {
                    ceklis_in = 0
                    findViewById<TextView>(R.id.editTimeIn).visibility =
                        View.VISIBLE
                    if (findViewById<TextView>(R.id.editTvLocAddressIn).text != "") {
                        findViewById<LinearLayout>(R.id.editLayoutLocIn).visibility =
                            View.VISIBLE
                    } else {
                        findViewById<TextView>(R.id.editMapInitIn).visibility =
                            View.VISIBLE
                    }
                    findViewById<LinearLayout>(R.id.editLayoutLocInChecked).visibility =
                        View.GONE
                }
            }
        })

        // Same handling as the scan in checkbox, applied to the scan out views and ceklis_out.
        findViewById<CheckBox>(R.id.editCheckboxReaderOut).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                var checkBox2 = findViewById<CheckBox>(R.id.editCheckboxReaderOut)

                if (checkBox2.isChecked) {
                    ceklis_out = 1
                    findViewById<TextView>(R.id.editTimeOut).visibility =
                        View.GONE
                    findViewById<TextView>(R.id.editMapInitOut).visibility =
                        View.GONE
                    findViewById<LinearLayout>(R.id.editLayoutLocOut).visibility =
                        View.GONE
                    findViewById<LinearLayout>(R.id.editLayoutLocOutChecked).visibility =
                        View.VISIBLE
                } else {
                    ceklis_out = 0
                    findViewById<TextView>(R.id.editTimeOut).visibility =
                        View.VISIBLE
                    if (findViewById<TextView>(R.id.editTvLocAddressOut).text != "") {
                        findViewById<LinearLayout>(R.id.editLayoutLocOut).visibility =
                            View.VISIBLE
                    } else {
                        findViewById<TextView>(R.id.editMapInitOut).visibility =
                            View.VISIBLE
                    }
                    findViewById<LinearLayout>(R.id.editLayoutLocOutChecked).visibility =
                        View.GONE
                }

            }
        })


        // Passes the current coordinates, name and address of the scan in location to the picker;
        // the result comes back through onActivityResult.
        findViewById<ImageView>(R.id.editBtnMapIn).setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                var intent = Intent(this@ActivityMobileAttendanceEditPlan, ActivityMobileAttendanceSetMap::class.java)
                map_inout = "map_in"
                intent.putExtra("map", map_inout)
                intent.putExtra("map_latlng", viewLocLatLngIn)
                intent.putExtra("map_name", findViewById<TextView>(R.id.editTvLocNameIn).text.toString())
                intent.putExtra("map_address", findViewById<TextView>(R.id.editTvLocAddressIn).text.toString())
                startActivityForResult(intent, LAUNCH_SET_MAP_ACTIVITY)
            }
        })


        // Passes the literal "map_out" instead of map_inout, which holds the same value at this
        // point.
        findViewById<ImageView>(R.id.editBtnMapOut).setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                var intent = Intent(this@ActivityMobileAttendanceEditPlan, ActivityMobileAttendanceSetMap::class.java)
                map_inout = "map_out"
                intent.putExtra("map", "map_out")
                intent.putExtra("map_latlng", viewLocLatLngOut)
                intent.putExtra("map_name", findViewById<TextView>(R.id.editTvLocNameOut).text.toString())
                intent.putExtra("map_address", findViewById<TextView>(R.id.editTvLocAddressOut).text.toString())
                startActivityForResult(intent, LAUNCH_SET_MAP_ACTIVITY)
            }
        })

        // The dialog opens at the current scan in time in 24-hour mode; mCurrentTime persists
        // between openings because the listener captures it.
        findViewById<TextView>(R.id.editTimeIn).setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {

                val timeSetListener =
                    TimePickerDialog.OnTimeSetListener { view, hourOfDay, minute ->
                        mCurrentTime[Calendar.HOUR_OF_DAY] = hourOfDay
                        mCurrentTime[Calendar.MINUTE] = minute
                        findViewById<TextView>(R.id.editTimeIn).text = SimpleDateFormat("HH:mm", Locale.ENGLISH).format(mCurrentTime.time)
                        // Scan out may not be earlier than scan in
                        if (mCurrentTime > mCurrentTime2) {
                            // Pulls scan out forward to the new scan in time: with in 14:00 and
                            // out 13:30, out becomes 14:00. The scan out picker keeps the same
                            // order from its side.
                            mCurrentTime2[Calendar.HOUR_OF_DAY] = hourOfDay
                            mCurrentTime2[Calendar.MINUTE] = minute
                            findViewById<TextView>(R.id.editTimeOut).text = SimpleDateFormat(
                                "HH:mm",
                                Locale.ENGLISH
                            ).format(mCurrentTime2.time)
                        }
                    }
                TimePickerDialog(
                    this@ActivityMobileAttendanceEditPlan, timeSetListener,
                    mCurrentTime[Calendar.HOUR_OF_DAY], mCurrentTime[Calendar.MINUTE], true
                ).show()

            }
        })

        // Mirror of the scan in rule: with in at 14:00, picking out at 13:30 pulls in back to
        // 13:30, so the two pickers together keep in at or before out.
        findViewById<TextView>(R.id.editTimeOut).setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {

                val timeSetListener =
                    TimePickerDialog.OnTimeSetListener { view, hourOfDay, minute ->
                        mCurrentTime2[Calendar.HOUR_OF_DAY] = hourOfDay
                        mCurrentTime2[Calendar.MINUTE] = minute
                        findViewById<TextView>(R.id.editTimeOut).text = SimpleDateFormat("HH:mm", Locale.ENGLISH).format(mCurrentTime2.time)
                        // Scan in may not be later than scan out
                        if (mCurrentTime2 < mCurrentTime) {
                            mCurrentTime[Calendar.HOUR_OF_DAY] = hourOfDay
                            mCurrentTime[Calendar.MINUTE] = minute
                            findViewById<TextView>(R.id.editTimeIn).text = SimpleDateFormat("HH:mm", Locale.ENGLISH).format(mCurrentTime.time)
                        }
                    }
                TimePickerDialog(
                    this@ActivityMobileAttendanceEditPlan, timeSetListener,
                    mCurrentTime2[Calendar.HOUR_OF_DAY], mCurrentTime2[Calendar.MINUTE], true
                ).show()


            }
        })

        // Checks run in order (title, scan in location, scan in time, scan out location, scan out
        // time), and the first failure shows a toast and stops. A checked reader box skips both
        // checks for its side.
        findViewById<ImageView>(R.id.formEditAttdPlan_btnNext).setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                if (findViewById<EditText>(R.id.editEventTitle).text.toString() == "") {
                    Toast.makeText(this@ActivityMobileAttendanceEditPlan, "Event Title must be filled out", Toast.LENGTH_SHORT)
                        .show()
                } else {
                    if (findViewById<TextView>(R.id.editTvLocAddressIn).text == "" && !findViewById<CheckBox>(
                            R.id.editCheckboxReaderIn
                        ).isChecked
                    ) {
                        Toast.makeText(this@ActivityMobileAttendanceEditPlan, "Scan in location must be set", Toast.LENGTH_SHORT)
                            .show()
                    } else {
                        if (findViewById<TextView>(R.id.editTimeIn).text.toString() == "" && !findViewById<CheckBox>(
                                R.id.editCheckboxReaderIn
                            ).isChecked
                        ) {
                            Toast.makeText(this@ActivityMobileAttendanceEditPlan, "Scan in time must be set", Toast.LENGTH_SHORT).show()
                        } else {
                            if (findViewById<TextView>(R.id.editTvLocAddressOut).text == "" && !findViewById<CheckBox>(R.id.editCheckboxReaderOut).isChecked) {
                                Toast.makeText(this@ActivityMobileAttendanceEditPlan, "Scan out location must be set", Toast.LENGTH_SHORT).show()
                            } else {
                                if (findViewById<TextView>(R.id.editTimeOut).text.toString() == "" && !findViewById<CheckBox>(R.id.editCheckboxReaderOut).isChecked) {
                                    Toast.makeText(this@ActivityMobileAttendanceEditPlan, "Scan out time must be set", Toast.LENGTH_SHORT).show()
                                } else {
                                    // Must run before the intent is built, because jsonString is
                                    // filled only here.
                                    executeForm()

                                    val intent = Intent(this@ActivityMobileAttendanceEditPlan, ActivityMobileAttendanceReviewPlan::class.java).apply {
                                        putExtra("datainputplan", jsonString)
                                        // The end date comes from editTvDateTo, which initLayout
                                        // set to the scan in date.
                                        putExtra("venddate", findViewById<TextView>(R.id.editTvDateTo).text.toString())
                                        putExtra("reviewtype", "edit")
                                    }
                                    startActivity(intent)
                                }
                            }
                        }
                    }
                }
            }
        })


        // The prompt shown when no scan in location is set opens the same picker with the same
        // extras as the map icon.
        findViewById<TextView>(R.id.editMapInitIn).setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                var intent = Intent(this@ActivityMobileAttendanceEditPlan, ActivityMobileAttendanceSetMap::class.java)
                map_inout = "map_in"
                intent.putExtra("map", map_inout)
                intent.putExtra("map_name", findViewById<TextView>(R.id.editTvLocNameIn).text.toString())
                intent.putExtra("map_address", findViewById<TextView>(R.id.editTvLocAddressIn).text.toString())
                intent.putExtra("map_latlng", viewLocLatLngIn)

                startActivityForResult(intent, LAUNCH_SET_MAP_ACTIVITY)
            }
        })


        // Scan out counterpart of the prompt above, setting map_inout to "map_out".
        findViewById<TextView>(R.id.editMapInitOut).setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                var intent = Intent(this@ActivityMobileAttendanceEditPlan, ActivityMobileAttendanceSetMap::class.java)
                map_inout = "map_out"
                intent.putExtra("map", map_inout)
                intent.putExtra("map_name", findViewById<TextView>(R.id.editTvLocNameOut).text.toString())
                intent.putExtra("map_address", findViewById<TextView>(R.id.editTvLocAddressOut).text.toString())
                intent.putExtra("map_latlng", viewLocLatLngOut)

                startActivityForResult(intent, LAUNCH_SET_MAP_ACTIVITY)
            }
        })


    }

    /**
     * Builds a fresh planningdata from the views and fields instead of editing dataparse. nrp
     * comes from settings, and scan_in_plan and scan_out_plan are now plain HH:mm strings, not the
     * longer format they were loaded in.
     */
    private fun executeForm() {
        // The list only ever holds this one item, and only element[0] is serialized.
        val element: MutableList<planningdata> = ArrayList()
        val item = planningdata()

        item.nrp = settings.nrp
        item.vdocnum = dataparse.vdocnum
        item.vstatus = dataparse.vstatus
        item.scan_in_plan = findViewById<TextView>(R.id.editTimeIn).text.toString()
        item.scan_out_plan = findViewById<TextView>(R.id.editTimeOut).text.toString()
        item.vstartdate = findViewById<TextView>(R.id.editTvDateFrom).text.toString()
        item.event_desc = findViewById<EditText>(R.id.editEventTitle).text.toString()

        // With the reader option, the title, place id, address and coordinates are sent as empty
        // strings; an empty title marks the reader side.
        if (ceklis_in == 1) {
            item.title_in = ""
            item.place_id_in = ""
            item.address_in = ""
            item.latitude_in = ""
            item.longitude_in = ""
        } else {
            // Splitting "1.5,2.5" gives latitude "1.5" and longitude "2.5"; dropLastWhile removes
            // trailing empty pieces, so "1.5,2.5," also gives two parts.
            val latlng = viewLocLatLngIn!!
            val latLngParts: Array<String> = latlng.split(Regex(",")).dropLastWhile(String::isEmpty).toTypedArray()
            item.title_in = findViewById<TextView>(R.id.editTvLocNameIn).text.toString()
            // The place id comes from the field, which holds the loaded id or the one returned by
            // the picker, not from a view.
            item.place_id_in = viewLocIdIn
            item.address_in = findViewById<TextView>(R.id.editTvLocAddressIn).text.toString()
            item.latitude_in = latLngParts[0]
            item.longitude_in = latLngParts[1]
        }

        if (ceklis_out == 1) {
            item.title_out = ""
            item.place_id_out = ""
            item.address_out = ""
            item.latitude_out = ""
            item.longitude_out = ""
        } else {
            // Same parsing as the scan in side, using the scan out coordinates.
            val latlng = viewLocLatLngOut!!
            val latLngParts: Array<String> = latlng.split(Regex(",")).dropLastWhile(String::isEmpty).toTypedArray()
            item.title_out = findViewById<TextView>(R.id.editTvLocNameOut).text.toString()
            item.place_id_out = viewLocIdOut
            item.address_out = findViewById<TextView>(R.id.editTvLocAddressOut).text.toString()
            item.latitude_out = latLngParts[0]
            item.longitude_out = latLngParts[1]
        }

        element.add(item)
        val json = ActivityFasilitasiForm.gson.toJson(element[0])
        // Stores the serialized item for the next button, which sends it to the review screen.
        jsonString = json.toString()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The action bar up arrow behaves like the back button, closing this screen without
            // saving; the call still falls through to super.
            android.R.id.home -> {
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Only RESULT_OK for the map request changes anything, so a cancelled pick keeps the earlier
     * location. The result extras place_name, place_id, place_address and place_location fill the
     * side named by map_inout.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == LAUNCH_SET_MAP_ACTIVITY) {
            if (resultCode == Activity.RESULT_OK) {
                if (map_inout == "map_in") {
                    findViewById<TextView>(R.id.editTvLocNameIn).text =
                        data!!.getStringExtra("place_name")
                    viewLocIdIn = data!!.getStringExtra("place_id")
                    findViewById<TextView>(R.id.editTvLocAddressIn).text =
                        data!!.getStringExtra("place_address")
                    // This string is later split by executeForm into latitude and longitude.
                    viewLocLatLngIn = data!!.getStringExtra("place_location")
                    // Showing the location block and hiding the prompt here matches the address
                    // rule used in initLayout; the reader checkbox is left unchanged.
                    findViewById<LinearLayout>(R.id.editLayoutLocIn).visibility =
                        View.VISIBLE
                    findViewById<TextView>(R.id.editMapInitIn).visibility =
                        View.GONE
                } else {
                    if (map_inout == "map_out") {
                        findViewById<TextView>(R.id.editTvLocNameOut).text =
                            data!!.getStringExtra("place_name")
                        viewLocIdOut = data!!.getStringExtra("place_id")
                        findViewById<TextView>(R.id.editTvLocAddressOut).text =
                            data!!.getStringExtra("place_address")
                        viewLocLatLngOut = data!!.getStringExtra("place_location")
                        findViewById<LinearLayout>(R.id.editLayoutLocOut).visibility =
                            View.VISIBLE
                        findViewById<TextView>(R.id.editMapInitOut).visibility =
                            View.GONE
                    }
                }

            }
        }
    }


}
