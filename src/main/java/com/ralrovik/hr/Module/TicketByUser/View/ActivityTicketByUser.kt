/*
 * Shows tickets split into IT, GA and HR lists, with Open and Resolved tabs and a create button
 * per area. onCreate starts a background load through getAllTicket and wires the buttons and tabs.
 * Every tab tap, and every OK result from the add-ticket or survey screen, calls getAllTicket
 * again. The shared counter ticketRequestId tags each load so that only the newest response
 * touches the views. A create button runs addNewTicket, which asks the server whether a new ticket
 * is allowed and then shows either the case-type popup or the survey popup; goToPageAddTicket
 * starts the add screen and closes the case-type popup.
 */
package com.ralrovik.hr.Module.TicketByUser.View

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.ralrovik.hr.Business.GlobalFunctions
import com.ralrovik.hr.Module.TicketByUser.Adapter.TicketAdapter
import com.ralrovik.hr.Module.TicketByUser.Adapter.TicketCaseTypeAdapter
import com.ralrovik.hr.Module.TicketByUser.Model.DataTicketModel
import com.ralrovik.hr.Module.TicketByUser.Service.TicketHelper
import com.ralrovik.hr.R
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class ActivityTicketByUser : AppCompatActivity() {

    /**
     * Holds the case-type popup built by showPopupAddNewTicket, so goToPageAddTicket can dismiss
     * it after starting the add screen. It is null until the first popup is shown, and the safe
     * calls allow for that.
     */
    var dialog: Dialog? = null

    /**
     * Id of the newest getAllTicket call. Each call takes the next value, and its UI callbacks act
     * only while that value still matches, so an older, slower response never overwrites a newer
     * one.
     */
    private var ticketRequestId: Int = 0

    /**
     * Request codes passed to startActivityForResult. onActivityResult tells the two screens apart
     * by them, so the two values must stay different.
     */
    var RESULT_ADD_TICKET: Int = 500
    var RESULT_SURVEY_REVIEW: Int = 600

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ticket_by_user)
        this.supportActionBar?.title = "Buat SRN"
        this.supportActionBar?.setDisplayHomeAsUpEnabled(true);

        // The empty filter loads open tickets. The listeners are wired after the load starts, but
        // that is harmless because the load only touches views later, on the UI thread.
        this.getAllTicket("")
        this.createTicket()
        this.setTicketFilter()

        GlobalFunctions().addLogActivity("View", "Lihat SRN", "SRN")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        when (item.itemId) {
            // Up acts like back. The call still falls through to super, so the base class's return
            // value is the one returned.
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    //get all ticket
    fun getAllTicket(filter: String) {
        // Views are looked up once on the main thread and captured by the callbacks below, which
        // reuse them instead of searching again.
        val listViewTicketIT = this.findViewById<ListView>(R.id.listViewTicketIT)
        val imageViewTicketIT = this.findViewById<ImageView>(R.id.imageViewTicketIT)
        val listViewGA = this.findViewById<ListView>(R.id.listViewGA)
        val imageViewGA = this.findViewById<ImageView>(R.id.imageViewTicketGA)
        val listViewHRD = this.findViewById<ListView>(R.id.listViewHRD)
        val imageViewHRD = this.findViewById<ImageView>(R.id.imageViewTicketHRD)
        val progressBar = findViewById<ProgressBar>(R.id.progressBarTicket)
        progressBar.visibility = View.VISIBLE
        // Example: onCreate takes id 1, then tapping Open and Resolved quickly takes 2 and 3. If
        // the response for 2 arrives after 3 has started, its callbacks see ticketRequestId is 3
        // and do nothing, including leaving the progress bar for request 3 to hide.
        val requestId = ++ticketRequestId

        doAsync {
            // Only the fetch runs in the background. Sorting the tickets into lists and binding
            // adapters happen inside uiThread.
            try {
                // Get Data
                val responseTicket = TicketHelper().getAllTicket()
                var listTicketOpen = ArrayList<DataTicketModel>()
                var listTicketResolved = ArrayList<DataTicketModel>()
                var listTicketOfIT = ArrayList<DataTicketModel>()
                var listTicketOfGA = ArrayList<DataTicketModel>()
                var listTicketOfHRD = ArrayList<DataTicketModel>()
                // A null response leaves the current adapters as they are. The finally block still
                // reveals the content and hides the progress bar.
                uiThread {
                    //load All ticket in their type(IT,HR,GA)
                    if (responseTicket != null && requestId == ticketRequestId) {
                        // clear lists
                        listViewGA.adapter = null
                        listViewHRD.adapter = null
                        listViewTicketIT.adapter = null

                        // separate open and resolved
                        for (i in 0 until responseTicket.data!!.size) {

                            // Any status other than RESOLVED, compared ignoring case, counts as
                            // open, and that includes a null status.
                            if (!"RESOLVED".equals(responseTicket.data!![i].VSTATUSVALUE, true)) {

                                listTicketOpen.add(responseTicket.data!![i])
                            } else {

                                listTicketResolved.add(responseTicket.data!![i])
                            }
                        }

                        // check to load ticket data
                        if (filter.equals("") || filter.equals("open", true)) {

                            // check has data open or not
                            if (listTicketOpen.size > 0) {

                                // separate tiket by their area
                                for (i in 0 until listTicketOpen.size) {

                                    // The area match ignores case, and a ticket whose VAREA is
                                    // none of IT, GA or HR goes into no list. Example: open areas
                                    // it, GA, HR, hr and FIN give IT 1, GA 1 and HR 2, and FIN is
                                    // not shown.
                                    if ("IT".equals(listTicketOpen[i].VAREA, true)) {

                                        listTicketOfIT.add(listTicketOpen[i])
                                    } else if ("GA".equals(listTicketOpen[i].VAREA, true)) {

                                        listTicketOfGA.add(listTicketOpen[i])
                                    } else if ("HR".equals(listTicketOpen[i].VAREA, true)) {

                                        listTicketOfHRD.add(listTicketOpen[i])
                                    }
                                }

                                // load all ticket open in IT
                                if (listTicketOfIT.size > 0) {

                                    // The image is shown only when the IT list is empty. The
                                    // adapter is set even for an empty list, which replaces the
                                    // cleared one.
                                    imageViewTicketIT.visibility = View.GONE
                                } else {

                                    imageViewTicketIT.visibility = View.VISIBLE
                                }

                                val ticketAdapter =
                                    TicketAdapter(this@ActivityTicketByUser, R.layout.item_ticket, listTicketOfIT)
                                listViewTicketIT.adapter = ticketAdapter

                                // load all ticket open in GA
                                if (listTicketOfGA.size > 0) {

                                    imageViewGA.visibility = View.GONE
                                } else {

                                    imageViewGA.visibility = View.VISIBLE
                                }

                                val ticketAdapterGA =
                                    TicketAdapter(this@ActivityTicketByUser, R.layout.item_ticket, listTicketOfGA)
                                listViewGA.adapter = ticketAdapterGA

                                // load all ticket open in HR
                                if (listTicketOfHRD.size > 0) {

                                    imageViewHRD.visibility = View.GONE
                                } else {

                                    imageViewHRD.visibility = View.VISIBLE
                                }

                                val ticketAdapterHRD =
                                    TicketAdapter(this@ActivityTicketByUser, R.layout.item_ticket, listTicketOfHRD)
                                listViewHRD.adapter = ticketAdapterHRD
                            } else {

                                // With no open tickets, the adapters were already cleared above,
                                // so all three lists end empty and all three images show.
                                this@ActivityTicketByUser.findViewById<ImageView>(R.id.imageViewTicketIT).visibility = View.VISIBLE
                                this@ActivityTicketByUser.findViewById<ImageView>(R.id.imageViewTicketGA).visibility = View.VISIBLE
                                this@ActivityTicketByUser.findViewById<ImageView>(R.id.imageViewTicketHRD).visibility = View.VISIBLE
                            }
                        } else {

                            // check has data resolved or not
                            if (listTicketResolved.size > 0) {

                                // separate tiket by their area
                                for (i in 0 until listTicketResolved.size) {

                                    // This branch runs for any filter other than empty or open, so
                                    // an unrecognised filter value shows resolved tickets.
                                    if ("IT".equals(listTicketResolved[i].VAREA, true)) {

                                        listTicketOfIT.add(listTicketResolved[i])
                                    } else if ("GA".equals(listTicketResolved[i].VAREA, true)) {

                                        listTicketOfGA.add(listTicketResolved[i])
                                    } else if ("HR".equals(listTicketResolved[i].VAREA, true)) {

                                        listTicketOfHRD.add(listTicketResolved[i])
                                    }
                                }

                                // load all ticket resolved in IT
                                if (listTicketOfIT.size > 0) {

                                    imageViewTicketIT.visibility = View.GONE
                                } else {

                                    imageViewTicketIT.visibility = View.VISIBLE
                                }

                                val ticketAdapter =
                                    TicketAdapter(this@ActivityTicketByUser, R.layout.item_ticket, listTicketOfIT)
                                listViewTicketIT.adapter = ticketAdapter

                                // load all ticket resolved in GA
                                if (listTicketOfGA.size > 0) {

                                    imageViewGA.visibility = View.GONE
                                } else {

                                    imageViewGA.visibility = View.VISIBLE
                                }

                                val ticketAdapterGA =
                                    TicketAdapter(this@ActivityTicketByUser, R.layout.item_ticket, listTicketOfGA)
                                listViewGA.adapter = ticketAdapterGA

                                // load all ticket resolved in HR
                                if (listTicketOfHRD.size > 0) {

                                    imageViewHRD.visibility = View.GONE
                                } else {

                                    imageViewHRD.visibility = View.VISIBLE
                                }

                                val ticketAdapterHRD =
                                    TicketAdapter(this@ActivityTicketByUser, R.layout.item_ticket, listTicketOfHRD)
                                listViewHRD.adapter = ticketAdapterHRD
                            } else {

                                // Same as the open case: with nothing resolved, the lists stay
                                // cleared and every image is shown.
                                this@ActivityTicketByUser.findViewById<ImageView>(R.id.imageViewTicketIT).visibility = View.VISIBLE
                                this@ActivityTicketByUser.findViewById<ImageView>(R.id.imageViewTicketGA).visibility = View.VISIBLE
                                this@ActivityTicketByUser.findViewById<ImageView>(R.id.imageViewTicketHRD).visibility = View.VISIBLE
                            }

                        }
                    }
                }
            } catch (e: Exception) {
                // the old lists are cleared and a message is shown, the content is shown again below
                uiThread {
                    // Only the newest request may clear the lists and show the error, so a stale
                    // failure cannot wipe results that a newer load already displayed.
                    if (requestId == ticketRequestId) {
                        listViewGA.adapter = null
                        listViewHRD.adapter = null
                        listViewTicketIT.adapter = null
                        Toast.makeText(
                            this@ActivityTicketByUser,
                            "Gagal memuat tiket",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            } finally {
                uiThread {
                    if (requestId == ticketRequestId) {
                        // The content is revealed on success, on a null response and on failure
                        // alike, but only by the newest request.
                        val layoutTicket = findViewById<LinearLayout>(R.id.linearLayoutContent)
                        layoutTicket.visibility = View.VISIBLE
                        val progressBar = findViewById<ProgressBar>(R.id.progressBarTicket)
                        progressBar.visibility = View.GONE
                    }
                }
            }
        }

    }

    //create new ticket
    fun createTicket() {

        // for IT
        this.findViewById<ImageButton>(R.id.buttonTicketIT).setOnClickListener {

            // Each button passes its area code, the same codes getAllTicket compares VAREA
            // against, and addNewTicket uses that code for the case-type lookup.
            this.addNewTicket("IT")
        }

        //for GA
        this.findViewById<ImageButton>(R.id.buttonTicketGA).setOnClickListener {

            this.addNewTicket("GA")
        }

        // for HR
        this.findViewById<ImageButton>(R.id.buttonTicketHRD).setOnClickListener {

            this.addNewTicket("HR")
        }
    }

    //show popup add ticket
    fun showPopupAddNewTicket(area: String, listCaseType: ArrayList<String>) {

        // The field is replaced each time, so goToPageAddTicket dismisses only the most recently
        // built popup.
        dialog = Dialog(this@ActivityTicketByUser)
        dialog?.setCancelable(true)
        dialog?.setContentView(R.layout.item_popup_add_ticket)

        //load data with listview
        val listViewTicketCaseType = dialog?.findViewById<ListView>(R.id.ListViewCaseType) as ListView
        // The adapter receives the area together with the case types, so each row knows which area
        // it belongs to.
        val ticketAdapter = TicketCaseTypeAdapter(this@ActivityTicketByUser, listCaseType, area)
        listViewTicketCaseType.adapter = ticketAdapter
        GlobalFunctions().getListViewSize(listViewTicketCaseType)

        // This is logged when the popup opens, before any ticket is actually submitted.
        GlobalFunctions().addLogActivity("Create", "Buat Ticket Baru", "Ticket By User")
        //show popup
        dialog?.show()
    }

    /**
     * Passes area and jenisTicket as extras under the keys "area" and "jenisTiket". The add screen
     * is started for a result, so an OK return reloads the lists in onActivityResult. The
     * case-type popup is closed after launching.
     */
    fun goToPageAddTicket(area: String, jenisTicket: String) {

        val intent = Intent(this, ActivityAddTicketByUser::class.java)
        intent.putExtra("area", area)
        intent.putExtra("jenisTiket", jenisTicket)
        startActivityForResult(intent, RESULT_ADD_TICKET)
        dialog?.dismiss()
    }

    fun showPopupSurvei() {

        // This is a local dialog, not the field, so goToPageAddTicket never dismisses this popup.
        val dialog = Dialog(this)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.popup_isi_survey)
        var buttonIsiSurvei = dialog.findViewById<Button>(R.id.buttonIsiSurvei) as Button
        buttonIsiSurvei.setOnClickListener {
            val intent = Intent(this, ActivitySurveyTicket::class.java)
            // An OK result from the survey screen reloads the tickets through onActivityResult.
            startActivityForResult(intent, RESULT_SURVEY_REVIEW)
            dialog.dismiss()
        }

        dialog.show()
    }

    //button add ticket action
    fun addNewTicket(area: String) {
        // A non-cancelable progress dialog covers the screen while the server checks run, and the
        // finally block dismisses it whatever happens. This local shadows the dialog field, so
        // dismissing it leaves the field untouched.
        var dialog = ProgressDialog(this)
        dialog.setMessage("Cek Case Type...")
        dialog.setCancelable(false)
        dialog.show()
        doAsync {
            try {
                try {
                    // get data
                    val result = TicketHelper().getIsResolvedTicket()
                    // Only a result of exactly 1 leads to the case-type fetch. Any other value
                    // shows the survey popup instead of the case types.
                    if (result == 1) {

                        val listCaseType = TicketHelper().getAllTicketCaseType(area)
                        uiThread {
                            // A null or empty case-type list is treated as not allowed and shows
                            // only a toast.
                            if ((listCaseType != null) && (listCaseType.size > 0)) {

                                this@ActivityTicketByUser.showPopupAddNewTicket(area, listCaseType)
                            } else {

                                Toast.makeText(
                                    this@ActivityTicketByUser,
                                    "Anda tidak bisa membuat tiket",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    } else {

                        uiThread {

                            this@ActivityTicketByUser.showPopupSurvei()
                        }
                    }
                } catch (e: Exception) {

                    // Failures from either helper call are logged with the message, or with the
                    // exception text when the message is null. The user sees the same toast as for
                    // an empty case-type list.
                    Log.e("Error", e.message ?: e.toString())
                    uiThread {
                        Toast.makeText(
                            this@ActivityTicketByUser,
                            "Anda tidak bisa membuat tiket",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            } finally {
                uiThread {

                    // This runs after success and after failure alike. The inner catch already
                    // handles exceptions, so the outer try only guarantees that the progress
                    // dialog closes.
                    dialog.dismiss()
                }
            }
        }
    }

    //set filter in ticket user
    fun setTicketFilter() {

        // open ticket filter
        this.findViewById<RelativeLayout>(R.id.relativeLayoutOpen).setOnClickListener(View.OnClickListener {
            // The tapped tab gets its underline and the first text color. The other tab loses its
            // underline and gets the second color. The lists then reload with this tab's filter.
            this.findViewById<RelativeLayout>(R.id.relativeLayoutLineOpen).visibility = View.VISIBLE
            this.findViewById<RelativeLayout>(R.id.relativeLayoutLineResolved).visibility = View.GONE
            this.findViewById<TextView>(R.id.textViewOpen).setTextColor(Color.parseColor("#111111"))
            this.findViewById<TextView>(R.id.textViewResolved).setTextColor(Color.parseColor("#666666"))
            // Each tap starts a new request, which supersedes any load still in flight through
            // ticketRequestId.
            this.getAllTicket("open")
        })

        // resolved ticket filter
        this.findViewById<RelativeLayout>(R.id.relativeLayoutResolved).setOnClickListener(View.OnClickListener {
            this.findViewById<RelativeLayout>(R.id.relativeLayoutLineOpen).visibility = View.GONE
            this.findViewById<RelativeLayout>(R.id.relativeLayoutLineResolved).visibility = View.VISIBLE
            this.findViewById<TextView>(R.id.textViewResolved).setTextColor(Color.parseColor("#111111"))
            this.findViewById<TextView>(R.id.textViewOpen).setTextColor(Color.parseColor("#666666"))
            // Passing "resolved" routes to the resolved branch, as would any value other than
            // empty or open.
            this.getAllTicket("resolved")
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A canceled return changes nothing. Both request codes reload with the empty filter,
        // which shows open tickets.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == RESULT_ADD_TICKET) {

                this.getAllTicket("")
            } else if (requestCode == RESULT_SURVEY_REVIEW) {

                this.getAllTicket("")
            }
        }
    }
}
