/*
 * Shows the outcome of an attendance scan from values passed in by the calling screen. onCreate
 * copies six string extras into fields, then startAnimation paints the status panel with the given
 * colour and fills the title, date, time and address texts. The close button opens the attendance
 * history with a fromScan flag and finishes this screen.
 */
package com.ralrovik.hr.Module.MobileAttendance.View

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.ralrovik.hr.R
import kotlinx.android.synthetic.main.activity_attendance_status_scan.*

class ActivityAttendanceStatusScan : AppCompatActivity() {
    // Filled only from intent extras in onCreate; the empty defaults are never shown.
    var colorString: String = ""
    var title: String = ""
    var times: String = ""
    var dates: String = ""
    var address: String = ""
    var titleScan: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_attendance_status_scan)

        supportActionBar?.title = "Mobile Attendance Status Scan"

        // Each extra is forced non-null, so a missing extra crashes the screen here.
        colorString = intent.getStringExtra("colorString")!!
        title = intent.getStringExtra("title")!!
        times = intent.getStringExtra("times")!!
        dates = intent.getStringExtra("dates")!!
        address = intent.getStringExtra("address")!!
        titleScan  = intent.getStringExtra("titleScan")!!

        relativeLayoutStatus.visibility = View.VISIBLE

        startAnimation()

    }

    private fun startAnimation() {
        // Color.parseColor throws IllegalArgumentException for text it cannot parse, such as an
        // empty string.
        relativeLayoutStatus.setBackgroundColor(Color.parseColor(colorString))
        relativeLayoutStatus.visibility = View.VISIBLE
        // The panel shows titleScan; the title field is read but not displayed.
        textViewTitleStatus.text = titleScan
        textViewDateStatus.text = dates
        textViewTimeStatus.text = times
        textViewAddressStatus.text = address

        imageViewCloseStatus.setOnClickListener {
            val intent = Intent(this, ActivityHistoryMobileAttendance::class.java)
            intent.putExtra("fromScan", true)
            startActivity(intent)
            // Finishing here keeps this screen out of the back stack behind the history screen.
            finish()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // app icon in action bar clicked; go home
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
