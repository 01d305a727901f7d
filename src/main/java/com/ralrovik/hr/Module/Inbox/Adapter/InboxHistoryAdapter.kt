/*
 * Binds InboxHistory entries to list rows, showing each entry's vcrea text as the title and its
 * dcrea date as year-month-day.
 */
package com.ralrovik.hr.Module.Inbox.Adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.ralrovik.hr.Module.Inbox.Model.InboxHistory
import com.ralrovik.hr.R
import java.text.SimpleDateFormat

/**
 * The same list backs both the superclass and listOfInbox, so the row count and the lookups in
 * getView read from one list.
 */
class InboxHistoryAdapter(context: Context, var resource: Int, var listOfInbox: ArrayList<InboxHistory>?) : ArrayAdapter<InboxHistory>(context, resource, listOfInbox!!) {
    @SuppressLint("SimpleDateFormat")
    override fun getView(position: Int, convertView: View?, viewGroup: ViewGroup): View {
        var view = convertView
        // A row is inflated only when no recycled view is passed in, and inflation needs the
        // context to be an Activity.
        if (view == null) {
            val layoutInflater = (context as Activity).layoutInflater
            view = layoutInflater.inflate(resource, viewGroup,false)
        }

        val inboxHistory: InboxHistory? = listOfInbox?.get(position)

        val textViewTitle = view!!.findViewById<TextView>(R.id.textViewTitle)
        val textViewDate = view.findViewById<TextView>(R.id.textViewDate)
        // The pattern keeps only the year, month and day, so any time of day in dcrea is not
        // shown.
        var format: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd")

        textViewTitle.text = inboxHistory?.vcrea
        textViewDate.text = format.format(inboxHistory?.dcrea)

        return view
    }
}
