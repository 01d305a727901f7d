/*
 * Lists approval inbox items page by page and lets the user quick-approve or reject several at
 * once. onCreateView computes a six-month date range, loads page 1 and registers handlers for the
 * date-range buttons, status tabs, endless scroll, swipe refresh and item selection. Every reload
 * goes through getApprovalInbox, which reads the shared fields page, statusRefresh and
 * firstVisible to decide whether to replace or append rows and where to scroll. Selection is held
 * both in each InboxModel.selected flag and in listOfSelected, and the floating action button
 * appears when that list becomes non-empty. Approve and reject send one request per selected item,
 * and each successful request reloads the list from page 1.
 */
package com.ralrovik.hr.Module.Inbox.View

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.ralrovik.hr.Animation.ViewAnimation
import com.ralrovik.hr.Business.GlobalFunctions
import com.ralrovik.hr.Module.Home.View.ActivityMain
import com.ralrovik.hr.Module.Inbox.Adapter.ApprovalInboxAdapter
import com.ralrovik.hr.Module.Inbox.Controller.InboxApprovalController
import com.ralrovik.hr.Module.Inbox.Controller.WorkflowController
import com.ralrovik.hr.Module.Inbox.Model.InboxModel
import com.ralrovik.hr.Module.Inbox.Model.WorkflowTypeModel
import com.ralrovik.hr.R
import com.google.android.material.bottomsheet.BottomSheetDialog

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.fragment_approval_inbox.view.*

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class FragmentApprovalInbox : Fragment() {
    /**
     * Endless scroll requests more pages only while this is false. The selection handlers set it
     * to false when the selection becomes non-empty and to true when it empties.
     */
    var statusScroll: Boolean? = false
    /**
     * Page-size threshold. A page with at least this many rows sets statusGetData, so another page
     * may be requested: 10 rows allow paging to go on, 7 rows stop it.
     */
    var allItem: Int = 10
    /**
     * Number of rows from the end that triggers the next page. With 30 rows loaded, 8 visible and
     * a threshold of 1, 30 - 8 = 22 <= first + 1 holds once the first visible row is 21 or more.
     */
    var visibleThreshold = 1
    /**
     * One-based page number sent to the server. Every filter change, refresh and successful
     * response resets it to 1, and endless scroll increases it by one per request.
     */
    var page = 1
    /**
     * Rows loaded so far across all pages, and the list each new adapter is built on. The
     * listeners index it with the same positions they pass to adapterInbox.getItem.
     */
    var listOfCurrentInbox: ArrayList<InboxModel> = ArrayList()
    var progressLoading: ProgressBar? = null
    var imageViewEmpty: ImageView? = null
    /**
     * Status filter sent with each load. The status tabs set it to "", "Pending", "Approved" or
     * "Rejected".
     */
    var statusInbox = "Pending"
    /**
     * Filled by setDataRange as dd-MMM-yyyy strings. Every load call force-unwraps both fields, so
     * they must be set before the first load.
     */
    var rangeDataFrom: String? = null
    var rangeDataTo: String? = null
    var workflowName: String = ""
    var keyword: String = ""
    /**
     * Cache of workflow types. getWorkflowTypeList fetches them once and reuses the list while it
     * is non-empty.
     */
    var listOfWorkflow: ArrayList<WorkflowTypeModel> = ArrayList()
    /**
     * Spinner position restored by getWorkflowTypeList. refreshApprovalInbox resets it to 0.
     */
    var workflowIndex = 0
    /**
     * True when the last page was full, so more rows may exist. Endless scroll sets it to false
     * before asking for the next page, so repeated onScroll calls do not send duplicate requests.
     */
    var statusGetData: Boolean = false
    /**
     * Rebuilt after each successful non-empty load and null until the first one. The selection
     * listeners and endless scroll dereference it with !!.
     */
    var adapterInbox: ApprovalInboxAdapter? = null
    /**
     * Items chosen for a bulk response. It is kept in step with the selected flags on the models.
     */
    var listOfSelected: ArrayList<InboxModel> = ArrayList()
    /**
     * Scroll position recorded by endless scroll and restored after the adapter is replaced. New
     * queries reset it to 0.
     */
    var firstVisible: Int = 0
    /**
     * Marks the next successful load as a replacement instead of an append. getApprovalInbox
     * clears it once the new rows are shown.
     */
    var statusRefresh: Boolean = false
    /**
     * Last search string used by a successful load, or "" when there was none.
     */
    var keywordFilter: String = ""
    /**
     * Taken from the activity layout, not from the fragment layout.
     */
    var swipeRefresh: SwipeRefreshLayout? = null
    /**
     * Floating action button state as returned by ViewAnimation.rotateFab. true means the approve
     * and reject options are expanded.
     */
    var rotate = false
    /**
     * onActivityResult refreshes the inbox when a result arrives with this request code, whatever
     * the result code is.
     */
    var REQUEST_CODE_DETAIL = 300

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_approval_inbox, container, false)
        // The host must be ActivityMain, otherwise this cast throws. The swipe layout belongs to
        // the activity.
        swipeRefresh = (activity as ActivityMain).findViewById<View>(R.id.swipeRefresh) as SwipeRefreshLayout
        // Only registers the refresh listener. Nothing is loaded here.
        refreshPage(view)
        val listView = view.findViewById<ListView>(R.id.listViewApprovalInbox)
        // Selection is tracked through the model flags and listOfSelected, not through the
        // ListView's checked-item state.
        listView.choiceMode = ListView.CHOICE_MODE_MULTIPLE
        progressLoading = view.findViewById<View>(R.id.progressBarLoadingInbox) as ProgressBar
        imageViewEmpty = view.findViewById<View>(R.id.imageViewEmpty) as ImageView
        // Must run before the load below, because getApprovalInbox is called with rangeDataFrom!!
        // and rangeDataTo!!.
        setDataRange("bulan", -6)
        // Initial load of page 1. statusRefresh is still false, so the rows are appended to the
        // empty list.
        getApprovalInbox(view, rangeDataFrom!!, rangeDataTo!!, statusInbox, workflowName, keyword, page, "")
        // Besides wiring the range buttons, this clears the selection and hides the action
        // buttons.
        rangeData(view)
        dialogFilter(view)

        setSegmentedWorkflow(view)

        endlessScroll(view)
        setStatusData(view)

        setMultipleChoice(view)
        setActionButtonMore(view)
        // Logs that the approval inbox list was viewed.
        GlobalFunctions().addLogActivity("View", "Lihat List Approval Inbox", "Approval Inbox")
        return view
    }

    private fun setSegmentedWorkflow(view: View) {
        // Selects the first segment. No segment listener is set in this class.
        view.segmentedWorkflow.setSelectedSegment(0)
        view.segmentedWorkflow.isEnabled = true
    }

    /**
     * Installs four handlers. A long press toggles one item, imageViewSelected selects every
     * eligible item, imageViewCancelSelected clears everything, and a tap toggles an item only
     * while something is already selected.
     */
    fun setMultipleChoice(viewRoot: View) {
        listOfSelected = ArrayList()
        viewRoot.listViewApprovalInbox.onItemLongClickListener =
            AdapterView.OnItemLongClickListener { parent, view, position, id ->
                val taskList = adapterInbox!!.getItem(position).taskType?.split("|")?.get(0)?.split("_")
                val quickApprove: Int? = adapterInbox!!.getItem(position).quickApprove
                // A null quickApprove, or any value other than 1, rejects the item with a toast.
                if (quickApprove==null || quickApprove != 1) {
                    Toast.makeText(viewRoot.context, "Item tidak dapat melakukan quick response", Toast.LENGTH_SHORT).show()
                } else {
                    if (taskList!![0].contains("approve") && taskList[1].contains("reject")) {
                        if (listOfCurrentInbox[position].selected == false) {
                            adapterInbox!!.getItem(position).selected = true
                            listOfSelected.add(listOfCurrentInbox[position])
                            adapterInbox!!.notifyDataSetChanged()
                            // Darkens the action strip when an item is selected. Deselecting any
                            // item makes it transparent again, even if other items stay selected.
                            viewRoot.linearLayoutActionMore.setBackgroundResource(R.drawable.circle_black_transparent)

                        } else {
                            adapterInbox!!.getItem(position).selected = false
                            listOfSelected.remove(listOfCurrentInbox[position])
                            adapterInbox!!.notifyDataSetChanged()
                            viewRoot.linearLayoutActionMore.setBackgroundResource(R.color.transparent)
                        }

                        // A non-empty selection shows the floating button and the selection bar
                        // and hides scrollView. An empty selection reverses all of this and
                        // collapses the approve and reject options.
                        if (listOfSelected.size > 0) {
                            viewRoot.floatingAction.visibility = View.VISIBLE
                            viewRoot.linearLayoutActionSelected.visibility = View.VISIBLE
                            viewRoot.scrollView.visibility = View.GONE
                        } else {
                            viewRoot.linearLayoutApprove.visibility = View.GONE
                            viewRoot.linearLayoutReject.visibility = View.GONE
                            viewRoot.floatingAction.visibility = View.GONE
                            val fabAnim = ViewAnimation()
                            fabAnim.rotateFab(viewRoot.floatingAction, !rotate)
                            viewRoot.linearLayoutActionSelected.visibility = View.GONE
                            viewRoot.scrollView.visibility = View.VISIBLE
                        }
                    } else {
                        Toast.makeText(
                            viewRoot.context,
                            "Item tidak dapat melakukan quick response",
                            Toast.LENGTH_SHORT
                        ).show()

                    }
                }
                // Returning true consumes the long press, so the item click listener does not also
                // fire for it.
                true
            }

        // Select-all clears listOfSelected, then adds each eligible item whose flag is still
        // false. statusScroll starts as true and ends false once any item is added.
        viewRoot.imageViewSelected.setOnClickListener {
            statusScroll = true
            listOfSelected.clear()
            for (index in 0 until adapterInbox!!.count) {
                var taskList = adapterInbox!!.getItem(index).taskType?.split("|")?.get(0)?.split("_")
                val quickApprove: Int? = adapterInbox!!.getItem(index).quickApprove
                when {
                    // Ineligible items are skipped silently here, while the long-press and tap
                    // handlers show a toast.
                    quickApprove==null || quickApprove != 1 -> {
                    }
                    taskList!![0].contains("approve") && taskList[1].contains("reject") -> {
                        if (listOfCurrentInbox[index].selected == false) {
                            adapterInbox!!.getItem(index).selected = true
                            listOfSelected.add(listOfCurrentInbox[index])
                            adapterInbox!!.notifyDataSetChanged()
                        }

                        if (listOfSelected.size > 0) {
                            viewRoot.floatingAction.visibility = View.VISIBLE
                            viewRoot.linearLayoutActionSelected.visibility = View.VISIBLE
                            viewRoot.scrollView.visibility = View.GONE
                            statusScroll = false
                        } else {
                            viewRoot.linearLayoutApprove.visibility = View.GONE
                            viewRoot.linearLayoutReject.visibility = View.GONE
                            viewRoot.floatingAction.visibility = View.GONE
                            val fabAnim = ViewAnimation()
                            fabAnim.rotateFab(viewRoot.floatingAction, !rotate)
                            viewRoot.linearLayoutActionSelected.visibility = View.GONE
                            viewRoot.scrollView.visibility = View.VISIBLE
                            statusScroll = true
                        }
                        adapterInbox!!.notifyDataSetChanged()
                    }
                    else -> {
                    }
                }
            }
        }

        // Clears the flag on every loaded row. listOfSelected is empty by then, so the hide branch
        // runs, rotate is reset and statusScroll ends true.
        viewRoot.imageViewCancelSelected.setOnClickListener {
            listOfSelected.clear()
            for (i in 0 until listOfCurrentInbox.size) {
                listOfCurrentInbox[i].selected = false
                listOfSelected.remove(listOfCurrentInbox[i])
                adapterInbox!!.notifyDataSetChanged()
                statusScroll = false
            }
            if (listOfSelected.size > 0) {
                viewRoot.floatingAction.visibility = View.VISIBLE
                viewRoot.linearLayoutActionSelected.visibility = View.VISIBLE
                viewRoot.scrollView.visibility = View.GONE
                statusScroll = false
            } else {
                viewRoot.linearLayoutApprove.visibility = View.GONE
                viewRoot.linearLayoutReject.visibility = View.GONE
                viewRoot.floatingAction.visibility = View.GONE
                val fabAnim = ViewAnimation()
                fabAnim.rotateFab(viewRoot.floatingAction, !rotate)
                rotate = false
                viewRoot.linearLayoutActionSelected.visibility = View.GONE
                viewRoot.scrollView.visibility = View.VISIBLE
                statusScroll = true
            }
        }

        // While nothing is selected this handler does nothing, so selection mode starts only with
        // a long press or select-all.
        viewRoot.listViewApprovalInbox.setOnItemClickListener { parent, view, position, id ->
            var taskList = adapterInbox!!.getItem(position).taskType?.split("|")?.get(0)?.split("_")
            if (listOfSelected.size > 0) {
                val quickApprove: Int? = adapterInbox!!.getItem(position).quickApprove
                if (quickApprove==null || quickApprove != 1) {
                    Toast.makeText(viewRoot.context, "Item tidak dapat melakukan quick response", Toast.LENGTH_SHORT).show()
                } else{
                    if (taskList!![0].contains("approve") && taskList[1].contains("reject")) {
                        if (listOfCurrentInbox[position].selected == false) {
                            adapterInbox!!.getItem(position).selected = true
                            listOfSelected.add(listOfCurrentInbox[position])
                            adapterInbox!!.notifyDataSetChanged()
                        } else {
                            adapterInbox!!.getItem(position).selected = false
                            listOfSelected.remove(listOfCurrentInbox[position])
                            adapterInbox!!.notifyDataSetChanged()
                        }
                        if (listOfSelected.size > 0) {
                            viewRoot.floatingAction.visibility = View.VISIBLE
                            viewRoot.linearLayoutActionSelected.visibility = View.VISIBLE
                            viewRoot.scrollView.visibility = View.GONE
                        } else {
                            viewRoot.linearLayoutApprove.visibility = View.GONE
                            viewRoot.linearLayoutReject.visibility = View.GONE
                            viewRoot.floatingAction.visibility = View.GONE
                            val fabAnim = ViewAnimation()
                            fabAnim.rotateFab(viewRoot.floatingAction, !rotate)
                            viewRoot.linearLayoutActionSelected.visibility = View.GONE
                            viewRoot.scrollView.visibility = View.VISIBLE
                        }
                    } else {
                        Toast.makeText(viewRoot.context, "Item tidak dapat melakukan quick response", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    /**
     * Wires the floating button that expands or collapses the approve and reject options, and the
     * two bulk actions.
     */
    fun setActionButtonMore(view: View) {
        view.floatingAction.setOnClickListener {
            // rotateFab returns the new state, which is stored so the next tap toggles back.
            rotate = ViewAnimation().rotateFab(it, !rotate)
            if (rotate) {
                view.linearLayoutApprove.visibility = View.VISIBLE
                view.linearLayoutReject.visibility = View.VISIBLE
                ViewAnimation().showIn(view.linearLayoutApprove)
                ViewAnimation().showIn(view.linearLayoutReject)
            } else {
                ViewAnimation().showOut(view.linearLayoutApprove)
                ViewAnimation().showOut(view.linearLayoutReject)
            }
        }

        // Sends one async request per item with an empty note and "approved". Each success reloads
        // page 1, so selecting N items triggers N reloads.
        view.floatingApprove.setOnClickListener {
            for (index in 0 until listOfSelected.size) {
                sendResponseInbox(
                    view, listOfSelected[index].workflowGuid!!, listOfSelected[index].taskGuid!!, "", "approved"
                )
            }
            // Clearing right after the loop does not affect the requests, because each call
            // already received its GUID strings as arguments.
            listOfSelected.clear()
            // The list was just cleared, so the hide branch runs and statusScroll ends true.
            if (listOfSelected.size > 0) {
                view.floatingAction.visibility = View.VISIBLE
                view.linearLayoutActionSelected.visibility = View.VISIBLE
                view.scrollView.visibility = View.GONE
                statusScroll = false
            } else {
                view.linearLayoutApprove.visibility = View.GONE
                view.linearLayoutReject.visibility = View.GONE
                view.floatingAction.visibility = View.GONE
                val fabAnim = ViewAnimation()
                fabAnim.rotateFab(view.floatingAction, !rotate)
                rotate = false
                view.linearLayoutActionSelected.visibility = View.GONE
                view.scrollView.visibility = View.VISIBLE
                statusScroll = true
            }

            GlobalFunctions().addLogActivity("Update", "Approve List Inbox", "Approval Inbox")
        }

        // Opens the comment dialog. The reject event is logged here when the dialog opens, and
        // logged again when the rejection is confirmed.
        view.floatingReject.setOnClickListener {
            showPopupResponse(view, view.context, listOfSelected)
            GlobalFunctions().addLogActivity("Update", "Reject List Inbox", "Approval Inbox")
        }
    }

    private fun refreshPage(view: View) {
        swipeRefresh!!.setOnRefreshListener {
            // Passes the host activity, which refreshApprovalInbox casts to Activity.
            refreshApprovalInbox(activity!!)
        }
    }

    /**
     * Clears all selection flags, hides the action buttons, resets paging, scroll position and
     * workflowIndex, and sets statusRefresh so the next page 1 replaces the list. The workflow
     * name and keyword are sent empty.
     */
    fun refreshApprovalInbox(context: Context) {
        for (index in 0 until listOfCurrentInbox.size) {
            listOfCurrentInbox[index].selected = false
        }
        listOfSelected.clear()

        // Callers must pass an Activity. The action buttons are looked up through the activity
        // because the fragment's views sit inside its hierarchy.
        val act = context as Activity
        if (listOfSelected.size > 0) {
            act.findViewById<View>(R.id.floatingAction).visibility = View.VISIBLE
        } else {
            act.findViewById<View>(R.id.linearLayoutApprove).visibility = View.GONE
            act.findViewById<View>(R.id.linearLayoutReject).visibility = View.GONE
            act.findViewById<View>(R.id.floatingAction).visibility = View.GONE
            val fabAnim = ViewAnimation()
            fabAnim.rotateFab(act.findViewById<View>(R.id.floatingAction), !rotate)
        }
        page = 1
        firstVisible = 0
        statusRefresh = true
        keywordFilter = ""
        workflowIndex = 0
        // Uses the fragment's view!!, so this must be called while the fragment's view exists.
        getApprovalInbox(view!!, rangeDataFrom!!, rangeDataTo!!, statusInbox, "", "", page, "")
        val swipeRefresh = act.findViewById<View>(R.id.swipeRefresh) as SwipeRefreshLayout
        // The refresh spinner stops at once. The load shows its own progress bar until the
        // callback finishes.
        swipeRefresh.isRefreshing = false
    }

    /**
     * Shifts startFrom by rangeDate units: "tahun" adds years and "bulan" adds months. Any other
     * unit returns the date unchanged. For example, ("bulan", -6) gives the date six months back.
     */
    protected fun rangeWaktu(startFrom: Date, rangeDate: Int, satuan: String): Calendar {
        val cal = Calendar.getInstance()
        cal.time = startFrom
        when (satuan) {
            "tahun" -> cal.add(Calendar.YEAR, rangeDate)
            "bulan" -> cal.add(Calendar.MONTH, rangeDate)
        }
        return cal
    }

    /**
     * rangeDataFrom is today, and rangeDataTo is today shifted by range units, for example two
     * years earlier for ("tahun", -2). Locale.ENGLISH keeps the month abbreviations English
     * whatever the device language.
     */
    fun setDataRange(formatDate: String, range: Int) {
        var time = rangeWaktu(Date(), range, formatDate).time
        rangeDataFrom = SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(Date())
        rangeDataTo = SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(time)
    }

    /**
     * Four range buttons each highlight themselves, gray the others, update the label and set the
     * range to 6 months, 1, 2 or 3 years. Each then reloads from page 1, replacing the list, while
     * keeping the status filter.
     */
    @SuppressLint("SetTextI18n")
    private fun rangeData(view: View) {
        // The try covers only the setup here. Exceptions thrown later inside the click handlers
        // are not caught by it.
        try {
            listOfSelected.clear()
            if (listOfSelected.size > 0) {
                view.floatingAction.visibility = View.VISIBLE
            } else {
                view.linearLayoutApprove.visibility = View.GONE
                view.linearLayoutReject.visibility = View.GONE
                view.floatingAction.visibility = View.GONE
                val fabAnim = ViewAnimation()
                fabAnim.rotateFab(view.floatingAction, !rotate)
            }

            view.buttonFilter1.setOnClickListener {
                this.view!!.buttonFilter1.setBackgroundResource(R.drawable.custom_button_primary_rounded)
                this.view!!.buttonFilter2.setBackgroundResource(R.drawable.custom_button_gray_rounded)
                this.view!!.buttonFilter3.setBackgroundResource(R.drawable.custom_button_gray_rounded)
                this.view!!.buttonFilter4.setBackgroundResource(R.drawable.custom_button_gray_rounded)
                view.textViewRangeData.text = "Data Dari 6 Bulan Terakhir"
                setDataRange("bulan", -6)
                page = 1
                firstVisible = 0
                statusRefresh = true
                getApprovalInbox(view, rangeDataFrom!!, rangeDataTo!!, statusInbox, workflowName, keyword, page, "")
            }
            view.buttonFilter2.setOnClickListener {
                this.view!!.buttonFilter1.setBackgroundResource(R.drawable.custom_button_gray_rounded)
                this.view!!.buttonFilter2.setBackgroundResource(R.drawable.custom_button_primary_rounded)
                this.view!!.buttonFilter3.setBackgroundResource(R.drawable.custom_button_gray_rounded)
                this.view!!.buttonFilter4.setBackgroundResource(R.drawable.custom_button_gray_rounded)
                view.textViewRangeData.text = "Data Dari 1 Tahun Terakhir"
                setDataRange("tahun", -1)
                page = 1
                firstVisible = 0
                statusRefresh = true
                getApprovalInbox(view, rangeDataFrom!!, rangeDataTo!!, statusInbox, workflowName, keyword, page, "")
            }
            view.buttonFilter3.setOnClickListener {
                this.view!!.buttonFilter1.setBackgroundResource(R.drawable.custom_button_gray_rounded)
                this.view!!.buttonFilter2.setBackgroundResource(R.drawable.custom_button_gray_rounded)
                this.view!!.buttonFilter3.setBackgroundResource(R.drawable.custom_button_primary_rounded)
                this.view!!.buttonFilter4.setBackgroundResource(R.drawable.custom_button_gray_rounded)
                view.textViewRangeData.text = "Data Dari 2 Tahun Terakhir"
                setDataRange("tahun", -2)
                page = 1
                firstVisible = 0
                statusRefresh = true
                getApprovalInbox(view, rangeDataFrom!!, rangeDataTo!!, statusInbox, workflowName, keyword, page, "")
            }
            view.buttonFilter4.setOnClickListener {
                this.view!!.buttonFilter1.setBackgroundResource(R.drawable.custom_button_gray_rounded)
                this.view!!.buttonFilter2.setBackgroundResource(R.drawable.custom_button_gray_rounded)
                this.view!!.buttonFilter3.setBackgroundResource(R.drawable.custom_button_gray_rounded)
                this.view!!.buttonFilter4.setBackgroundResource(R.drawable.custom_button_primary_rounded)
                view.textViewRangeData.text = "Data Dari 3 Tahun Terakhir"
                setDataRange("tahun", -3)
                page = 1
                firstVisible = 0
                statusRefresh = true
                getApprovalInbox(view, rangeDataFrom!!, rangeDataTo!!, statusInbox, workflowName, keyword, page, "")
            }
        } catch (e: Exception) {
            Toast.makeText(view.context, "Terjadi kesalahan dalam memuat data", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Four status tabs show their own indicator, set statusInbox and reload from page 1, replacing
     * the list. The date range is kept.
     */
    private fun setStatusData(view: View) {
        try {
            listOfSelected.clear()
            if (listOfSelected.size > 0) {
                view.floatingAction.visibility = View.VISIBLE
            } else {
                view.linearLayoutApprove.visibility = View.GONE
                view.linearLayoutReject.visibility = View.GONE
                view.floatingAction.visibility = View.GONE
                val fabAnim = ViewAnimation()
                fabAnim.rotateFab(view.floatingAction, !rotate)
            }
            view.relativeLayoutStatusAll.setOnClickListener {
                view.viewActive1.visibility = View.VISIBLE
                view.viewActive2.visibility = View.GONE
                view.viewActive3.visibility = View.GONE
                view.viewActive4.visibility = View.GONE
                // The "All" tab sends an empty status.
                statusInbox = ""
                page = 1
                firstVisible = 0
                statusRefresh = true
                getApprovalInbox(view, rangeDataFrom!!, rangeDataTo!!, statusInbox, workflowName, keyword, page, "")
            }
            view.relativeLayoutStatusPending.setOnClickListener {
                view.viewActive1.visibility = View.GONE
                view.viewActive2.visibility = View.VISIBLE
                view.viewActive3.visibility = View.GONE
                view.viewActive4.visibility = View.GONE
                statusInbox = "Pending"
                page = 1
                firstVisible = 0
                statusRefresh = true
                getApprovalInbox(view, rangeDataFrom!!, rangeDataTo!!, statusInbox, workflowName, keyword, page, "")
            }
            view.relativeLayoutStatusDisetujui.setOnClickListener {
                view.viewActive1.visibility = View.GONE
                view.viewActive2.visibility = View.GONE
                view.viewActive3.visibility = View.VISIBLE
                view.viewActive4.visibility = View.GONE
                statusInbox = "Approved"
                page = 1
                firstVisible = 0
                statusRefresh = true
                getApprovalInbox(view, rangeDataFrom!!, rangeDataTo!!, statusInbox, workflowName, keyword, page, "")
            }
            view.relativeLayoutStatusDitolak.setOnClickListener {
                view.viewActive1.visibility = View.GONE
                view.viewActive2.visibility = View.GONE
                view.viewActive3.visibility = View.GONE
                view.viewActive4.visibility = View.VISIBLE
                statusInbox = "Rejected"
                page = 1
                firstVisible = 0
                statusRefresh = true
                getApprovalInbox(view, rangeDataFrom!!, rangeDataTo!!, statusInbox, workflowName, keyword, page, "")
            }
        } catch (e: Exception) {
            Toast.makeText(view.context, "Terjadi kesalahan dalam memuat data", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Checks connectivity, shows progress, then fetches on a background thread into listInbox. On
     * success with rows it merges them on the UI thread. An empty page 1 shows the empty image,
     * while an empty later page changes nothing but the progress bar. On failure it shows a toast
     * and the empty state.
     */
    fun getApprovalInbox(
        view: View,
        startDate: String,
        endDate: String,
        status: String?,
        workFlowName: String?,
        search: String?,
        pageNumber: Int,
        wfGuid: String
    ) {
        try {
            // When offline, only the internet error is shown. The list and progress bar are left
            // unchanged.
            if (GlobalFunctions().checkInternetConnection(view.context)) {
                progressLoading!!.visibility = View.VISIBLE
                view.listViewApprovalInbox.visibility = View.VISIBLE
                imageViewEmpty?.visibility = View.GONE
                var listInbox = ArrayList<InboxModel>()
                // Captured before the async call, so a later change to statusRefresh does not
                // alter how this response is merged.
                val refresh = statusRefresh
                doAsync {
                    var inboxApprovalController = InboxApprovalController()
                    // The controller takes startDate before endDate, so this call passes rangeDataTo
                    // (the earlier bound) as startDate and rangeDataFrom (today) as endDate.
                    inboxApprovalController.getListInbox(status, endDate, startDate, workFlowName, search, pageNumber, wfGuid, listInbox) { result, message ->
                        if (result) {
                            if (listInbox.size > 0) {
                                uiThread {
                                    // A load requested while statusRefresh was set replaces the
                                    // list. Later pages are appended, not replacing the list.
                                    if (refresh) {
                                        listOfCurrentInbox.clear()
                                        statusRefresh = false
                                    }
                                    for (index in 0 until listInbox.size) {
                                        // A null or empty workflowGuid becomes "", so the approve
                                        // and reject loops can read workflowGuid!! without
                                        // throwing.
                                        if (listInbox[index].workflowGuid.isNullOrEmpty()) {
                                            listInbox[index].workflowGuid = ""
                                        }
                                        listOfCurrentInbox.add(listInbox[index])
                                    }

                                    // A full page keeps paging possible. 10 rows against allItem
                                    // 10 set this to true, while 9 rows set it to false and stop
                                    // endless scroll.
                                    statusGetData = listInbox.size >= allItem
                                    // A new adapter is built for each load, which resets the
                                    // scroll position. The call below puts row firstVisible half
                                    // the list height from the top, for example 400 px on an 800
                                    // px list.
                                    adapterInbox = ApprovalInboxAdapter(view.context, listOfCurrentInbox)
                                    adapterInbox!!.notifyDataSetChanged()
                                    view.listViewApprovalInbox.adapter = adapterInbox
                                    keywordFilter = if (search.isNullOrEmpty()) {
                                        ""
                                    } else {
                                        search
                                    }
                                    view.listViewApprovalInbox.setSelectionFromTop(firstVisible, view.listViewApprovalInbox.height / 2)
                                }
                            } else if (pageNumber == 1) {
                                statusScroll = true
                                uiThread {
                                    view.listViewApprovalInbox.visibility = View.GONE
                                    view.floatingAction.visibility = View.GONE
                                    imageViewEmpty!!.visibility = View.VISIBLE
                                    statusScroll = false
                                }
                            }
                        } else {
                            // A failure also hides rows that were already loaded.
                            statusScroll = true
                            uiThread {
                                GlobalFunctions().showToast(view.context, "Terjadi kesalahan dalam memuat List of Inbox")
                                view.listViewApprovalInbox.visibility = View.GONE
                                view.floatingAction.visibility = View.GONE
                                imageViewEmpty!!.visibility = View.VISIBLE
                            }
                        }
                        // Runs after every branch of the callback, so the progress bar is hidden
                        // whatever the result.
                        uiThread {
                            progressLoading!!.visibility = View.GONE
                        }
                    }
                }
            } else {
                GlobalFunctions().showInternetError(view.context)
            }
        }catch (e:Exception){

        }
    }

    /**
     * Fills the spinner from the cached workflow types. It fetches them first if the cache is
     * empty. ArrayAdapter shows each WorkflowTypeModel through its toString.
     */
    internal fun getWorkflowTypeList(view: View, spinnerWorkflow: Spinner) {
        if (listOfWorkflow.size > 0) {
            var adapter = ArrayAdapter(
                view.context,
                android.R.layout.simple_spinner_dropdown_item,
                listOfWorkflow
            )
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            spinnerWorkflow.adapter = adapter
            spinnerWorkflow.setSelection(workflowIndex)
        } else {
            doAsync {
                var workflowController = WorkflowController()
                // The controller fills the shared listOfWorkflow. A successful but empty result
                // leaves the spinner untouched, so the next call fetches again.
                workflowController.getWorkflowList(listOfWorkflow) { result, message ->
                    if (result) {
                        if (listOfWorkflow.size > 0) {
                            uiThread {
                                var adapter = ArrayAdapter(
                                    view.context,
                                    android.R.layout.simple_spinner_dropdown_item,
                                    listOfWorkflow
                                )
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                                spinnerWorkflow.adapter = adapter
                                spinnerWorkflow.setSelection(workflowIndex)
                            }
                        }
                    } else {
                        // On failure a toast is shown and the spinner keeps its previous adapter.
                        GlobalFunctions().showToast(view.context, "Gagal memuat type")
                    }
                }
            }
        }
    }

    /**
     * Requests the next page when the user scrolls near the end of the loaded rows.
     */
    private fun endlessScroll(view: View) {
        view.listViewApprovalInbox.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
            }

            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                if (!statusScroll!!) {
                    // Near-end test. With 20 rows, 8 visible and the first visible row at 11, 20 -
                    // 8 = 12 <= 11 + 1, so the next page is requested.
                    if (totalItemCount - visibleItemCount <= firstVisibleItem + visibleThreshold) {
                        firstVisible = firstVisibleItem
                        if (statusGetData) {
                            adapterInbox!!.notifyDataSetChanged()
                            // Cleared before the request, because onScroll fires many times while
                            // the list moves.
                            statusGetData = false
                            page += 1
                            // The view here is the scrolling AbsListView parameter, which shadows
                            // the fragment root view.
                            getApprovalInbox(view, rangeDataFrom!!, rangeDataTo!!, statusInbox, workflowName, keyword, page, "")
                        }
                    }
                }
            }
        })
    }

    private fun dialogFilter(view: View) {
        // Shows the filter layout in a bottom sheet. No controls inside that layout are wired
        // here.
        view.imageButtonFilter.setOnClickListener {
            val viewFilter = layoutInflater.inflate(R.layout.dialog_filter_list_inbox, null)
            val dialog = BottomSheetDialog(context!!)
            dialog.setContentView(viewFilter)
            dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
            dialog.show()
        }
    }

    /**
     * Empties listOfSelected and hides the action buttons. The models' selected flags are left as
     * they are, and the reload that follows replaces the rows.
     */
    internal fun hiddenButtonMore(view: View) {
        listOfSelected.clear()
        if (listOfSelected.size > 0) {
            view.floatingAction.visibility = View.VISIBLE
        } else {
            view.linearLayoutApprove.visibility = View.GONE
            view.linearLayoutReject.visibility = View.GONE
            view.floatingAction.visibility = View.GONE
            val fabAnim = ViewAnimation()
            fabAnim.rotateFab(view.floatingAction, !rotate)
        }
    }

    /**
     * On success it shows the server message, resets paging and scroll, hides the action buttons
     * and reloads page 1, replacing the list. On failure it only shows the message.
     */
    internal fun sendResponseInbox(view: View, wfguid: String, taskguid: String, note: String, result: String) {
        doAsync {
            var inboxApprovalController = InboxApprovalController()
            inboxApprovalController.sendResponse(wfguid, taskguid, note, result) { resultSend, messageSend ->
                if (resultSend) {
                    uiThread {
                        Toast.makeText(view.context, messageSend, Toast.LENGTH_SHORT).show()
                        statusRefresh = true
                        page = 1
                        firstVisible = 0
                        hiddenButtonMore(view)
                        getApprovalInbox(view, rangeDataFrom!!, rangeDataTo!!, statusInbox, workflowName, keyword, page, "")
                    }
                } else {
                    uiThread {
                        Toast.makeText(view.context, messageSend, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    /**
     * The listOfSelected parameter shadows the field, and callers pass the field itself.
     */
    private fun showPopupResponse(view: View, context: Context?, listOfSelected: ArrayList<InboxModel>) {
        var dialogResponse = Dialog(context!!)
        dialogResponse.setCancelable(true)
        dialogResponse.setContentView(R.layout.popup_response_inbox)
        var textFiles = dialogResponse.findViewById<TextView>(R.id.textFiles)
        var editTextComment = dialogResponse.findViewById<EditText>(R.id.editTextComment)
        var buttonReject = dialogResponse.findViewById<Button>(R.id.buttonReject)
        // For example, 3 selected items give the label "3 File Dipilih".
        var count = listOfSelected.size.toString() + " File Dipilih"
        textFiles.setText(count)
        buttonReject.setOnClickListener {
            // The comment is trimmed only for this check. The untrimmed text is what gets sent.
            if (editTextComment.text.toString().trim().isEmpty()) {
                Toast.makeText(context, "Komentar tidak boleh kosong", Toast.LENGTH_SHORT).show()
            } else {
                for (index in 0 until listOfSelected.size) {
                    sendResponseInbox(
                        view, listOfSelected[index].workflowGuid!!, listOfSelected[index].taskGuid!!,
                        editTextComment.text.toString(), "rejected"
                    )
                }
                // Cleared after the requests were started with their GUIDs already passed in, so
                // clearing does not cancel them.
                listOfSelected.clear()
                if (listOfSelected.size > 0) {
                    view.floatingAction.visibility = View.VISIBLE
                    view.linearLayoutActionSelected.visibility = View.VISIBLE
                    view.scrollView.visibility = View.GONE
                    statusScroll = false
                } else {
                    view.linearLayoutApprove.visibility = View.GONE
                    view.linearLayoutReject.visibility = View.GONE
                    view.floatingAction.visibility = View.GONE
                    val fabAnim = ViewAnimation()
                    fabAnim.rotateFab(view.floatingAction, !rotate)
                    rotate = false
                    view.linearLayoutActionSelected.visibility = View.GONE
                    view.scrollView.visibility = View.VISIBLE
                    statusScroll = true
                }
                // Closes the dialog only after a valid rejection. A blank comment keeps it open.
                dialogResponse.dismiss()
                GlobalFunctions().addLogActivity("Update", "Reject List Inbox", "Approval Inbox")
            }
        }
        dialogResponse.show()
    }

    /**
     * Same reset as the cancel button: it clears every flag and hides the action buttons. Unlike
     * that button, it leaves rotate unchanged.
     */
    internal fun unSelectListView(viewRoot: View) {
        listOfSelected.clear()
        for (i in 0 until listOfCurrentInbox.size) {
            listOfCurrentInbox[i].selected = false
            listOfSelected.remove(listOfCurrentInbox[i])
            adapterInbox!!.notifyDataSetChanged()
            statusScroll = false
        }
        if (listOfSelected.size > 0) {
            viewRoot.floatingAction.visibility = View.VISIBLE
            viewRoot.linearLayoutActionSelected.visibility = View.VISIBLE
            viewRoot.scrollView.visibility = View.GONE
            statusScroll = false
        } else {
            viewRoot.linearLayoutApprove.visibility = View.GONE
            viewRoot.linearLayoutReject.visibility = View.GONE
            viewRoot.floatingAction.visibility = View.GONE
            val fabAnim = ViewAnimation()
            fabAnim.rotateFab(viewRoot.floatingAction, !rotate)
            viewRoot.linearLayoutActionSelected.visibility = View.GONE
            viewRoot.scrollView.visibility = View.VISIBLE
            statusScroll = true
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result from the detail request, whatever its result code, triggers a full refresh
        // from page 1.
        if (requestCode == REQUEST_CODE_DETAIL) {
            refreshApprovalInbox(activity!!)
        }
    }
}
