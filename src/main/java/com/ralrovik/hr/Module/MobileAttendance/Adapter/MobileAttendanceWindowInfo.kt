/*
 * Supplies a custom info window for Google Map markers, showing the title given at construction.
 * The layout is inflated once in init, and getInfoWindow returns that same view for every marker
 * with its label set to title; the marker argument is not read.
 */
package com.ralrovik.hr.Module.MobileAttendance.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.ralrovik.hr.R
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker

class MobileAttendanceWindowInfo constructor(context: Context, title: String, address: String):GoogleMap.InfoWindowAdapter {
    var title = ""
    var address = ""
    var view: View?
    var context: Context


    init {
        val service = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // With a null root, the inflated view gets no layout params from a parent.
        view = service.inflate(R.layout.attendance_layout_window_info, null)
        this.context = context
        this.title = title
        this.address = address
    }

    override fun getInfoContents(p0: Marker?): View {
        TODO("not implemented")
    }

    /**
     * A non-null return here makes the map use this view as the whole window, so getInfoContents
     * is not asked for content.
     */
    override fun getInfoWindow(marker: Marker?): View? {
        val lblAttdInfoLocation: TextView = view!!.findViewById(R.id.lblAttdInfoLocation)
        lblAttdInfoLocation.text = title
        return view!!
    }
}
