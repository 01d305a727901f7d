/*
 * Lists one day's attendance punches, one per row. Each row shows the punch time as HH:mm, the
 * branch text, and an IN or OUT icon and label picked from typeAbsen. An entry with no dateAbsen
 * gets a fully blank row.
 */
package com.ralrovik.hr.Module.Attendance.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ralrovik.hr.Module.Attendance.Model.AttendanceContentModel
import com.ralrovik.hr.R

import java.text.SimpleDateFormat

class AttendanceInOutAdapter(val listOfAttendance: ArrayList<AttendanceContentModel.GetInOut>, val context: Context): RecyclerView.Adapter<AttendanceInOutAdapter.ViewHolder>() {

    /**
     * No locale is passed, so the device's default locale is used; HH is a 24-hour clock, so a
     * punch at 2:05 pm shows as 14:05.
     */
    var timeFormat: SimpleDateFormat = SimpleDateFormat("HH:mm")

    class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView) {
        var imageViewAbsen = itemView.findViewById<ImageView>(R.id.imageViewAbsen)
        var textViewAbsen = itemView.findViewById<TextView>(R.id.textViewAbsen)
        var textViewTimeIn = itemView.findViewById<TextView>(R.id.textViewTimeIn)
        var textViewLocation = itemView.findViewById<TextView>(R.id.textViewLocation)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.item_abseninout, parent, false)

        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listOfAttendance.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val typeAbsen = listOfAttendance[position].typeAbsen

        val dateAbsen = listOfAttendance[position].dateAbsen

        val branch = listOfAttendance[position].branch

        val idReader = listOfAttendance[position].idReader

        // Each branch sets all four views, so a recycled holder never shows an earlier entry's
        // time, branch or icon.
        if (dateAbsen != null) {

            holder.textViewTimeIn.text = timeFormat.format(dateAbsen)
            holder.textViewLocation.text = branch

            // Only typeAbsen 1 counts as IN; any other value, null included, is shown as OUT.
            if (typeAbsen == 1) {
                holder.imageViewAbsen.setImageResource(R.drawable.icons_in)
                holder.textViewAbsen.text = "IN"
            }
            else {
                holder.imageViewAbsen.setImageResource(R.drawable.icons_out)
                holder.textViewAbsen.text = "OUT"
            }
        }
        else {
            holder.textViewTimeIn.text = ""
            holder.textViewLocation.text = ""
            holder.imageViewAbsen.setImageDrawable(null)
            holder.textViewAbsen.text = ""
        }
    }
}
