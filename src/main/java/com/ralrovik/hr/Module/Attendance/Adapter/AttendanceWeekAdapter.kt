/*
 * Shows a list of weeks, each with its name and a day/month range from its first to its last day,
 * and highlights every week whose selected flag is set. The selection lives in the selected flags
 * of the passed list's items. Binding a selected row, or tapping any row, formats that week's
 * first and last day and passes them to the hosting activity's getAttendancePerWeeks. flagact
 * decides which activity class the context is cast to, so the context must be that activity.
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

import com.ralrovik.hr.Module.Attendance.Model.AttendanceWeek
import com.ralrovik.hr.Module.Attendance.View.ActivityAttendanceReader
import com.ralrovik.hr.Module.MobileAttendance.View.ActivityMobileAttendanceListPlan
import com.ralrovik.hr.R

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

class AttendanceWeekAdapter(val listOfAttendance: ArrayList<AttendanceWeek.WeekOfMonth>, val flagact: String, val context: Context) : RecyclerView.Adapter<AttendanceWeekAdapter.ViewHolder>() {

    /**
     * Display format for the row's range, using the device's default locale.
     */
    var dateFormat = SimpleDateFormat("dd/MM")
    /**
     * Format for the range sent to the activity; Locale.UK keeps month abbreviations in English
     * whatever the device language.
     */
    var dateFormatFilter = SimpleDateFormat("dd-MMM-yyyy", Locale.UK)
    /**
     * Holds the start of the range most recently sent; it is overwritten on each selected bind or
     * tap.
     */
    var startFilter = ""
    var endFilter = ""

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val relativeLayoutContent: RelativeLayout = itemView.findViewById(R.id.relativeLayoutContent)
        val textViewWeek: TextView = itemView.findViewById(R.id.textViewWeek)
        val textViewDateRange: TextView = itemView.findViewById(R.id.textViewDateRange)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val itemView = inflater.inflate(R.layout.item_per_week, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return listOfAttendance.size;
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // A selected row requests attendance every time it is bound, including rebinds triggered
        // by notifyDataSetChanged.
        if (listOfAttendance[position].selected) {
            holder.relativeLayoutContent.setBackgroundResource(R.color.colorPrimary)
            holder.textViewWeek.setTextColor(Color.WHITE)
            holder.textViewDateRange.setTextColor(Color.WHITE)

            // days must be non-null and non-empty, or the !! or the index access throws.
            startFilter = dateFormatFilter.format(listOfAttendance[position].days!![0].dateOfWeek)
            endFilter = dateFormatFilter.format(listOfAttendance[position].days!![listOfAttendance[position].days!!.size - 1].dateOfWeek)

            // Any flagact other than "reader" casts the context to
            // ActivityMobileAttendanceListPlan.
            if (flagact == "reader") {
                (context as ActivityAttendanceReader).getAttendancePerWeeks(startFilter, endFilter)
            } else {
                (context as ActivityMobileAttendanceListPlan).getAttendancePerWeeks(startFilter, endFilter)
            }
        } else {
            holder.relativeLayoutContent.setBackgroundResource(0)
            holder.textViewWeek.setTextColor(Color.BLACK)
            holder.textViewDateRange.setTextColor(Color.BLACK)
        }

        holder.textViewWeek.text = listOfAttendance[position].weekName

        var dateRange = ""

        // A one-day week shows the same day on both sides of the dash.
        if (listOfAttendance[position].days!!.size > 1) {
            dateRange = dateFormat.format(listOfAttendance[position].days!![0].dateOfWeek) + "-" + dateFormat.format(listOfAttendance[position].days!![listOfAttendance[position].days!!.size - 1].dateOfWeek)
        } else {
            dateRange = dateFormat.format(listOfAttendance[position].days!![0].dateOfWeek) + "-" + dateFormat.format(listOfAttendance[position].days!![0].dateOfWeek)
        }

        holder.textViewDateRange.text = dateRange

        // Select only the tapped week and reload attendance for its date range
        holder.relativeLayoutContent.setOnClickListener {
            // Clearing every flag before setting this one leaves exactly one week selected after a
            // tap.
            for (i in 0 until listOfAttendance.size) {
                listOfAttendance[i].selected = false
            }

            listOfAttendance[position].selected = true

            // Rebinding every row repaints the highlight, and binding the newly selected row sends
            // its range as well.
            notifyDataSetChanged()

            // Recolours this holder directly rather than waiting for the rebind.
            if (listOfAttendance[position].selected) {
                holder.relativeLayoutContent.setBackgroundResource(R.color.colorPrimary)
                holder.textViewWeek.setTextColor(Color.WHITE)
                holder.textViewDateRange.setTextColor(Color.WHITE)
            }

            // position is the one captured at bind time.
            startFilter = dateFormatFilter.format(listOfAttendance[position].days!![0].dateOfWeek)
            endFilter = dateFormatFilter.format(listOfAttendance[position].days!![listOfAttendance[position].days!!.size - 1].dateOfWeek)

            if (flagact == "reader") {
                (context as ActivityAttendanceReader).getAttendancePerWeeks(startFilter, endFilter)
            } else {
                (context as ActivityMobileAttendanceListPlan).getAttendancePerWeeks(startFilter, endFilter)
            }
        }
    }

}
