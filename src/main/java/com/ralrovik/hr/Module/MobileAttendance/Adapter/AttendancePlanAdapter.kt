/*
 * Shows planned attendance entries in a RecyclerView, one row per planningdata item.
 * onBindViewHolder reads each item's event, status, planned scan-in and scan-out times and
 * locations, turns the times into 24-hour text and fills the views that ViewHolder found once per
 * inflated row. The edit button sends the row's item as JSON to ActivityMobileAttendanceEditPlan,
 * and the flag given at construction decides whether that button is shown.
 */
package com.ralrovik.hr.Module.MobileAttendance.Adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ralrovik.hr.Module.Fasilitasi.View.Activity.ActivityFasilitasiForm
import com.ralrovik.hr.Module.MobileAttendance.Model.planningdata
import com.ralrovik.hr.Module.MobileAttendance.View.ActivityMobileAttendanceEditPlan
import com.ralrovik.hr.R

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

/**
 * A flagBtnEdit of 1 makes the edit button visible on bound rows. Rows are read from listOfInOut
 * by position, so the adapter must be notified when that list changes.
 */
class AttendancePlanAdapter (val listOfInOut : ArrayList<planningdata>, val context: Context, val flagBtnEdit : Int): RecyclerView.Adapter<AttendancePlanAdapter.ViewHolder>() {
    /**
     * Output pattern for planned times: 24-hour hours and minutes.
     */
    var timeFormat = SimpleDateFormat("HH:mm", Locale.ENGLISH)
    var dateFormat = SimpleDateFormat("hh-MMM-yyyy", Locale.ENGLISH)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_attd_plan, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int = listOfInOut.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val event = listOfInOut[position].event_desc
        val status = listOfInOut[position].vstatus
        // Empty locations fall back to the default office name
        var locationIn = listOfInOut[position].title_in
            if(locationIn == "") locationIn = "Contoso Ltd"
        var locationOut = listOfInOut[position].title_out
        if(locationOut == "") locationOut = "Contoso Ltd"
        val scanInPlan = listOfInOut[position].scan_in_plan
        val scanOutPlan = listOfInOut[position].scan_out_plan
        // Planned times must arrive in this 12-hour pattern with an English AM/PM marker. A value
        // ending in 02:30:00 PM is shown as 14:30, and text that does not match throws
        // ParseException while the row is bound.
        val format = SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH)
        val timeIn = timeFormat.format(format.parse(scanInPlan))
        val timeOut = timeFormat.format(format.parse(scanOutPlan))
        holder.textViewEvent.text = event
        holder.textViewStatus.text = status
        holder.textViewTimeIn.text = timeIn
        holder.textViewLocationIn.text = locationIn
        holder.textViewTimeOut.text = timeOut
        holder.textViewLocationOut.text = locationOut
        holder.btnEditPlan.setOnClickListener{
            // The item is serialized with the Gson instance held by ActivityFasilitasiForm and
            // passed to the edit screen under the extra key datainputplan.
            val gson = ActivityFasilitasiForm.gson.toJson(listOfInOut[position]).toString()
            val i = Intent(context, ActivityMobileAttendanceEditPlan::class.java)
            i.putExtra("datainputplan", gson)
            context.startActivity(i)
        }

        // Only a flag of 1 changes visibility here. Otherwise the button keeps the visibility that
        // the item layout or an earlier bind gave it.
        if(flagBtnEdit == 1){
            holder.btnEditPlan.visibility = View.VISIBLE
        }
    }


    /**
     * Caches a row's views once per inflation, so binding does not repeat findViewById.
     */
    class ViewHolder (itemView: View): RecyclerView.ViewHolder(itemView){
        var textViewEvent = itemView.findViewById<TextView>(R.id.textViewEvent)
        var textViewStatus = itemView.findViewById<TextView>(R.id.textViewStatus)
        var textViewTimeIn = itemView.findViewById<TextView>(R.id.textViewTimeIn)
        var textViewLocationIn = itemView.findViewById<TextView>(R.id.textViewLocationIn)
        var textViewTimeOut = itemView.findViewById<TextView>(R.id.textViewTimeOut)
        var textViewLocationOut = itemView.findViewById<TextView>(R.id.textViewLocationOut)
        var btnEditPlan = itemView.findViewById<Button>(R.id.btnEditPlan)
    }
}
