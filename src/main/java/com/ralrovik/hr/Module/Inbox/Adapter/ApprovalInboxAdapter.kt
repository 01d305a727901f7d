/*
 * Shows approval-inbox items as expandable cards in a list, and sends approve, reject and other
 * workflow responses for each item to ApprovalHelper on a background thread. getView binds each
 * row and wires its listeners. Each listener captures the row's position and reaches back into
 * listOfInbox through it. Button labels come from the first "|"-separated part of the item's
 * taskType. A successful response removes the item and re-binds the list, which refreshes the
 * positions the listeners captured. progressDialog is the one piece of state shared between
 * sendResponseInbox, which shows it, and its background callbacks, which dismiss it.
 */
package com.ralrovik.hr.Module.Inbox.Adapter

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView

import com.ralrovik.hr.Module.Home.View.ActivityMain
import com.ralrovik.hr.Module.Inbox.Model.InboxModel
import com.ralrovik.hr.Module.Inbox.View.ActivityDetailInbox
import com.ralrovik.hr.R
import com.ralrovik.hr.Module.Inbox.Service.ApprovalHelper
import com.transitionseverywhere.Fade
import com.transitionseverywhere.Slide
import com.transitionseverywhere.TransitionManager
import com.transitionseverywhere.TransitionSet

import java.io.Serializable
import java.util.Locale

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.threeten.bp.format.DateTimeFormatter

/**
 * Adapter over a list owned by the caller: rows removed in sendResponseInbox are removed from that
 * same list object, and cardViewItem clicks expect context to be an ActivityMain.
 */
class ApprovalInboxAdapter(val context: Context?, private val listOfInbox: ArrayList<InboxModel>?) :
    BaseAdapter() {

    /**
     * Replaced on every sendResponseInbox call and dismissed from that call's callbacks.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Formats item dates as a two-digit day, an abbreviated month name in the Indonesian locale
     * and a four-digit year.
     */
    private val datePattern = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale("id", "ID"))

    /**
     * Caches the row's child views once per inflated view so recycled rows skip findViewById, and
     * stored in view.tag.
     */
    private class ViewHolder(view: View) {
        var relativeLayoutButton1: RelativeLayout
        var relativeLayoutButton2: RelativeLayout
        var button1: Button
        var button2: Button
        // True while this row's action card is expanded; it belongs to the recycled view rather
        // than to the list item, and every click handler that collapses the card resets it.
        var status: Boolean = false
        var textViewDocId: TextView
        var textViewDescription: TextView
        var textViewCreatedDate: TextView
        var imageViewArrow: ImageView
        var cardViewAction: CardView
        var cardViewItem: CardView
        var textViewCreatedBy: TextView
        // Nullable because it is looked up by id; the binding code asserts it with !! each time it
        // is used.
        var linearLayoutButtonAction: LinearLayout?
        var relativeStatusInbox: RelativeLayout?
        init {
            relativeLayoutButton1 = view.findViewById(R.id.relativeButton1)
            relativeLayoutButton2 = view.findViewById(R.id.relativeButton2)
            button1 = view.findViewById(R.id.button1)
            button2 = view.findViewById(R.id.button2)
            textViewDocId = view.findViewById(R.id.textViewDocId)
            textViewDescription = view.findViewById(R.id.textViewDescription)
            textViewCreatedDate = view.findViewById(R.id.textViewCreatedDate)
            imageViewArrow = view.findViewById(R.id.imageViewArrow)
            cardViewAction = view.findViewById(R.id.cardViewAction)
            cardViewItem = view.findViewById(R.id.cardViewItem)
            textViewCreatedBy = view.findViewById(R.id.textViewCreatedBy)
            linearLayoutButtonAction = view.findViewById(R.id.linearLayoutButtonAction)
            relativeStatusInbox = view.findViewById(R.id.relativeLayoutStatusInbox)
            relativeLayoutButton1 = view.findViewById(R.id.relativeButton1)
            relativeLayoutButton2 = view.findViewById(R.id.relativeButton2)
            button1 = view.findViewById(R.id.button1)
            button2 = view.findViewById(R.id.button2)
        }
    }

    /**
     * Reuses convertView and its tagged ViewHolder when the list hands one back, then rebinds all
     * data, colours and listeners for the item at position.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View
        val viewHolder: ViewHolder

        // A new row is inflated only when there is no view to recycle; the holder is created once
        // and attached as the tag.
        if (convertView == null) {
            val layoutInflater =
                context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            view = layoutInflater.inflate(R.layout.item_layout_approval_inbox, null)
            viewHolder = ViewHolder(view)
            view.tag = viewHolder
        } else {
            // A recycled view still carries the visibility, text and listeners of the item it last
            // showed, so every state below that matters must be set again here.
            viewHolder = convertView.tag as ViewHolder
            view = convertView
        }

        // Binding only happens for a non-empty list; the item click listener further down is
        // attached in either case.
        if (this.listOfInbox!!.size > 0) {

            // Split the task type by "|"; the first part holds the button labels separated by "_"
            val taskTypeSplit1: List<String>?
            val taskTypeSplit2: List<String>?
            val taskTypeSplit3: List<String>?
            val taskTypeSplit4: List<String>?
            val taskTypeSplit5: List<String>?
            val showActions: Boolean
            // taskType is read as at least four "|"-separated parts, because indices 1 to 3 are
            // fetched directly after this split.
            taskTypeSplit1 = this.listOfInbox[position].taskType?.split("|")
            // Only the first part drives the UI, for example "Approve_Reject|…" yields the labels
            // ["Approve", "Reject"] for the two buttons.
            taskTypeSplit2 = taskTypeSplit1?.get(0)?.split("_")
            taskTypeSplit3 = taskTypeSplit1?.get(1)?.split("_")
            taskTypeSplit4 = taskTypeSplit1?.get(2)?.split("_")
            taskTypeSplit5 = taskTypeSplit1?.get(3)?.split("_")
            // A quickApprove of 0 hides the action buttons; null or any other value shows them, so
            // 1 and null both give showActions = true.
            val quickApprove = this.listOfInbox[position].quickApprove
            showActions = quickApprove == null || quickApprove != 0
            val layoutParam: LinearLayout.LayoutParams =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            layoutParam.weight = 1.0f

            // SHOW RELATIVE BUTTON BASED ON THE TASK TYPE
            if (taskTypeSplit2 != null && showActions) {
                // Buttons are re-enabled because an unrecognised-label click on an earlier binding
                // of this recycled view may have disabled them.
                viewHolder.button1.isEnabled = true
                viewHolder.button2.isEnabled = true
                // Two or more labels show both buttons with the first two labels; any extra labels
                // are ignored.
                if (taskTypeSplit2.size > 1) {
                    viewHolder.linearLayoutButtonAction!!.visibility = View.VISIBLE
                    viewHolder.relativeLayoutButton1.visibility = View.VISIBLE
                    viewHolder.relativeLayoutButton2.visibility = View.VISIBLE
                    viewHolder.button1.text = taskTypeSplit2[0]
                    viewHolder.button2.text = taskTypeSplit2[1]
                } else if (taskTypeSplit2.size == 1) {
                    // With one label only button1's slot is shown, and button2's container is
                    // hidden.
                    viewHolder.linearLayoutButtonAction!!.visibility = View.VISIBLE
                    viewHolder.relativeLayoutButton2.visibility = View.GONE
                    viewHolder.button1.text = taskTypeSplit2[0]
                } else {
                    viewHolder.linearLayoutButtonAction!!.visibility = View.GONE
                }

                //SET BACKGROUND BUTTON BASED ON TASK TYPE
                if (viewHolder.button1.text.toString().equals("Approve", true))
                    // Button colour is picked from the label, compared case-insensitively:
                    // Approve, Reject, and every other label each get their own drawable.
                    viewHolder.button1.setBackgroundResource(R.drawable.custom_button_approve_rounded)
                else if (viewHolder.button1.text.toString().equals("Reject", true))
                    viewHolder.button1.setBackgroundResource(R.drawable.custom_button_primary_rounded)
                else
                    viewHolder.button1.setBackgroundResource(R.drawable.custom_button_orange_rounded)

                // Same colour rule as button1, applied to button2's current text.
                if (viewHolder.button2.text.toString().equals("Approve", true))
                    viewHolder.button2.setBackgroundResource(R.drawable.custom_button_approve_rounded)
                else if (viewHolder.button2.text.toString().equals("Reject", true))
                    viewHolder.button2.setBackgroundResource(R.drawable.custom_button_primary_rounded)
                else
                    viewHolder.button2.setBackgroundResource(R.drawable.custom_button_orange_rounded)

                // Dispatches on the button's visible label, ignoring case. APPROVE, RETURNED,
                // ESCALATE and RESPOND are sent at once with an empty note. REJECT and HAS BEEN
                // TAKEN first open the comment popup. Any other label disables the button instead.
                viewHolder.button1.setOnClickListener {
                    if (viewHolder.button1.text.toString().equals("APPROVE", true)) {
                        // workflowGuid and taskGuid are asserted non-null here, while the popup
                        // branches pass them through toString().
                        this.sendResponseInbox(
                            this.context,
                            this.listOfInbox[position].workflowGuid!!,
                            this.listOfInbox[position].taskGuid!!,
                            "",
                            "approved",
                            position
                        )
                    } else if (viewHolder.button1.text.toString().equals("REJECT", true)) {
                        // Rejection needs a comment, so the popup collects it and calls
                        // sendResponseInbox itself with the "rejected" result.
                        this.showPopupResponse(
                            this.context, this.listOfInbox[position].documentId.toString(),
                            this.listOfInbox[position].workflowGuid.toString(),
                            this.listOfInbox[position].taskGuid.toString(), "rejected", position
                        )
                    } else if (viewHolder.button1.text.toString()
                            .equals("HAS BEEN TAKEN", true)) {
                        this.showPopupResponse(
                            this.context, this.listOfInbox[position].documentId.toString(),
                            this.listOfInbox[position].workflowGuid.toString(),
                            this.listOfInbox[position].taskGuid.toString(), "taken", position
                        )
                    } else if (viewHolder.button1.text.toString()
                            .equals("RETURNED", true)) {
                        this.sendResponseInbox(
                            this.context,
                            this.listOfInbox[position].workflowGuid!!,
                            this.listOfInbox[position].taskGuid!!,
                            "",
                            "returned",
                            position
                        )
                    } else if (viewHolder.button1.text.toString()
                            .equals("ESCALATE", true)) {
                        this.sendResponseInbox(
                            this.context,
                            this.listOfInbox[position].workflowGuid!!,
                            this.listOfInbox[position].taskGuid!!,
                            "",
                            "escalate",
                            position
                        )
                    } else if (viewHolder.button1.text.toString().equals("RESPOND", true)) {
                        this.sendResponseInbox(
                            this.context,
                            this.listOfInbox[position].workflowGuid!!,
                            this.listOfInbox[position].taskGuid!!,
                            "",
                            "respond",
                            position
                        )
                    } else
                        viewHolder.button1.isEnabled = false

                    // After any click the action card is collapsed immediately, ending a running
                    // expand transition first, and the arrow and status flag are reset to the
                    // collapsed state.
                    TransitionManager.endTransitions(view.findViewById(R.id.cardViewAction) as ViewGroup)
                    viewHolder.cardViewAction.visibility = View.GONE
                    viewHolder.status = false
                    viewHolder.imageViewArrow.setImageResource(R.drawable.ic_arrow)
                }

                // Mirrors button1's listener so that either slot can carry any action label.
                viewHolder.button2.setOnClickListener {
                    if (viewHolder.button2.text.toString().equals("APPROVE", true)) {
                        this.sendResponseInbox(
                            this.context,
                            this.listOfInbox[position].workflowGuid!!,
                            this.listOfInbox[position].taskGuid!!,
                            "",
                            "approved",
                            position
                        )
                    } else if (viewHolder.button2.text.toString().equals("REJECT", true)) {
                        this.showPopupResponse(
                            this.context, this.listOfInbox[position].documentId.toString(),
                            this.listOfInbox[position].workflowGuid.toString(),
                            this.listOfInbox[position].taskGuid.toString(), "rejected", position
                        )
                    } else if (viewHolder.button2.text.toString()
                            .equals("HAS BEEN TAKEN", true)) {
                        this.showPopupResponse(
                            this.context, this.listOfInbox[position].documentId.toString(),
                            this.listOfInbox[position].workflowGuid.toString(),
                            this.listOfInbox[position].taskGuid.toString(), "taken", position
                        )
                    } else if (viewHolder.button2.text.toString()
                            .equals("RETURNED", true)) {
                        this.sendResponseInbox(
                            this.context,
                            this.listOfInbox[position].workflowGuid!!,
                            this.listOfInbox[position].taskGuid!!,
                            "",
                            "returned",
                            position
                        )
                    } else if (viewHolder.button2.text.toString()
                            .equals("ESCALATE", true)) {
                        this.sendResponseInbox(
                            this.context,
                            this.listOfInbox[position].workflowGuid!!,
                            this.listOfInbox[position].taskGuid!!,
                            "",
                            "escalate",
                            position
                        )
                    } else if (viewHolder.button2.text.toString().equals("RESPOND", true)) {
                        this.sendResponseInbox(
                            this.context,
                            this.listOfInbox[position].workflowGuid!!,
                            this.listOfInbox[position].taskGuid!!,
                            "",
                            "respond",
                            position
                        )
                    } else
                        viewHolder.button2.isEnabled = false

                    TransitionManager.endTransitions(view.findViewById(R.id.cardViewAction) as ViewGroup)
                    viewHolder.cardViewAction.visibility = View.GONE
                    viewHolder.status = false
                    viewHolder.imageViewArrow.setImageResource(R.drawable.ic_arrow)
                }
            } else {
                // Rows with no taskType, or with quickApprove equal to 0, show no action buttons
                // at all.
                viewHolder.linearLayoutButtonAction!!.visibility = View.GONE
            }

            viewHolder.textViewDocId.text = this.listOfInbox[position].documentId
            viewHolder.textViewDescription.text = this.listOfInbox[position].workflowName
            var dateText: String?
            dateText = this.listOfInbox[position].modifiedDate?.format(datePattern)
            // Falls back to createdDate when modifiedDate is missing, or when its formatted text
            // is the literal "null".
            if (dateText == null || dateText.equals("null"))
                dateText = this.listOfInbox[position].createdDate?.format(datePattern)
            viewHolder.textViewCreatedDate.text = dateText
            viewHolder.textViewCreatedBy.text =
                this.listOfInbox[position].startedBy + " (" + this.listOfInbox[position].createdByNrp + ")"

            //SELECTION MULTI-ROWS EACH LIST INBOX
            if (this.listOfInbox[position].selected == false) {
                // Unselected rows get the plain card colour and the arrow icon; selected rows get
                // a tinted card and a checked icon, so the arrow doubles as a selection marker.
                viewHolder.cardViewItem.setCardBackgroundColor(Color.parseColor("#ffffff"))
                viewHolder.imageViewArrow.setImageResource(R.drawable.ic_arrow)
                viewHolder.imageViewArrow.setColorFilter(Color.parseColor("#e61f2d"))
            } else {
                viewHolder.cardViewItem.setCardBackgroundColor(Color.parseColor("#c7e5f9"))
                viewHolder.imageViewArrow.setImageResource(R.drawable.checked)
                viewHolder.imageViewArrow.setColorFilter(Color.parseColor("#00bfff"))
            }

            // Only the statuses rejected, pending and approved set a strip colour, matched
            // ignoring case; any other status leaves the strip background untouched.
            if (this.listOfInbox[position].status.equals("rejected", true))
                viewHolder.relativeStatusInbox!!.setBackgroundColor(Color.parseColor("#ea2428"))
            else if (this.listOfInbox[position].status.equals("pending", true))
                viewHolder.relativeStatusInbox!!.setBackgroundColor(Color.parseColor("#f7d223"))
            else if (this.listOfInbox[position].status.equals("approved", true))
                viewHolder.relativeStatusInbox!!.setBackgroundColor(Color.parseColor("#31bb31"))

            // Tapping the arrow toggles the action card, but only for unselected items; for
            // selected items the tap does nothing.
            viewHolder.imageViewArrow.setOnClickListener {
                if (!this.listOfInbox[position].selected!!) {
                    // Expanding runs a fade plus a slide from the top on the action card.
                    // beginDelayedTransition must be called before the visibility change so that
                    // the change is animated.
                    if (!viewHolder.status) {
                        val layoutSet =
                            TransitionSet()
                                .addTransition(Fade().setDuration(500))
                                .addTransition(Slide(Gravity.TOP))
                        TransitionManager.beginDelayedTransition(
                            view.findViewById(R.id.cardViewAction) as CardView,
                            layoutSet
                        )

                        viewHolder.cardViewAction.visibility = View.VISIBLE
                        viewHolder.status = true
                        viewHolder.imageViewArrow.setImageResource(R.drawable.ic_arrow_top)
                    } else {
                        // Collapsing skips the animation: endTransitions stops any running expand,
                        // then the card is hidden at once.
                        TransitionManager.endTransitions(view.findViewById(R.id.cardViewAction) as ViewGroup)
                        viewHolder.cardViewAction.visibility = View.GONE
                        viewHolder.status = false
                        viewHolder.imageViewArrow.setImageResource(R.drawable.ic_arrow)
                    }
                }
            }
        }

        // Opens the detail screen for this row whenever taskType is present; this listener is set
        // even when the list is empty.
        viewHolder.cardViewItem.setOnClickListener {
            val taskTypeSplit1: List<String>?
            val taskTypeSplit2: List<String>?

            taskTypeSplit1 = this.listOfInbox[position].taskType?.split("|")
            taskTypeSplit2 = taskTypeSplit1?.get(0)?.split("_")

            // The cast requires the adapter to be created with an ActivityMain context, because
            // the result must come back to that activity.
            val activityMain: ActivityMain = this.context as ActivityMain

            if (taskTypeSplit1 != null) {
                val mIntent = Intent(view.context, ActivityDetailInbox::class.java)
                mIntent.putExtra(
                    "inbox",
                    this.listOfInbox[position] as Serializable
                )
                // The whole InboxModel is passed as a Serializable extra under "inbox", and
                // request code 300 lets ActivityMain recognise the result in onActivityResult.
                activityMain.startActivityForResult(mIntent, 300)
            } else {
                Toast.makeText(
                    this.context,
                    "Item tidak dapat masuk ke detail",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        return view
    }

    /**
     * Indexes straight into listOfInbox, so the list must be non-null and position must be within
     * its size.
     */
    override fun getItem(position: Int): InboxModel {
        return this.listOfInbox!![position]
    }

    /**
     * Row ids are just positions, so the id of an item changes whenever an item before it is
     * removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Reports the current size of the shared list, which shrinks after each successful response.
     */
    override fun getCount(): Int {
        return this.listOfInbox!!.size
    }

    /**
     * Shows a progress dialog, sends the response off the main thread, then on the main thread
     * shows a toast, removes the item on success and dismisses the dialog.
     */
    fun sendResponseInbox(
        context: Context?,
        wfguid: String,
        taskguid: String,
        note: String,
        result: String,
        position: Int
    ) {
        // The dialog is shown synchronously before the background work starts, so the user sees it
        // for the whole round trip.
        this.progressDialog = ProgressDialog(context)
        this.progressDialog!!.setMessage("Sedang memproses...")
        this.progressDialog!!.show()

        // The item is captured before the async work so that removal targets this object even if
        // positions shift while the request runs.
        val respondedItem = this.listOfInbox!![position]

        // Anko's doAsync runs the network call on a background thread; uiThread switches back to
        // the main thread for all view and toast work.
        doAsync {
            try {
                var isSuccessful =
                    ApprovalHelper().sendResponseInbox(wfguid, taskguid, note, result)
                // Result handling runs on the main thread, where it is allowed to change the
                // adapter's list and views.
                uiThread {
                    try {
                        // Only rejected, approved and returned get a success toast; escalate,
                        // respond and taken remove the row without any message.
                        if (isSuccessful) {
                            if (result == "rejected") {
                                Toast.makeText(context, "Data berhasil anda tolak", Toast.LENGTH_SHORT)
                                    .show()
                            } else if (result == "approved") {
                                Toast.makeText(
                                    context,
                                    "Data berhasil anda setujui",
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else if (result == "returned") {
                                Toast.makeText(
                                    context,
                                    "Data berhasil anda kembalikan",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                            // Only a response the helper reports as successful removes the row.
                            // The item captured when the request started is removed, and
                            // notifyDataSetChanged re-binds every visible row so their listeners
                            // pick up the shifted positions.
                            this@ApprovalInboxAdapter.listOfInbox!!.remove(respondedItem)
                            this@ApprovalInboxAdapter.notifyDataSetChanged()
                        } else
                            Toast.makeText(context, "Gagal memproses data", Toast.LENGTH_SHORT)
                                .show()

                        // The dismiss is posted to the current main-thread looper, so it runs
                        // after this callback and the list refresh have finished.
                        Handler().post {
                            this@ApprovalInboxAdapter.progressDialog!!.dismiss()
                        }
                    } catch (e: Exception) {
                        Handler().post {
                            this@ApprovalInboxAdapter.progressDialog!!.dismiss()
                        }
                        e.printStackTrace()
                    }
                }
            } catch (e: Exception) {
                // Reached when the helper call itself throws on the background thread; the dialog
                // is dismissed and a failure toast is shown, and the list is left unchanged.
                uiThread {
                    this@ApprovalInboxAdapter.progressDialog!!.dismiss()
                    Toast.makeText(context, "Gagal melakukan response inbox", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Opens a cancellable dialog titled with the document id that requires a comment before
     * sending the "rejected" or "taken" response for the row.
     */
    fun showPopupResponse(
        context: Context?,
        title: String,
        wfguid: String,
        taskguid: String,
        action: String,
        position: Int
    ) {
        // context must be non-null here, and a Dialog needs a window-capable context such as an
        // Activity to be shown.
        val dialog = Dialog(context!!)
        dialog.setCancelable(true)

        dialog.setContentView(R.layout.popup_response_inbox)
        val textViewTitle = dialog.findViewById<TextView>(R.id.textViewTitlePopupDocIdInbox)
        val editTextComment = dialog.findViewById<EditText>(R.id.editTextComment)
        val buttonReject = dialog.findViewById<Button>(R.id.buttonReject)

        textViewTitle.text = title
        // The single confirm button is relabelled and recoloured for the action. Any action other
        // than rejected or taken keeps the layout's default button and sends nothing when tapped.
        if (action == "rejected") {
            buttonReject.text = "REJECT"
            buttonReject.setBackgroundResource(R.drawable.custom_button_primary_rounded)
        } else if (action == "taken") {
            buttonReject.text = "TAKEN"
            buttonReject.setBackgroundResource(R.drawable.custom_button_approve_rounded)
        }

        buttonReject.setOnClickListener {
            // An empty comment only shows a toast and keeps the dialog open, so the user can type
            // and tap again.
            if (editTextComment.text.toString() != "") {
                if (action == "rejected") {
                    buttonReject.text = "REJECT"
                    this.sendResponseInbox(
                        context,
                        wfguid,
                        taskguid,
                        editTextComment.text.toString(),
                        "rejected",
                        position
                    )
                    // The dialog closes right after the request is started, and progress is then
                    // shown by sendResponseInbox's own dialog.
                    dialog.cancel()
                } else if (action == "taken") {
                    buttonReject.text = "TAKEN"
                    this.sendResponseInbox(
                        context,
                        wfguid,
                        taskguid,
                        editTextComment.text.toString(),
                        "taken",
                        position
                    )
                    dialog.cancel()
                }
            } else {
                Toast.makeText(context, "Kolom komentar tidak boleh kosong", Toast.LENGTH_SHORT)
                    .show()
            }
        }
        dialog.show()
    }
}
