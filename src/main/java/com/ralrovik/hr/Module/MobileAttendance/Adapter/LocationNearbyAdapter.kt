/*
 * Supplies nearby places to an AdapterView such as a ListView. Each row shows a one-based number
 * and the place name. The constructor's context and list are kept in properties, and getView
 * builds every row from the list item at that position.
 */
package com.ralrovik.hr.Module.MobileAttendance.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.ralrovik.hr.Module.MobileAttendance.Model.PlaceModel
import com.ralrovik.hr.R

import java.util.ArrayList

class LocationNearbyAdapter(context: Context, listOfPlace: ArrayList<PlaceModel>) : BaseAdapter() {
    var listOfPlace = arrayListOf<PlaceModel>()
    var context : Context? = null

    /**
     * Stores the constructor arguments. The context must stay non-null, because getView
     * dereferences it with !!.
     */
    init {
        this.listOfPlace = listOfPlace
        this.context = context;
    }

    override fun getCount(): Int {
        return listOfPlace.size
    }

    override fun getItem(position: Int): Any {
        return listOfPlace[position]
    }

    /**
     * The row id is just the position, so ids change whenever items shift.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val place = listOfPlace[position]
        // One-based row number shown next to the place name
        val noList = position.plus(1).toString()
        var inflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // A fresh row is inflated on each call, and convertView is not reused.
        var view = inflater.inflate(R.layout.item_nearby_location, null)

        var tv_vlocation = view.findViewById<TextView>(R.id.tvLocationNearby)
        var tv_location_no = view.findViewById<TextView>(R.id.tvLocationNo)

        tv_vlocation.text = place.name
        tv_location_no.text = noList

        return view
    }
}
