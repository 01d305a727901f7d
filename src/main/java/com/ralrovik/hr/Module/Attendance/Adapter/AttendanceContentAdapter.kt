/*
 * Binds a list of per-day attendance records to rows showing the day, entry and exit gate times,
 * and a branch location. For each row it takes the last time-in entry and the first time-out entry
 * and formats each as "Gate <reader> (HH:mm)". When there are no time-in entries, the location
 * falls back to the time-out entry's branch. The date heading uses Indonesian day and month names.
 */
package com.ralrovik.hr.Module.Attendance.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralrovik.hr.Module.Attendance.Model.AttendanceContentModel
import com.ralrovik.hr.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class AttendanceContentAdapter(
    val listOfAttendance: ArrayList<AttendanceContentModel>,
    val context: Context
) :
    RecyclerView.Adapter<AttendanceContentAdapter.ViewHolder>() {

    /**
     * Includes minutes but no seconds, so the format-then-parse round trip in onBindViewHolder
     * truncates both timestamps to the minute before subtracting.
     */
    var dateFormat = SimpleDateFormat("EEEE, dd MMMM yyyy HH:mm", Locale("id", "ID"))
    /**
     * Default-locale hour:minute, used for the gate times.
     */
    var timeFormat = SimpleDateFormat("HH:mm")
    var dateFormat2 = SimpleDateFormat("EEEE, dd MMMM yyyy", Locale("id", "ID"))

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_content_attendance_week, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listOfAttendance.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var timeIn: Date?= null
        var timeOut: Date?= null

        // A null date leaves the text view untouched.
        listOfAttendance[position].date?.apply {
            holder.textViewDate.text = dateFormat2.format(this)
        }

        var timeInStr = ""
        // timeIn must be non-null or the !! throws; the last element of the list is the entry that
        // is shown.
        if(listOfAttendance[position].timeIn!!.size > 0){
            // The reader id is blank when the entry has no dateIn, or when its idReader is null or
            // empty.
            val idReaderIn = if(listOfAttendance[position].timeIn!![listOfAttendance[position].timeIn!!.size-1].dateIn!=null) {
                if(listOfAttendance[position].timeIn!![listOfAttendance[position].timeIn!!.size-1].idReader!=null) {
                    if(!listOfAttendance[position].timeIn!![listOfAttendance[position].timeIn!!.size-1].idReader.equals("")) listOfAttendance[position].timeIn!![listOfAttendance[position].timeIn!!.size-1].idReader!! else ""
                } else ""
            } else ""
            // For example, idReader "2" and a dateIn at 07:45 give "Gate 2 (07:45)\n"; with no
            // dateIn the string stays empty and the row shows nothing.
            val dateIn = if(listOfAttendance[position].timeIn!![listOfAttendance[position].timeIn!!.size-1].dateIn!=null) {
                 "Gate ${idReaderIn} (${timeFormat.format(listOfAttendance[position].timeIn!![listOfAttendance[position].timeIn!!.size-1].dateIn!!)})\n"
            } else ""
            if(dateIn != ""){
                timeInStr = dateIn

                // Kept for the duration calculation, which only runs once both sides have produced
                // text.
                timeIn = listOfAttendance[position].timeIn!![listOfAttendance[position].timeIn!!.size-1].dateIn
            }
        }
        holder.textViewIn.text = timeInStr

        var timeOutStr = ""
        // Unlike time-in, the first time-out element is used.
        if(listOfAttendance[position].timeOut!!.size > 0){
            val idReaderOut = if(listOfAttendance[position].timeOut!![0].dateOut!=null) {
                if(listOfAttendance[position].timeOut!![0].idReader!=null) {
                    if(!listOfAttendance[position].timeOut!![0].idReader.equals("")) listOfAttendance[position].timeOut!![0].idReader!! else ""
                } else ""
            } else ""
            val dateOut = if(listOfAttendance[position].timeOut!![0].dateOut!=null) {
                "Gate ${idReaderOut} (${timeFormat.format(listOfAttendance[position].timeOut!![0].dateOut!!)})\n"
            } else ""
            if(dateOut != ""){
                timeOutStr = dateOut
                timeOut = listOfAttendance[position].timeOut!![0].dateOut
            }
        }
        holder.textViewOut.text = timeOutStr

        // Both strings being non-empty implies timeIn and timeOut were both assigned, so the !!
        // below hold.
        if(timeInStr!=""&&timeOutStr!=""){
            //calculate working hour
            val format1 = dateFormat.format(timeIn!!)
            val date1 = dateFormat.parse(format1)
            val format2 = dateFormat.format(timeOut!!)
            val date2 = dateFormat.parse(format2)
            // For example, in at 07:45 and out at 17:10 give 33,900,000 ms, which is 565 minutes,
            // so 25 menit and 9 jam; the % 24 wraps spans of a day or longer.
            var printDifferenceTime = date2.time - date1.time
            val diffMinutes = (printDifferenceTime / (60 * 1000) % 60).toString() + " menit"
            val diffHours = printDifferenceTime / (60 * 60 * 1000) % 24

            val totalWH = "$diffHours jam $diffMinutes"
        }

        // Reset first because holders are recycled. The first time-in entry's branch wins; the
        // time-out branch is used only when there are no time-in entries, and empty branch strings
        // leave the text blank.
        holder.textViewLocation.text = ""
        if(listOfAttendance[position].timeIn!!.size >0 ){
            if(!listOfAttendance[position].timeIn!![0].branch.equals("")){
                holder.textViewLocation.text = listOfAttendance[position].timeIn!![0].branch
            }
        } else {
            if(listOfAttendance[position].timeOut!!.size > 0 ){
                if(!listOfAttendance[position].timeOut!![0].branch.equals("")){
                    holder.textViewLocation.text = listOfAttendance[position].timeOut!![0].branch
                }
            }
        }
    }

    /**
     * Looks up the four text views once per inflated row, so binding avoids repeated findViewById
     * calls.
     */
    class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var textViewDate = itemView.findViewById<TextView>(R.id.textViewDate)
        var textViewLocation = itemView.findViewById<TextView>(R.id.textViewLocation)
        var textViewIn = itemView.findViewById<TextView>(R.id.textViewIn)
        var textViewOut = itemView.findViewById<TextView>(R.id.textViewOut)
    }
}
