/*
 * Shows attendance days as tappable rows and lets the user pick one. The selected flag on each
 * item in the shared list drives that row's highlight. A tap clears every flag, sets the tapped
 * one and rebinds the list. It then turns the tapped item's year, month and day into a dd-MMM-yyyy
 * string and passes it as both start and end date to the host's getAttendancePerDays. flagact
 * chooses the host: "reader" casts context to ActivityAttendanceReader and any other value casts
 * it to ActivityMobileAttendanceListPlan, so context must be the matching activity.
 */
package com.ralrovik.hr.Module.Attendance.Adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ralrovik.hr.Module.Attendance.Model.AttendanceDays
import com.ralrovik.hr.Module.Attendance.View.ActivityAttendanceReader
import com.ralrovik.hr.Module.MobileAttendance.View.ActivityMobileAttendanceListPlan
import com.ralrovik.hr.R

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class AttendanceDaysAdapter(val listOfAttendance: ArrayList<AttendanceDays>, val flagact: String, val context: Context): RecyclerView.Adapter<AttendanceDaysAdapter.ViewHolder>() {

    /**
     * Locale.ENGLISH keeps the month abbreviation in English whatever the device language, so the
     * string sent to the host always has the same form.
     */
    var dateFormat: SimpleDateFormat = SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH)

    class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView) {
        val relativeLayoutContent = itemView.findViewById<RelativeLayout>(R.id.relativeLayoutContent)
        val textViewDate = itemView.findViewById<TextView>(R.id.textViewDate)
        val textViewDays = itemView.findViewById<TextView>(R.id.textViewDays)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.item_per_days, parent, false)

        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listOfAttendance.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Both branches set the background and both text colors, so a recycled row never keeps
        // another item's highlight.
        if (listOfAttendance[position].selected) {
            holder.relativeLayoutContent.setBackgroundResource(R.color.colorPrimary)
            holder.textViewDate.setTextColor(Color.WHITE)
            holder.textViewDays.setTextColor(Color.WHITE)

        }
        else {
            holder.relativeLayoutContent.setBackgroundResource(0)
            holder.textViewDate.setTextColor(Color.BLACK)
            holder.textViewDays.setTextColor(Color.BLACK)
        }
        holder.textViewDate.text = listOfAttendance[position].dateAttendance.toString()
        holder.textViewDays.text = listOfAttendance[position].nameDays

        holder.relativeLayoutContent.setOnClickListener{

            // Clearing every flag first leaves at most one day selected; notifyDataSetChanged then
            // rebinds all rows so the previous highlight is removed.
            for (i in 0 until listOfAttendance.size) {
                listOfAttendance[i].selected = false
            }

            listOfAttendance[position].selected = true
            notifyDataSetChanged()

            if (listOfAttendance[position].selected) {
                holder.relativeLayoutContent.setBackgroundResource(R.color.colorPrimary)
                holder.textViewDate.setTextColor(Color.WHITE)
                holder.textViewDays.setTextColor(Color.WHITE)

            }

            // Only year, month and day are overwritten on the current time, and the format drops
            // the time of day. month goes into Calendar.MONTH, which counts from 0, and each !!
            // throws if that field is null.
            val currentDate = Calendar.getInstance()

            with(currentDate) {
                set(Calendar.YEAR, listOfAttendance[position].years!!)
                set(Calendar.MONTH, listOfAttendance[position].month!!)
                set(Calendar.DAY_OF_MONTH, listOfAttendance[position].dateAttendance!!)
            }

            // The hosting screen loads the attendance of the selected day
            if (flagact == "reader") {
                (context as ActivityAttendanceReader).getAttendancePerDays(
                        dateFormat.format(currentDate.time),
                        dateFormat.format(currentDate.time)
                )
            }
            else {
                (context as ActivityMobileAttendanceListPlan).getAttendancePerDays(
                        dateFormat.format(currentDate.time),
                        dateFormat.format(currentDate.time)
                )
            }

        }
    }
}
