/*
 * Shows attendance records in an ArrayAdapter-backed list, each row holding only the record's
 * date. getView reuses the view it is given or inflates the resource layout through the context's
 * Activity, then writes the date into the row's TextView.
 */
package com.ralrovik.hr.Module.MobileAttendance.Adapter

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.ralrovik.hr.Module.MobileAttendance.Model.CheckInCheckOutModel
import com.ralrovik.hr.R

import java.text.SimpleDateFormat
import java.util.Locale

class MobileAttendanceHistoryItemAdapter(context: Context?, var resource:Int, var listOfCheckInOut: ArrayList<CheckInCheckOutModel>?):ArrayAdapter<CheckInCheckOutModel>(context!!, resource, listOfCheckInOut!!) {
    /**
     * Produces the day, full month name in Indonesian and four-digit year.
     */
    var dateFormat = SimpleDateFormat("dd MMMM yyyy",Locale("id","ID"))

    override fun getView(position: Int, view: View?, viewGroup: ViewGroup): View? {
        var view = view

        if(view == null)
        {
            // The context must be an Activity or this cast throws.
            val activity = context as Activity
            view = activity.layoutInflater.inflate(resource, viewGroup, false)
        }

        val checkInOut = listOfCheckInOut?.get(position)

        var txtDate = (view?.findViewById<TextView>(R.id.attdDateTimeHistory)) as TextView
        txtDate.text = dateFormat.format(checkInOut?.dateAttendance)

        return view
    }
}
