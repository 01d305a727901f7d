/*
 * Reads the plan from the intent in onCreate, fills the review screen, and on Save turns the plan
 * into the vdata payload and posts it. The Save button is disabled and a progress bar is shown
 * while the request runs. A failure re-enables the button, and a success shows a dialog whose OK
 * leads back to the plan list. getPlanPayload builds one check-in, one check-out and one
 * participant and repeats them for every day, so all days carry the same times, places and member.
 */
package com.ralrovik.hr.Module.MobileAttendance.View

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.ralrovik.hr.Business.GlobalFunctions
import com.ralrovik.hr.Module.Fasilitasi.View.Activity.ActivityFasilitasiForm
import com.ralrovik.hr.Module.MobileAttendance.Model.AHMHRMTN001_CHECK
import com.ralrovik.hr.Module.MobileAttendance.Model.AHMHRMTN001_LATLNG
import com.ralrovik.hr.Module.MobileAttendance.Model.AHMHRMTN001_MEMBER
import com.ralrovik.hr.Module.MobileAttendance.Model.AHMHRMTN001_PARTICIPANT
import com.ralrovik.hr.Module.MobileAttendance.Model.SCANMODEL
import com.ralrovik.hr.Module.MobileAttendance.Model.planningdata
import com.ralrovik.hr.Module.MobileAttendance.Service.AttendanceNetworking
import com.ralrovik.hr.Module.MobileAttendance.Service.AttendanceNetworkingCallback
import com.ralrovik.hr.R
import com.ralrovik.hr.settings
import com.google.gson.Gson

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import libs.mjn.prettydialog.PrettyDialog

import org.json.JSONArray
import org.json.JSONObject

/**
 * Last step of adding or editing a plan. It shows the plan the add or edit screen built (extra
 * "datainputplan": a planningdata JSON with "HH:mm" times and vstartdate "dd-MMM-yyyy"; extra
 * "venddate" "dd-MMM-yyyy") and, on Save, posts it with insertmap ("reviewtype" "add") or
 * updatemap ("reviewtype" "edit"). vdata is a JSON array of one SCANMODEL per day from vstartdate
 * to venddate, the shape set_scan_in uses; a side without coordinates is sent with usereader "1".
 */
class ActivityMobileAttendanceReviewPlan : AppCompatActivity() {

    /**
     * Replaced in onCreate by the plan parsed from the intent. Both the layout and the payload
     * read it.
     */
    var dataplan = planningdata()
    var venddate = ""
    var reviewtype = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_attendance_review_plan)

        dataplan = ActivityFasilitasiForm.gson.fromJson(intent.getStringExtra("datainputplan"), planningdata::class.java)
        // Without an end date the plan covers a single day, vstartdate, and a missing vstartdate
        // then throws.
        venddate = intent.getStringExtra("venddate") ?: dataplan.vstartdate!!
        // Any value other than "edit" is treated as add, for both the title and the endpoint.
        reviewtype = intent.getStringExtra("reviewtype") ?: "add"

        supportActionBar!!.title = if (reviewtype == "edit") "Review Edit Planning" else "Review New Planning"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        initLayout()
    }

    private fun initLayout() {
        findViewById<TextView>(R.id.reviewEventTitle).text = dataplan.event_desc
        // A one-day plan shows a single date. A range shows the start and end joined by " - ".
        findViewById<TextView>(R.id.reviewDate).text =
            if (venddate == dataplan.vstartdate) dataplan.vstartdate else dataplan.vstartdate + " - " + venddate

        // A side planned on the reader has no coordinates, so no time or place is shown for it.
        if (dataplan.latitude_in.isNullOrEmpty()) {
            findViewById<TextView>(R.id.reviewTimeIn).text = "Reader"
            findViewById<TextView>(R.id.reviewLocNameIn).text = "Scan in on the reader"
            findViewById<TextView>(R.id.reviewLocAddressIn).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.reviewTimeIn).text = dataplan.scan_in_plan
            findViewById<TextView>(R.id.reviewLocNameIn).text = dataplan.title_in
            findViewById<TextView>(R.id.reviewLocAddressIn).text = dataplan.address_in
        }

        if (dataplan.latitude_out.isNullOrEmpty()) {
            findViewById<TextView>(R.id.reviewTimeOut).text = "Reader"
            findViewById<TextView>(R.id.reviewLocNameOut).text = "Scan out on the reader"
            findViewById<TextView>(R.id.reviewLocAddressOut).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.reviewTimeOut).text = dataplan.scan_out_plan
            findViewById<TextView>(R.id.reviewLocNameOut).text = dataplan.title_out
            findViewById<TextView>(R.id.reviewLocAddressOut).text = dataplan.address_out
        }

        findViewById<Button>(R.id.reviewBtnSave).setOnClickListener {
            savePlan()
        }
    }

    private fun savePlan() {
        // Returns before the button is disabled, so a tap while offline leaves the screen usable.
        if (!GlobalFunctions().checkInternetConnection(this)) {
            GlobalFunctions().showInternetError(this)
            return
        }
        val endpoint = if (reviewtype == "edit")
            AttendanceNetworking.Endpoint.UPDATE_MAP
        else
            AttendanceNetworking.Endpoint.INSERT_MAP

        // Stays disabled until the request ends, so repeated taps send no further requests.
        findViewById<Button>(R.id.reviewBtnSave).isEnabled = false
        findViewById<ProgressBar>(R.id.reviewProgressBar).visibility = View.VISIBLE

        AttendanceNetworking.post(endpoint, getPlanPayload(), object : AttendanceNetworkingCallback {
            override fun onSuccess(payload: JSONObject) {
                findViewById<ProgressBar>(R.id.reviewProgressBar).visibility = View.GONE
                // Either response shape counts as saved. The button stays disabled because OK in
                // the dialog leaves the screen.
                showSaved()
            }

            override fun onSuccessArray(payload: JSONArray) {
                findViewById<ProgressBar>(R.id.reviewProgressBar).visibility = View.GONE
                showSaved()
            }

            override fun onFailure(error: String) {
                findViewById<ProgressBar>(R.id.reviewProgressBar).visibility = View.GONE
                findViewById<Button>(R.id.reviewBtnSave).isEnabled = true
                Toast.makeText(this@ActivityMobileAttendanceReviewPlan, "error : " + error, Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun getPlanPayload(): ArrayList<Pair<String, String>> {
        val array: ArrayList<SCANMODEL> = ArrayList()

        // The plan holder is the only member: the nrp comes from the plan and the name from
        // settings. includeme is sent as "0".
        val member = AHMHRMTN001_MEMBER()
        member.nrp = dataplan.nrp
        member.name = settings.nama
        val participant = AHMHRMTN001_PARTICIPANT()
        participant.includeme = "0"
        participant.members = arrayListOf(member)

        // Built once and shared by every day's entry.
        val checkin = getCheck(dataplan.scan_in_plan, dataplan.place_id_in, dataplan.title_in, dataplan.address_in, dataplan.latitude_in, dataplan.longitude_in)
        val checkout = getCheck(dataplan.scan_out_plan, dataplan.place_id_out, dataplan.title_out, dataplan.address_out, dataplan.latitude_out, dataplan.longitude_out)

        // Locale.ENGLISH makes month abbreviations such as Jan parse whatever the device language
        // is.
        val dateFormat = SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH)
        val day = Calendar.getInstance()
        day.time = dateFormat.parse(dataplan.vstartdate!!)!!
        val end = dateFormat.parse(venddate)!!
        // One entry per day of the range, both ends included.
        while (!day.time.after(end)) {
            // Each day is reformatted to yyyy-MM-dd. The fourth field is sent empty, and each
            // entry gets a fresh AHMHRMTN001_LATLNG.
            array.add(SCANMODEL(dataplan.vdocnum,
                SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(day.time),
                dataplan.event_desc, "", checkin, checkout, participant, AHMHRMTN001_LATLNG()))
            day.add(Calendar.DATE, 1)
        }

        // Sent as a single form field, vdata, that holds the whole array as JSON text.
        return arrayListOf("vdata" to Gson().toJson(array).toString())
    }

    /**
     * time is "HH:mm"; a side with no latitude is planned on the reader.
     */
    private fun getCheck(time: String?, placeid: String?, title: String?, address: String?, lat: String?, lng: String?): AHMHRMTN001_CHECK {
        // For example, "08:30" gives hour "08" and minute "30". A null time splits into one empty
        // part, giving an empty hour and an empty minute.
        val hourMinute = (time ?: "").split(":")
        // The first field is the reader flag, which is "1" when the side has no latitude.
        return AHMHRMTN001_CHECK(if (lat.isNullOrEmpty()) "1" else "0",
            hourMinute[0], if (hourMinute.size > 1) hourMinute[1] else "",
            placeid, title, address, lat, lng)
    }

    /**
     * OK goes back to a fresh plan list; the add or edit screen below is closed with this one.
     */
    private fun showSaved() {
        val pDialog = PrettyDialog(this)
        // A touch outside the dialog does not dismiss it, so OK is the way onward.
        pDialog.setCanceledOnTouchOutside(false)
        pDialog.setTitle("Berhasil")
            .setIcon(R.drawable.pdlg_icon_success, R.color.pdlg_color_green, null)
            .setMessage(if (reviewtype == "edit") "Planning has been updated" else "Planning has been saved")
            .addButton("OK", R.color.pdlg_color_white, R.color.pdlg_color_green) {
                pDialog.dismiss()
                val intent = Intent(this, ActivityMobileAttendanceListPlan::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
                finish()
            }

        // Skipped while the activity is finishing, since showing a dialog on a finishing activity
        // can fail with a window error.
        if (!isFinishing) pDialog.show()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The Up arrow acts like Back.
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
