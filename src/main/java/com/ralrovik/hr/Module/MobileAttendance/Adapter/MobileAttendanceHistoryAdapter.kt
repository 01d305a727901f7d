/*
 * Fills RecyclerView rows from a list of attendance records, each row showing the attendance date
 * and the time of the first check-in and first check-out. onCreateViewHolder inflates the row
 * layout and ViewHolder looks up its views once. onBindViewHolder fills those views and, where a
 * time is recorded, attaches a click listener that starts ActivityDetailMapsAttendanceMobile with
 * that entry and a "from" code of 1 for check-in or 2 for check-out. The constructor's list is
 * read on every bind and click, so the row count and contents follow its current state.
 */
package com.ralrovik.hr.Module.MobileAttendance.Adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ralrovik.hr.Module.MobileAttendance.Helpers.AttendanceHelpers
import com.ralrovik.hr.Module.MobileAttendance.Model.CheckInCheckOutModel
import com.ralrovik.hr.Module.MobileAttendance.View.ActivityDetailMapsAttendanceMobile
import com.ralrovik.hr.R

class MobileAttendanceHistoryAdapter(private val checkInOut: ArrayList<CheckInCheckOutModel>,
                                     val context: Context):RecyclerView.Adapter<MobileAttendanceHistoryAdapter.ViewHolder>() {
    /**
     * Each view is looked up by id once per inflated row; each cast assumes the row layout has a
     * TextView or RelativeLayout with that id.
     */
    class ViewHolder(itemView: View?): RecyclerView.ViewHolder(itemView!!) {
        var textViewDate = this.itemView.findViewById<View>(R.id.attdDateTimeHistory) as TextView
        var textViewCheckIn = this.itemView.findViewById<View>(R.id.textViewCheckIn) as TextView
        var textViewCheckOut = this.itemView.findViewById<View>(R.id.textViewCheckOut) as TextView

        var relativeLayoutCheckIn = this.itemView.findViewById<View>(R.id.relativeLayoutLocationCheckIn) as RelativeLayout
        var relativeLayoutCheckOut = this.itemView.findViewById<View>(R.id.relativeLayoutLocationCheckOut) as RelativeLayout
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The row is inflated against parent so it gets the RecyclerView's layout params, but
        // attachToRoot is false because the RecyclerView attaches it itself.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_mobile_attendance_history, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return checkInOut.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The record's date is turned into text and reparsed with the pattern of Date.toString()
        // output (weekday, month, day, time, zone, year), then rewritten as day-month-year.
        holder.textViewDate.text = AttendanceHelpers.formatDateFromDateString(checkInOut[position].dateAttendance.toString(),"EEE MMM dd HH:mm:ss zzz yyyy","dd-MMM-yyyy")
        if (checkInOut.size > 0) {
            // The !! means a record whose mobileAttendance or either list is null throws here.
            val checkInSize = checkInOut[position].mobileAttendance?.listOfCheckIn!!.size
            val checkOutSize = checkInOut[position].mobileAttendance?.listOfCheckOut!!.size
            // Only the first entry of each list is shown. An empty list shows "-" with no
            // click listener.
            holder.textViewCheckIn.text = "-"
            // Holders are recycled, so text and listeners are reset first; otherwise a reused row
            // would keep the previous record's time and still open its location.
            holder.relativeLayoutCheckIn.setOnClickListener(null)
            holder.textViewCheckOut.text = "-"
            holder.relativeLayoutCheckOut.setOnClickListener(null)
            if (checkInSize > 0) {
                val checkIn = checkInOut[position].mobileAttendance?.listOfCheckIn!![0]
                // A blank TransactionTime shows "-" and leaves no listener; a null one throws on
                // !!.
                holder.textViewCheckIn.text = if (checkIn.TransactionTime!! != "") {
                    // Only the output pattern is passed, so the input is read with the helper's
                    // default pattern and reduced to hours and minutes.
                    val time = AttendanceHelpers.formatDateFromDateString(checkIn.TransactionTime!!, formatOutput = "HH:mm")

                    // The location detail opens only for a recorded check-in time
                    holder.relativeLayoutCheckIn.setOnClickListener(object :View.OnClickListener{
                        override fun onClick(view: View) {
                            val intent = Intent(context, ActivityDetailMapsAttendanceMobile::class.java)

                            intent.putExtra("from", 1)
                            // The entry is read again at click time using the captured position,
                            // not the checkIn value read during binding.
                            intent.putExtra("checkInOut",checkInOut[position].mobileAttendance?.listOfCheckIn!![0])

                            context.startActivity(intent)
                        }

                    })
                    time
                } else {
                    "-"
                }
            }
            if (checkOutSize > 0) {
                val checkOut = checkInOut[position].mobileAttendance?.listOfCheckOut!![0]
                holder.textViewCheckOut.text = if (checkOut.TransactionTime!! != "") {
                    val time = AttendanceHelpers.formatDateFromDateString(checkOut.TransactionTime!!, formatOutput = "HH:mm")

                    // The location detail opens only for a recorded check-out time
                    holder.relativeLayoutCheckOut.setOnClickListener(object :View.OnClickListener{
                        override fun onClick(view: View) {
                            val intent = Intent(context, ActivityDetailMapsAttendanceMobile::class.java)
                            // The code 2 tells the detail screen this entry is a check-out, where
                            // 1 marks a check-in.
                            intent.putExtra("from", 2)
                            intent.putExtra("checkInOut",checkInOut[position].mobileAttendance?.listOfCheckOut!![0])
                            context.startActivity(intent)
                        }

                    })
                    time
                } else {
                    "-"
                }
            }
        }
    }

    /**
     * The id is the position itself, so it is not tied to the record shown.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
