/*
 * Loads the user's mobile attendance history from the server and shows it as a vertical list with
 * one entry per day. onCreate reads the fromScan flag and calls getHistoryData, which posts an
 * empty form to the history endpoint. The array callback turns each day's date and its IN and OUT
 * taps into models, appends them to history and binds them to a MobileAttendanceHistoryAdapter.
 * The object-success and failure callbacks only hide the spinner and show
 * relativeLayoutAvaibilityHistory. Both the toolbar up arrow and the back key leave through
 * onBackPressed, which chooses the next screen from fromScan.
 */
package com.ralrovik.hr.Module.MobileAttendance.View

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.ralrovik.hr.Module.MobileAttendance.Adapter.MobileAttendanceHistoryAdapter
import com.ralrovik.hr.Module.MobileAttendance.Model.CheckInCheckOutModel
import com.ralrovik.hr.Module.MobileAttendance.Model.CheckInModel
import com.ralrovik.hr.Module.MobileAttendance.Model.CheckInOutModel
import com.ralrovik.hr.Module.MobileAttendance.Model.CheckOutModel
import com.ralrovik.hr.Module.MobileAttendance.Service.AttendanceNetworking
import com.ralrovik.hr.Module.MobileAttendance.Service.AttendanceNetworkingCallback
import com.ralrovik.hr.R

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.activity_history_mobile_attendance.*

import org.json.JSONArray
import org.json.JSONObject

class ActivityHistoryMobileAttendance : AppCompatActivity() {

    /**
     * Set from the "fromScan" intent extra in onCreate and read only by onBackPressed to pick the
     * screen to return to.
     */
    var fromScan:Boolean = false
    /**
     * Parses each day's "Date" field as month/day/year then 12-hour time with an AM/PM marker;
     * Locale.ENGLISH keeps the marker parsing independent of the device language.
     */
    var dateFormat = SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.ENGLISH)
    /**
     * Backing list handed to the adapter; parsed days are appended with addAll, never replacing
     * earlier rows.
     */
    var history:ArrayList<CheckInCheckOutModel> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_history_mobile_attendance)
        supportActionBar?.setTitle("Mobile Attendance History")
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Defaults to false when the extra is absent, so back then leads to the plan list.
        fromScan = intent.getBooleanExtra("fromScan", false)

        getHistoryData()
    }

    fun getHistoryData() {

        // Sent as the request form with no entries, so the history request carries no parameters
        // from this screen.
        val formData = ArrayList<Pair<String, String>>()
        // Collects this response's days locally; they reach history only if at least one day was
        // parsed.
        val dataHistory = ArrayList<CheckInCheckOutModel>()
        var dateAttendance: Date? = null
        var checkInOutModel:CheckInOutModel? = null

        // postArray reports through one of three callbacks: onSuccess for an object payload,
        // onSuccessArray for an array payload, or onFailure.
        AttendanceNetworking.postArray(AttendanceNetworking.Endpoint.GET_HISTORY_DATA, formData, object : AttendanceNetworkingCallback {
            // An object payload builds no list; it only swaps the spinner for
            // relativeLayoutAvaibilityHistory.
            override fun onSuccess(payload: JSONObject) {

                progressBarWidget.visibility = View.GONE
                relativeLayoutAvaibilityHistory.visibility = View.VISIBLE
            }

            override fun onSuccessArray(payload: JSONArray) {

                // Each array element is one day holding a "Date" string and a "MobileAttendance"
                // object with "IN" and "OUT" arrays.
                for (index in 0 until payload.length()) {

                    val categoryResult = payload.getJSONObject(index)

                    if (categoryResult != null) {

                        val date = categoryResult.getString("Date")
                        dateAttendance = dateFormat.parse(date)

                        val mobileAttendance = categoryResult.getJSONObject("MobileAttendance")
                        // Every tap entry must carry all six string keys, because getString throws
                        // on a missing key and this loop has no catch around it.
                        val checkInlist = mobileAttendance.getJSONArray("IN")
                        val checkInModel:ArrayList<CheckInModel> = ArrayList()

                        // An empty IN array leaves checkInModel empty, but the day is still added
                        // below.
                        if (checkInlist != null) {
                            if (checkInlist.length() > 0) {
                                for (empIndex in 0 until checkInlist.length()) {

                                    val category = checkInlist.getJSONObject(empIndex)
                                    val TransactionDate = category.getString("TransactionDate")
                                    val TransactionTime = category.getString("TransactionTime")
                                    val TapType = category.getString("TapType")
                                    val Location = category.getString("Location")
                                    val Address = category.getString("Address")
                                    val Coordinate = category.getString("Coordinate")

                                    checkInModel.add(CheckInModel(TransactionDate, TransactionTime, TapType, Location, Address, Coordinate))
                                }
                            }
                        }


                        // OUT entries share the IN shape and are read the same way into
                        // CheckOutModel.
                        val checkOutlist = mobileAttendance.getJSONArray("OUT")
                        val checkOutModel:ArrayList<CheckOutModel> = ArrayList()

                        if (checkOutlist != null) {
                            if (checkOutlist.length() > 0) {
                                for (empIndex in 0 until checkOutlist.length()) {

                                    val category = checkOutlist.getJSONObject(empIndex)
                                    val TransactionDate = category.getString("TransactionDate")
                                    val TransactionTime = category.getString("TransactionTime")
                                    val TapType = category.getString("TapType")
                                    val Location = category.getString("Location")
                                    val Address = category.getString("Address")
                                    val Coordinate = category.getString("Coordinate")

                                    checkOutModel.add(CheckOutModel(TransactionDate, TransactionTime, TapType, Location, Address, Coordinate))
                                }
                            }
                        }

                        // The day is paired with both lists even when both are empty, so days
                        // without taps still get a row.
                        checkInOutModel = CheckInOutModel(checkInModel, checkOutModel)
                        dataHistory.add(CheckInCheckOutModel(dateAttendance, checkInOutModel))

                    }
                }

                // The try covers only the list binding; parsing errors above it are not caught
                // here.
                try {

                    // When no day was parsed, only the spinner is hidden;
                    // relativeLayoutAvaibilityHistory is not shown on this path.
                    if (dataHistory.size > 0) {
                        this@ActivityHistoryMobileAttendance.history.addAll(dataHistory)
                        if (this@ActivityHistoryMobileAttendance.history.size > 0) {

                            // The adapter receives the activity's own history list, so later
                            // changes to that list reach the adapter after notifyDataSetChanged.
                            val attendanceAdapter = MobileAttendanceHistoryAdapter(this@ActivityHistoryMobileAttendance.history,this@ActivityHistoryMobileAttendance)
                            ListViewAttendanceHistory.adapter = attendanceAdapter
                            ListViewAttendanceHistory.visibility = View.VISIBLE

                            // Vertical and not reversed, so the first day in the server array is
                            // shown at the top.
                            val lm: LinearLayoutManager?
                            lm = LinearLayoutManager(this@ActivityHistoryMobileAttendance, LinearLayoutManager.VERTICAL, false)
                            ListViewAttendanceHistory.layoutManager = lm

                            progressBarWidget.visibility = View.GONE
                            attendanceAdapter.notifyDataSetChanged()

                        }
                    } else {
                        progressBarWidget.visibility = View.GONE
                    }
                } catch (e: Exception) {
                    progressBarWidget.visibility = View.GONE
                }
            }

            // Handled exactly like an object payload; the error text is not shown.
            override fun onFailure(error: String) {
                progressBarWidget.visibility = View.GONE
                relativeLayoutAvaibilityHistory.visibility = View.VISIBLE
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Routes the up arrow into onBackPressed so it takes the same path as the back key.
            android.R.id.home -> {
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {

        super.onBackPressed()

        // fromScan true returns to ActivityMobileAttendance and false to
        // ActivityMobileAttendanceListPlan; both branches finish this screen.
        if (fromScan)
        {
            startActivity(Intent(this, ActivityMobileAttendance::class.java))
            this.finish()
        }
        else
        {
            startActivity(Intent(this, ActivityMobileAttendanceListPlan::class.java))
            this.finish()
        }

    }
}
