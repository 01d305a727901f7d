/*
 * Shows a user's tickets as rows in a list. Each row has the SRN number, case type, summary,
 * creation date reformatted for display and a coloured status badge. Tapping the row's detail area
 * opens ActivityDetailTicketByUser with the whole ticket. getView inflates a new row on every call
 * and ignores convertView.
 */
package com.ralrovik.hr.Module.TicketByUser.Adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.ralrovik.hr.Module.TicketByUser.Model.DataTicketModel
import com.ralrovik.hr.Module.TicketByUser.View.ActivityDetailTicketByUser
import com.ralrovik.hr.R
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Locale

class TicketAdapter(context: Context, resource: Int, listOfTicket: ArrayList<DataTicketModel>) : ArrayAdapter<DataTicketModel>(context, resource, listOfTicket) {
    /**
     * getView reads its rows from this field, which holds the same list that was passed to
     * ArrayAdapter.
     */
    var listOfTicket: ArrayList<DataTicketModel> = listOfTicket
    internal var context: Context = context

    @SuppressLint("DefaultLocale")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Creation dates are parsed as year-month-day and shown as day, abbreviated month and
        // year, with Indonesian month names from the id-ID locale.
        val format = SimpleDateFormat("yyyy-MM-dd", Locale("id", "ID"))
        val newFormatDate = SimpleDateFormat("dd-MMM-yyyy", Locale("id", "ID"))
        val ticket: DataTicketModel = listOfTicket!!.get(position)
        // A new row is inflated without a parent on each call, so no views are recycled.
        val view: View = LayoutInflater.from(context).inflate(R.layout.item_ticket, null)
        val textViewSRN: TextView = view.findViewById(R.id.textViewSRN)
        val textViewCaseType: TextView = view.findViewById(R.id.textViewCaseType)
        val textViewTicketSummary: TextView = view.findViewById(R.id.textViewTicketSummary)
        val textViewTicketIssuedDate: TextView = view.findViewById(R.id.textViewTicketIssuedDate)
        val relativeLayoutDetail: RelativeLayout = view.findViewById(R.id.relativeLayoutDetail)
        val linearLayoutStatus: LinearLayout = view.findViewById(R.id.linearLayoutStatus)
        val textViewStatus: TextView = view.findViewById(R.id.textViewStatus)

        val date = ticket.DCREATED
        // DCREATED is parsed from its text; only the leading date part is read, and a null value
        // becomes the text null, which fails with a ParseException thrown from getView.
        val parsedDate = format.parse(date.toString())
        val formatedDate = newFormatDate.format(parsedDate)


        textViewSRN.text = ticket.VSRNNO
        textViewCaseType.text = ticket.VCASETYPE
        textViewTicketSummary.text = ticket.VSUMMARY
        textViewTicketIssuedDate.text = formatedDate

        // Statuses are matched ignoring case; any status other than the four named ones gets the
        // same gray-free In Progress badge as WORK IN PROGRESS.
        if (ticket.VSTATUSVALUE.equals("NEW", ignoreCase = true)) {
            linearLayoutStatus.setBackgroundResource(R.drawable.custom_button_gray_rounded)
            textViewStatus.text = "New"
        } else if (ticket.VSTATUSVALUE.equals("ASSIGNED", ignoreCase = true)) {
            linearLayoutStatus.setBackgroundResource(R.drawable.custom_button_assigned_rounded)
            textViewStatus.text = "Assigned"
        } else if (ticket.VSTATUSVALUE.equals("RESOLVED", ignoreCase = true)) {
            linearLayoutStatus.setBackgroundResource(R.drawable.custom_button_resolved_rounded)
            textViewStatus.text = "Resolved"
        } else if (ticket.VSTATUSVALUE.equals("WORK IN PROGRESS", ignoreCase = true)) {
            linearLayoutStatus.setBackgroundResource(R.drawable.custom_button_wip_rounded)
            textViewStatus.text = "In Progress"
        } else {
            linearLayoutStatus.setBackgroundResource(R.drawable.custom_button_wip_rounded)
            textViewStatus.text = "In Progress"
        }

        relativeLayoutDetail!!.setOnClickListener {
            val intent: Intent = Intent(context, ActivityDetailTicketByUser::class.java)
            // The cast makes putExtra use its Serializable overload, so the detail screen receives
            // the ticket object itself.
            intent.putExtra("ticket", ticket as Serializable?)
            context.startActivity(intent)
        }
        return view
    }

}
