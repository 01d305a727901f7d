/*
 * Shows one user's ticket, handed in through the launching intent, as two switchable cards: a
 * detail card and an activity card with a three-stage status stepper. onCreate fills the header
 * fields from that ticket. It then calls getDetailTicket, which fetches the ticket detail by SRN
 * on a background thread. Back on the UI thread, it fills the created date and description, colors
 * the stepper through setTicketActivity and wires the button that opens the activity list dialog.
 * filterStatus is the shared flag that tells which card is visible, and the segment listener flips
 * the flag and both cards together.
 */
package com.ralrovik.hr.Module.TicketByUser.View

import android.app.Dialog
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView

import com.ralrovik.hr.Business.GlobalFunctions
import com.ralrovik.hr.Module.TicketByUser.Adapter.TicketDetailActivityAdapter
import com.ralrovik.hr.Module.TicketByUser.Model.DataTicketModel
import com.ralrovik.hr.Module.TicketByUser.Service.TicketHelper
import com.ralrovik.hr.R

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

import segmented_control.widget.custom.android.com.segmentedcontrol.SegmentedControl
import segmented_control.widget.custom.android.com.segmentedcontrol.item_row_column.SegmentViewHolder
import segmented_control.widget.custom.android.com.segmentedcontrol.listeners.OnSegmentSelectRequestListener

class ActivityDetailTicketByUser : AppCompatActivity() {

    /**
     * True while the activity card is shown and false while the detail card is shown; it starts at
     * false.
     */
    var filterStatus: Boolean = false
    /**
     * Ticket read from the intent extras in onCreate, and null until then; setTicketActivity and
     * the collapse click handler both read its VSTATUSVALUE.
     */
    var itemTicket: DataTicketModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_ticket_by_user)

        supportActionBar?.title = "Ticket By User"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val segmentedFilter = findViewById(R.id.segmentedFilter) as SegmentedControl
        // Selecting the first segment makes the control match the card shown below on first
        // display.
        segmentedFilter.setSelectedSegment(0)

        // filterStatus still holds its initial false here, so this branch shows the detail card
        // and hides the activity card; testing the flag keeps the views in step with it.
        if (filterStatus) {
            findViewById<CardView>(R.id.cardViewTicketDetail).visibility = View.GONE
            findViewById<CardView>(R.id.cardViewTicketActivity).visibility = View.VISIBLE
        } else {
            findViewById<CardView>(R.id.cardViewTicketDetail).visibility = View.VISIBLE
            findViewById<CardView>(R.id.cardViewTicketActivity).visibility = View.GONE
        }

        setSegmentedFilter()

        val intent   = getIntent()
        if (intent != null) {
            val bundle  = intent.getExtras()

            if (bundle != null) {
                // The caller must put a DataTicketModel under the key "ticket". Without extras,
                // the text views keep their layout defaults and no detail fetch is started.
                val ticketItem = bundle!!.getSerializable("ticket")
                itemTicket = ticketItem as DataTicketModel
                if (itemTicket != null) {
                    findViewById<TextView>(R.id.textViewArea).text = itemTicket!!.VAREA
                    findViewById<TextView>(R.id.textViewCaseType).text = itemTicket!!.VCASETYPE
                    findViewById<TextView>(R.id.textViewSummary).text = itemTicket!!.VSUMMARY
                    // Both cards carry the same SRN header; an SRN of 123 shows as "SRN : 123" in
                    // each.
                    findViewById<TextView>(R.id.textViewActivitySRN).text = "SRN : " + itemTicket!!.VSRNNO
                    findViewById<TextView>(R.id.textViewDetailSRN).text = "SRN : " + itemTicket!!.VSRNNO
                    // The SRN must be non-null, because it is the key the detail request is made
                    // with.
                    val srno = itemTicket!!.VSRNNO!!
                    getDetailTicket(srno)
                }
            }
        }

        // The view is logged on every creation, whether or not a ticket was found in the extras.
        GlobalFunctions().addLogActivity("View", "Lihat Detail Ticket By User", "Ticket By User")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.getItemId()) {
            // The up arrow enabled in onCreate is handled like the back button.
            android.R.id.home -> {
                onBackPressed()
            }
        }

        return super.onOptionsItemSelected(item)
    }

    fun setSegmentedFilter() {
        val segmentedFilter = findViewById(R.id.segmentedFilter) as SegmentedControl
        segmentedFilter.setOnSegmentSelectRequestListener(object : OnSegmentSelectRequestListener {
            override fun onSegmentSelectRequest(appSegmentViewHolder: SegmentViewHolder): Boolean {
                // The cards are toggled on every select request, whichever segment holder was
                // tapped. From false, the activity card is shown and the flag becomes true; the
                // next request reverses both.
                if (!filterStatus) {
                    findViewById<CardView>(R.id.cardViewTicketDetail).visibility = View.GONE
                    findViewById<CardView>(R.id.cardViewTicketActivity).visibility = View.VISIBLE
                    filterStatus = true
                } else {
                    findViewById<CardView>(R.id.cardViewTicketDetail).visibility = View.VISIBLE
                    findViewById<CardView>(R.id.cardViewTicketActivity).visibility = View.GONE
                    filterStatus = false
                }
                return true
            }
        })
    }


    fun getDetailTicket(srno: String) {
        doAsync {
            try {
                // The request runs off the main thread. An exception thrown here skips the UI
                // block and is swallowed by the empty catch, so the detail views keep their
                // previous text.
                val detailTicket = TicketHelper().getDetailTicket(srno)

                uiThread {
                    if (detailTicket != null) {
                        // Only the first entry of data is read. Its created date fills both the
                        // detail card and the activity card.
                        findViewById<TextView>(R.id.textViewCreated).text = detailTicket!!.data!![0].ahmitism003_dtl_vcreateddate_response
                        findViewById<TextView>(R.id.textViewDescription).text = detailTicket!!.data!![0].ahmitism003_dtl_vdesc_response
                        findViewById<TextView>(R.id.textViewCreatedActivity).text = detailTicket!!.data!![0].ahmitism003_dtl_vcreateddate_response

                        // The stepper is styled only after a non-null detail arrives, even though
                        // it reads just itemTicket.
                        setTicketActivity()

                        findViewById<ImageView>(R.id.imageViewCollapseWIP).setOnClickListener {
                            // For a status of NEW or ASSIGNED, in any case, the click does
                            // nothing. Any other status, for example "Work In Progress", opens the
                            // dialog listing the detail's activity strings.
                            if (itemTicket!!.VSTATUSVALUE.equals("NEW", true) || itemTicket!!.VSTATUSVALUE.equals("ASSIGNED", true)) {
                            } else {
                                popupDetailActivity(detailTicket.activity!!)
                            }
                        }
                    }
                }
            } catch (e: Exception) { }
        }
    }


    fun popupDetailActivity(listActivity: ArrayList<String>) {
        // setCancelable(true) lets the back key dismiss the popup.
        val dialog = Dialog(this)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.popup_list_detail_activity)

        val listView = dialog.findViewById<ListView>(R.id.listViewDetailTicketActivity)
        // The adapter turns each string of listActivity into one row of the dialog's list.
        listView.adapter = TicketDetailActivityAdapter(this, listActivity)

        dialog.show()
    }


    /**
     * Colors the three-stage stepper from the ticket status. A reached stage gets the filled
     * background, a white icon and a #111111 bold title. An unreached stage keeps the gray border,
     * a red icon and a #666666 title. NEW, ASSIGNED, WORK IN PROGRESS and RESOLVED are all
     * matched ignoring case.
     */
    fun setTicketActivity() {
        // A status that matches none of the four names falls through to the last branch, where it
        // is styled like WORK IN PROGRESS. Nothing is restyled while itemTicket is null.
        if (itemTicket != null) {
            if (itemTicket!!.VSTATUSVALUE.equals("NEW", true)) {
                findViewById<RelativeLayout>(R.id.relativeLayoutAssigned).setBackgroundResource(R.drawable.circle_gray_border)
                findViewById<RelativeLayout>(R.id.relativeLayoutWIP).setBackgroundResource(R.drawable.circle_gray_border)
                findViewById<RelativeLayout>(R.id.relativeLayoutResolved).setBackgroundResource(R.drawable.circle_gray_border)

                findViewById<ImageView>(R.id.imageViewAssigned).setImageResource(R.drawable.assign_red)
                findViewById<ImageView>(R.id.imageViewWIP).setImageResource(R.drawable.wip_red)
                findViewById<ImageView>(R.id.imageViewResolve).setImageResource(R.drawable.resolved_red)

                findViewById<TextView>(R.id.textViewTitleAssign).setTextColor(Color.parseColor("#666666"))
                findViewById<TextView>(R.id.textViewTitleWIP).setTextColor(Color.parseColor("#666666"))
                findViewById<TextView>(R.id.textViewTitleResolve).setTextColor(Color.parseColor("#666666"))
            } else if (itemTicket!!.VSTATUSVALUE.equals("ASSIGNED", true)) {
                findViewById<RelativeLayout>(R.id.relativeLayoutAssigned).setBackgroundResource(R.drawable.custom_button_reject_rounded)
                findViewById<RelativeLayout>(R.id.relativeLayoutWIP).setBackgroundResource(R.drawable.circle_gray_border)
                findViewById<RelativeLayout>(R.id.relativeLayoutResolved).setBackgroundResource(R.drawable.circle_gray_border)

                findViewById<ImageView>(R.id.imageViewAssigned).setImageResource(R.drawable.assign_white)
                findViewById<ImageView>(R.id.imageViewWIP).setImageResource(R.drawable.wip_red)
                findViewById<ImageView>(R.id.imageViewResolve).setImageResource(R.drawable.resolved_red)

                findViewById<TextView>(R.id.textViewTitleAssign).setTextColor(Color.parseColor("#111111"))
                findViewById<TextView>(R.id.textViewTitleWIP).setTextColor(Color.parseColor("#666666"))
                findViewById<TextView>(R.id.textViewTitleResolve).setTextColor(Color.parseColor("#666666"))

                // The bold style is applied on top of the Resolve title's current typeface, which
                // serves as the base family.
                findViewById<TextView>(R.id.textViewTitleAssign).setTypeface(findViewById<TextView>(R.id.textViewTitleResolve).getTypeface(), Typeface.BOLD)
            } else if (itemTicket!!.VSTATUSVALUE.equals("WORK IN PROGRESS", true)) {
                findViewById<RelativeLayout>(R.id.relativeLayoutAssigned).setBackgroundResource(R.drawable.custom_button_reject_rounded)
                findViewById<RelativeLayout>(R.id.relativeLayoutWIP).setBackgroundResource(R.drawable.custom_button_reject_rounded)
                findViewById<RelativeLayout>(R.id.relativeLayoutResolved).setBackgroundResource(R.drawable.circle_gray_border)

                findViewById<ImageView>(R.id.imageViewAssigned).setImageResource(R.drawable.assign_white)
                findViewById<ImageView>(R.id.imageViewWIP).setImageResource(R.drawable.wip_white)
                findViewById<ImageView>(R.id.imageViewResolve).setImageResource(R.drawable.resolved_red)

                findViewById<TextView>(R.id.textViewTitleAssign).setTextColor(Color.parseColor("#111111"))
                findViewById<TextView>(R.id.textViewTitleWIP).setTextColor(Color.parseColor("#111111"))
                findViewById<TextView>(R.id.textViewTitleResolve).setTextColor(Color.parseColor("#666666"))

                findViewById<TextView>(R.id.textViewTitleAssign).setTypeface(findViewById<TextView>(R.id.textViewTitleResolve).getTypeface(), Typeface.BOLD)
                findViewById<TextView>(R.id.textViewTitleWIP).setTypeface(findViewById<TextView>(R.id.textViewTitleResolve).getTypeface(), Typeface.BOLD)
            } else if (itemTicket!!.VSTATUSVALUE.equals("RESOLVED", true)) {
                findViewById<RelativeLayout>(R.id.relativeLayoutAssigned).setBackgroundResource(R.drawable.custom_button_reject_rounded)
                findViewById<RelativeLayout>(R.id.relativeLayoutWIP).setBackgroundResource(R.drawable.custom_button_reject_rounded)
                findViewById<RelativeLayout>(R.id.relativeLayoutResolved).setBackgroundResource(R.drawable.custom_button_reject_rounded)

                findViewById<ImageView>(R.id.imageViewAssigned).setImageResource(R.drawable.assign_white)
                findViewById<ImageView>(R.id.imageViewWIP).setImageResource(R.drawable.wip_white)
                findViewById<ImageView>(R.id.imageViewResolve).setImageResource(R.drawable.resolved_white)

                findViewById<TextView>(R.id.textViewTitleAssign).setTextColor(Color.parseColor("#111111"))
                findViewById<TextView>(R.id.textViewTitleWIP).setTextColor(Color.parseColor("#111111"))
                findViewById<TextView>(R.id.textViewTitleResolve).setTextColor(Color.parseColor("#111111"))

                findViewById<TextView>(R.id.textViewTitleAssign).setTypeface(findViewById<TextView>(R.id.textViewTitleResolve).getTypeface(), Typeface.BOLD)
                findViewById<TextView>(R.id.textViewTitleWIP).setTypeface(findViewById<TextView>(R.id.textViewTitleResolve).getTypeface(), Typeface.BOLD)
                findViewById<TextView>(R.id.textViewTitleResolve).setTypeface(findViewById<TextView>(R.id.textViewTitleResolve).getTypeface(), Typeface.BOLD)
            } else {
                // For an unmatched status such as "CLOSED", Assigned and WIP are drawn as reached
                // and Resolved as unreached, with the same drawables, colors and bold titles as
                // the WORK IN PROGRESS branch.
                findViewById<RelativeLayout>(R.id.relativeLayoutAssigned).setBackgroundResource(R.drawable.custom_button_reject_rounded)
                findViewById<RelativeLayout>(R.id.relativeLayoutWIP).setBackgroundResource(R.drawable.custom_button_reject_rounded)
                findViewById<RelativeLayout>(R.id.relativeLayoutResolved).setBackgroundResource(R.drawable.circle_gray_border)

                findViewById<ImageView>(R.id.imageViewAssigned).setImageResource(R.drawable.assign_white)
                findViewById<ImageView>(R.id.imageViewWIP).setImageResource(R.drawable.wip_white)
                findViewById<ImageView>(R.id.imageViewResolve).setImageResource(R.drawable.resolved_red)

                findViewById<TextView>(R.id.textViewTitleAssign).setTextColor(Color.parseColor("#111111"))
                findViewById<TextView>(R.id.textViewTitleWIP).setTextColor(Color.parseColor("#111111"))
                findViewById<TextView>(R.id.textViewTitleResolve).setTextColor(Color.parseColor("#666666"))

                findViewById<TextView>(R.id.textViewTitleAssign).setTypeface(findViewById<TextView>(R.id.textViewTitleResolve).getTypeface(), Typeface.BOLD)
                findViewById<TextView>(R.id.textViewTitleWIP).setTypeface(findViewById<TextView>(R.id.textViewTitleResolve).getTypeface(), Typeface.BOLD)
            }
        }
    }
}
