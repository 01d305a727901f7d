/*
 * Shows ticket activity strings as a vertical timeline, one row per entry. The connector line is
 * hidden above the first row and below the last, so the line runs only between entries.
 */
package com.ralrovik.hr.Module.TicketByUser.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.RelativeLayout
import android.widget.TextView

import com.ralrovik.hr.R

import java.util.ArrayList

class TicketDetailActivityAdapter(context: Context, listOfActivity:ArrayList<String>) : BaseAdapter() {
    var listOfActivity: ArrayList<String> = listOfActivity
    var context: Context? = context
    override fun getItem(position: Int): Any {
        return listOfActivity[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return listOfActivity.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val activity = listOfActivity[position]
        val inflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Each call inflates a new row and ignores convertView, so line visibility set for one row
        // never carries over to another.
        val view = inflater.inflate(R.layout.item_detail_ticket_activity, null)

        var textViewActivity = view.findViewById<TextView>(R.id.textViewActivity)
        textViewActivity.text = activity

        var lineTop = view.findViewById<RelativeLayout>(R.id.relativeLayoutLineTop)
        var lineBottom = view.findViewById<RelativeLayout>(R.id.relativeLayoutLineBottom)
        // The branches are exclusive. With three entries, row 0 hides its top line, row 2 hides
        // its bottom line and row 1 shows both. With a single entry, position 0 is also the last,
        // so only the top line is hidden and the bottom keeps the layout's setting.
        if (position == 0) {
            lineTop.visibility = View.GONE
        }else if(position == listOfActivity.size - 1){
            lineBottom.visibility = View.GONE
        }else{
            lineBottom.visibility = View.VISIBLE
            lineTop.visibility = View.VISIBLE
        }
        return view
    }
}
