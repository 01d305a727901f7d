/*
 * Shows each case-type string as a button and, on tap, passes that case type together with the
 * area given at construction to the hosting ActivityTicketByUser. Taps go straight to the activity
 * instead of through list item selection.
 */
package com.ralrovik.hr.Module.TicketByUser.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button

import com.ralrovik.hr.Module.TicketByUser.View.ActivityTicketByUser
import com.ralrovik.hr.R

import java.util.ArrayList

class TicketCaseTypeAdapter(context: Context, listOfService: ArrayList<String>, area: String) : BaseAdapter() {
    var listOfCaseType: ArrayList<String> = listOfService
    var context: Context? = context
    var area: String? = area
    override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        val service = listOfCaseType[position]
        val inflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Each call inflates a new row and ignores convertView, so no state carries over between
        // rows.
        val view = inflater.inflate(R.layout.item_case_type, null)

        var buttonCaseType = view.findViewById<Button>(R.id.buttonCaseType)
        buttonCaseType.text = service

        // The cast runs while the row is built, so a host that is not ActivityTicketByUser fails
        // when the list is shown, not on tap.
        var activity = context as ActivityTicketByUser
        var servicenew = service
        buttonCaseType.setOnClickListener(){
            // area is read at tap time, so if it has been set to null by then the !! throws.
            activity.goToPageAddTicket(area!!,servicenew)
        }
        return view
    }

    override fun getItem(position: Int): Any {
        return listOfCaseType[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return listOfCaseType.size
    }
}
