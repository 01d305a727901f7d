/*
 * Lists a week of attendance plans, one RecyclerView row per AttendancePlanModel. Binding parses
 * each entry's time_in and time_out and shows the scan-in day as a long Indonesian date. The two
 * times are labelled IN and OUT in 24-hour form, and empty locations are replaced with the default
 * office name. No click handling is attached, so rows are display-only.
 */
package com.ralrovik.hr.Module.MobileAttendance.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ralrovik.hr.Module.MobileAttendance.Model.AttendancePlanModel
import com.ralrovik.hr.R

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

/**
 * Rows are read from listOfInOut by position, so the adapter must be notified when that list
 * changes.
 */
class AttendancePlanWeekAdapter (val listOfInOut : ArrayList<AttendancePlanModel>, val context: Context): RecyclerView.Adapter<AttendancePlanWeekAdapter.ViewHolder>() {
    /**
     * No locale is given, so the device default locale applies. The pattern holds only hours and
     * minutes.
     */
    var timeFormat = SimpleDateFormat("HH:mm")
    /**
     * The Indonesian locale gives Indonesian day and month names: a full weekday name, a two-digit
     * day, the full month name and a four-digit year.
     */
    var dateFormat = SimpleDateFormat("EEEE, dd MMMM yyyy", Locale("id", "ID"))

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_attd_plan_week, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int = listOfInOut.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val event = listOfInOut[position].event
        // Empty locations fall back to the default office name
        var locationIn = listOfInOut[position].location_in
            if(locationIn == "") locationIn = "Contoso Ltd"
        var locationOut = listOfInOut[position].location_out
        if(locationOut == "") locationOut = "Contoso Ltd"
        val scanInPlan = listOfInOut[position].time_in
        val scanOutPlan = listOfInOut[position].time_out
        // time_in and time_out must follow this pattern. The AM/PM marker is
        // read in English, whatever the device language. Input that does not parse throws ParseException.
        val format = SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US)
        val dateIn = format.parse(scanInPlan)
        val dateOut = format.parse(scanOutPlan)
        // The date heading comes from the scan-in value only, so the scan-out date never appears
        // in the row.
        holder.textViewDate.text = dateFormat.format(dateIn)
        holder.textViewEvent.text = event
        // A scan-in ending in 02:30:00 PM is shown as IN (14:30); the scan-out label follows the
        // same form.
        holder.textViewTimeIn.text = "IN (${timeFormat.format(dateIn)})"
        holder.textViewLocationIn.text = locationIn
        holder.textViewTimeOut.text = "OUT (${timeFormat.format(dateOut)})"
        holder.textViewLocationOut.text = locationOut
    }


    /**
     * Holds a row's six TextViews, looked up once when the row is inflated.
     */
    class ViewHolder (itemView: View): RecyclerView.ViewHolder(itemView){
        var textViewDate = itemView.findViewById<TextView>(R.id.textViewDate)
        var textViewEvent = itemView.findViewById<TextView>(R.id.textViewEvent)
        var textViewTimeIn = itemView.findViewById<TextView>(R.id.textViewTimeIn)
        var textViewLocationIn = itemView.findViewById<TextView>(R.id.textViewLocationIn)
        var textViewTimeOut = itemView.findViewById<TextView>(R.id.textViewTimeOut)
        var textViewLocationOut = itemView.findViewById<TextView>(R.id.textViewLocationOut)
    }
}
