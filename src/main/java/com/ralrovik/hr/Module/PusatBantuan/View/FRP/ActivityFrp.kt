/*
 * Shows a screen titled "Pengadaan Perangkat IT" with a horizontal row of status filters and a
 * list area, and loads both from PusatBantuanNetworking. getInit runs on every resume and swipe
 * refresh. It calls setFilterFrp, which passes a status group ("In Progress" or "Closed") to
 * getMenuFilterFrp. getMenuFilterFrp posts the shared keyword and date range, keeps only the
 * statuses in that group, and adds an "All" entry ahead of them. The keyword, dateFrom and dateTo
 * fields are set only by the filter panel that setFilterDate wires up, and every request reads
 * them. Edits to the search text or dates therefore reach the server only on the next reload.
 */
package com.ralrovik.hr.Module.PusatBantuan.View.FRP

import android.app.DatePickerDialog
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.SearchView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.ralrovik.hr.Module.PusatBantuan.Adapter.FrpListAdapter
import com.ralrovik.hr.Module.PusatBantuan.Adapter.MenuFilterAdapter
import com.ralrovik.hr.Module.PusatBantuan.Model.FRPModel
import com.ralrovik.hr.Module.PusatBantuan.Model.MenuFilterModel
import com.ralrovik.hr.Module.PusatBantuan.Service.PusatBantuanNetworking
import com.ralrovik.hr.Module.PusatBantuan.Service.PusatBantuanNetworkingCallback
import com.ralrovik.hr.Module.PusatBantuan.View.ActivityPusatBantuan
import com.ralrovik.hr.R
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_frp.*
import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Holds the filter state in plain fields, so any reload picks up the latest keyword, dates and
 * tab.
 */
class ActivityFrp : AppCompatActivity() {

    /**
     * Tracks whether the filter card is open. The menu tap reads it before setFilterDate flips it,
     * and the Filter button flips it back when it hides the card.
     */
    var isExpandable = false
    /**
     * Search text sent as the keyword parameter. It is updated on every keystroke but only used on
     * the next reload.
     */
    var keyword = ""
    /**
     * Start date text in the format "dd MMM yyyy". An empty string means no lower bound is applied
     * on this side.
     */
    var dateFrom = ""
    var dateTo = ""
    /**
     * Last tab chosen. An empty value stands for the default "In Progress" group.
     */
    var currentFilter = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_frp)

        supportActionBar?.title = "Pengadaan Perangkat IT"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Only registers the swipe listener here. The first load happens in onResume, which runs
        // after onCreate.
        refreshPage()
    }

    override fun onResume() {
        getInit()
        super.onResume()
    }

    /**
     * Reloads the status menu for the remembered tab and re-attaches the tab click listeners.
     */
    private fun getInit(){
        setFilterFrp(currentFilter)
        setFilterFrpClick()
    }

    private fun refreshPage(){
        swipeRefreshFrp.setOnRefreshListener {
            getInit()
            // The spinner is hidden right away because the requests report progress with their own
            // shimmer and progress views.
            swipeRefreshFrp.isRefreshing = false
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_search, menu)

        // Despite the variable name, this is the filter menu item. Tapping it toggles the filter
        // card and wires the card's controls.
        val searchItem: MenuItem? = menu?.findItem(R.id.menuFilter)
        searchItem?.setOnMenuItemClickListener(object: MenuItem.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
                // Uses isExpandable before setFilterDate inverts it. Starting from false, the
                // first tap shows the card and sets the flag to true; the next tap hides the card
                // and sets it back to false.
                cardViewFilter.visibility = if (isExpandable) View.GONE else View.VISIBLE
                setFilterDate()
                return true
            }
        })
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Treats the toolbar Up arrow the same as the Back button.
     */
    override fun onSupportNavigateUp(): Boolean{
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    private fun setFilterFrp(filter: String){
        // An empty filter is sent as "In Progress", but currentFilter keeps the raw value.
        // Starting with "", the request uses "In Progress" and currentFilter stays "".
        var filterPath = if(filter.isEmpty()) "In Progress" else filter
        getMenuFilterFrp(filterPath)
        currentFilter = filter
    }

    /**
     * Marks the selected tab with an underline and dark text and greys out the other tab, then
     * reloads the menu for that group.
     */
    fun setFilterFrpClick(){
        relativeLayoutOpen.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                relativeLayoutLineOpen.visibility = View.VISIBLE
                relativeLayoutLineHistory.visibility = View.GONE
                textViewOpen.setTextColor(Color.parseColor("#111111"))
                textViewHistory.setTextColor(Color.parseColor("#666666"))
                setFilterFrp("In Progress")
            }
        })

        relativeLayoutHistory.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                relativeLayoutLineOpen.visibility = View.GONE
                relativeLayoutLineHistory.visibility = View.VISIBLE
                textViewHistory.setTextColor(Color.parseColor("#111111"))
                textViewOpen.setTextColor(Color.parseColor("#666666"))
                setFilterFrp("Closed")


            }
        })
    }

    /**
     * Hides the menu row, the list and the empty image and starts the shimmer before posting, so
     * old results do not show during the request.
     */
    private fun getMenuFilterFrp(filter: String){
        var type = "frp"
        shimmerLoadingProgressFrpList.visibility = View.VISIBLE
        shimmerLoadingProgressFrpList.startShimmerAnimation()
        recyclerViewMenuFilter.visibility = View.GONE
        recyclerViewListFrp.visibility = View.GONE
        imageViewFrpEmpty.visibility = View.GONE

        var params = ArrayList<Pair<String, String>>()
        val listMenu = ArrayList<MenuFilterModel>()

        // Always sends the type "frp" together with the current keyword and date range. Empty
        // strings are sent as they are.
        params.addAll(arrayListOf(
            Pair("AHMITMES001_type", type),
            Pair("AHMITMES001_keyword", keyword),
            Pair("AHMITMES001_datestart", dateFrom),
            Pair("AHMITMES001_dateend", dateTo)
        ))

        PusatBantuanNetworking.postArray(PusatBantuanNetworking.Endpoint.GET_MENU_STATUS, params, object : PusatBantuanNetworkingCallback{
            override fun onSuccessArray(payload: JSONArray) {

                // Each array element is converted to a MenuFilterModel through its JSON text.
                for (i in 0 until payload.length()){
                    val payloadItem = payload[i]
                    var data : MenuFilterModel =  Gson().fromJson(payloadItem.toString(), MenuFilterModel::class.java)
                    listMenu.add(data)
                }

                // Statuses whose VDESC is Done, Rejected or Closed belong to the history group.
                // Any other VDESC counts as in progress.
                val allowedListInProgress = listOf("Done", "Rejected", "Closed")

                // For example, Open(3), Done(2) and Closed(1) give [Open] for "In Progress" and
                // [Done, Closed] for any other filter.
                var listFilter = when (filter) {
                    "In Progress" -> {
                        listMenu.filter { it.VDESC !in allowedListInProgress }
                    }
                    else -> {
                        listMenu.filter { it.VDESC in allowedListInProgress }
                    }
                }

                // A null NCOUNT adds 0. For [Done(2), Closed(1)] the total is 3.
                var totalCount = 0
                for (item in listFilter) {
                    totalCount += item.NCOUNT ?: 0
                }

                // The "All" entry is built with the third argument set to true and goes first,
                // ahead of the group's statuses.
                var mainItem = listOf(MenuFilterModel("All", totalCount, true))
                listFilter = mainItem + listFilter

                // The adapter receives the group name, so taps on its items can act within that
                // group.
                val adapter = MenuFilterAdapter(context = this@ActivityFrp, listMenu = listFilter, type = "frp", filter = filter)
                val layoutManager = LinearLayoutManager(this@ActivityFrp, LinearLayoutManager.HORIZONTAL, false)

                recyclerViewMenuFilter.layoutManager = layoutManager
                recyclerViewMenuFilter.adapter = adapter

                shimmerLoadingProgressFrpList.visibility = View.GONE
                recyclerViewMenuFilter.visibility = View.VISIBLE
            }

            // A JSON object reply, rather than an array, is treated as no data: the shimmer stops
            // and the empty image is shown.
            override fun onSuccess(payload: JSONObject) {
                shimmerLoadingProgressFrpList.stopShimmerAnimation()
                shimmerLoadingProgressFrpList.visibility = View.GONE
                imageViewFrpEmpty.visibility = View.VISIBLE
                Log.d("Message", "Success")
            }

            // On failure only the shimmer is hidden. The menu row stays hidden and a server
            // message is shown.
            override fun onFailure(error: String) {
                shimmerLoadingProgressFrpList.stopShimmerAnimation()
                shimmerLoadingProgressFrpList.visibility = View.GONE
                com.ralrovik.hr.Business.GlobalFunctions().showInformation(this@ActivityFrp, "Tidak dapat menghubungi server, mohon mencoba beberapa saat lagi")
                Log.d("Error", error)
            }
        })
    }

    /**
     * Loads the request list for a filter and status, using the same keyword and date parameters
     * as the menu.
     */
    fun getListFrp(filter: String, status: String){
        recyclerViewListFrp.visibility = View.GONE
        imageViewFrpEmpty.visibility = View.GONE
        progressBarFrpList.show()

        var params = ArrayList<Pair<String, String>>()
        val listFrp = ArrayList<FRPModel>()

        params.addAll(arrayListOf(
            Pair("AHMITMES001_filter", filter),
            Pair("AHMITMES001_status", status),
            Pair("AHMITMES001_keyword", keyword),
            Pair("AHMITMES001_datestart", dateFrom),
            Pair("AHMITMES001_dateend", dateTo)
        ))

        // A new adapter and layout manager replace the previous ones on each success, so the list
        // shows only the latest reply.
        PusatBantuanNetworking.postArray(PusatBantuanNetworking.Endpoint.GET_LIST_FRP, params, object : PusatBantuanNetworkingCallback {
            override fun onSuccessArray(payload: JSONArray) {
                for (i in 0 until payload.length()){
                    val payloadItem = payload[i]
                    var data : FRPModel =  Gson().fromJson(payloadItem.toString(), FRPModel::class.java)
                    listFrp.add(data)
                }

                val adapter = FrpListAdapter(this@ActivityFrp, listFrp)
                val layout = LinearLayoutManager(this@ActivityFrp, LinearLayoutManager.VERTICAL, false)

                recyclerViewListFrp.adapter = adapter
                recyclerViewListFrp.layoutManager = layout
                recyclerViewListFrp.visibility = View.VISIBLE
                imageViewFrpEmpty.visibility = View.GONE
                progressBarFrpList.hide()
            }

            // As with the menu, an object reply means there are no items, so the empty image is
            // shown.
            override fun onSuccess(payload: JSONObject) {
                recyclerViewListFrp.visibility = View.GONE
                imageViewFrpEmpty.visibility = View.VISIBLE
                progressBarFrpList.hide()
                Log.d("Message", "Success")
            }

            // On failure the list keeps the visibility set before the request, which is hidden.
            override fun onFailure(error: String) {
                com.ralrovik.hr.Business.GlobalFunctions().showInformation(this@ActivityFrp, "Tidak dapat menghubungi server, mohon mencoba beberapa saat lagi")
                progressBarFrpList.hide()
                Log.d("error", error)
            }
        })
    }

    /**
     * Each call replaces the listeners on the search view and buttons, so opening the card again
     * does not stack extra handlers.
     */
    private fun setFilterDate(){
        isExpandable = !isExpandable
        // One calendar is shared by both pickers, so each picker opens at the date last chosen in
        // either one.
        val myCalendar = Calendar.getInstance()

        val dateFormat = SimpleDateFormat("dd MMM yyyy", Locale.US)

        // Looks up the platform SearchView's internal views by their "android" ids to clear the
        // plate background and to get the close button and text field.
        val searchId = searchViewFrp.resources.getIdentifier("search_plate", "id", "android")
        val searchName = findViewById<View>(searchId)
        searchName.setBackgroundColor(Color.TRANSPARENT)

        val btnCloseId = searchViewFrp.resources.getIdentifier("search_close_btn", "id", "android")
        val btnClose = findViewById<View>(btnCloseId) as ImageView

        val searchTextId = searchViewFrp.resources.getIdentifier("search_src_text", "id", "android")
        val searchText = findViewById<View>(searchTextId) as EditText

        // Both callbacks keep the close button hidden. Submit only drops focus, because loading
        // waits for the Filter button.
        searchViewFrp.setOnQueryTextListener(object : SearchView.OnQueryTextListener{
            override fun onQueryTextSubmit(query: String?): Boolean {
                btnClose.visibility = View.GONE
                searchViewFrp.clearFocus()
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                btnClose.visibility = View.GONE
                keyword = newText ?: ""
                return true
            }
        })

        btnClose.visibility = View.GONE

        linearLayoutDateFrom.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                DatePickerDialog(this@ActivityFrp, object : DatePickerDialog.OnDateSetListener{
                    override fun onDateSet(p0: DatePicker?, p1: Int, p2: Int, p3: Int) {
                        myCalendar.set(Calendar.YEAR, p1)
                        myCalendar.set(Calendar.MONTH, p2)
                        myCalendar.set(Calendar.DAY_OF_MONTH, p3)

                        // The stored value is the displayed text, so the Filter check can parse it
                        // back with the same format.
                        textViewDateFrom.text = dateFormat.format(myCalendar.time)
                        dateFrom = textViewDateFrom.text.toString()
                    }
                }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show()

                searchViewFrp.clearFocus()
            }

        })

        linearLayoutDateTo.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                DatePickerDialog(this@ActivityFrp, object : DatePickerDialog.OnDateSetListener{
                    override fun onDateSet(p0: DatePicker?, p1: Int, p2: Int, p3: Int) {
                        myCalendar.set(Calendar.YEAR, p1)
                        myCalendar.set(Calendar.MONTH, p2)
                        myCalendar.set(Calendar.DAY_OF_MONTH, p3)

                        textViewDateTo.text = dateFormat.format(myCalendar.time)
                        dateTo = textViewDateTo.text.toString()
                    }
                }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show()
                searchViewFrp.clearFocus()
            }

        })

        // When both dates are set, they are checked before reloading. A start later than the end
        // shows a toast and returns, and the card stays open.
        btnFilter.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // If only one date is set, the check is skipped and the request goes out with the
                // other date empty.
                if (dateFrom.length > 0 && dateTo.length > 0){
                    val tmpFromDate: Date = dateFormat.parse(dateFrom)!!
                    val tmpToDate = dateFormat.parse(dateTo)

                    if (tmpFromDate > tmpToDate) {
                        Toast.makeText(this@ActivityFrp, "Tanggal 'from' tidak dapat melebihi tanggal 'To'", Toast.LENGTH_LONG).show()
                        return
                    }
                }

                getInit()
                // Hiding the card here must also flip the flag, so the next menu tap opens the
                // card again.
                isExpandable = !isExpandable
                cardViewFilter.visibility = View.GONE

            }
        })

        // Clears the keyword and both dates, restores the "From" and "To" labels and reloads. The
        // card stays open.
        btnClear.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                dateFrom = ""
                dateTo = ""
                keyword = ""

                // Clearing the text also triggers onQueryTextChange, which sets keyword to ""
                // again.
                searchText.setText("")
                searchViewFrp.clearFocus()

                textViewDateTo.text = "To"
                textViewDateFrom.text = "From"

                getInit()
            }

        })
    }
}
