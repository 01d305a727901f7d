/*
 * Shows the "srn" service complaints as a horizontal strip of status counts under an Open/History
 * tab, with a filter panel for keyword, date range and area. onCreate starts the one-time area
 * list request and the swipe-refresh hook, and every onResume runs getInit, which reloads the
 * status strip for the current tab. The fields keyword, dateFrom, dateTo and area are shared
 * state: the filter panel writes them, and both getMenuFilterSrn and getListSrn send them as
 * request parameters. getListSrn loads the item list itself for a given filter and status, into
 * the same screen.
 */
package com.ralrovik.hr.Module.PusatBantuan.View.SRN

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.EditText
import android.widget.ImageView
import android.widget.SearchView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.ralrovik.hr.Module.PusatBantuan.Adapter.MenuFilterAdapter
import com.ralrovik.hr.Module.PusatBantuan.Adapter.SrnListAdapter
import com.ralrovik.hr.Module.PusatBantuan.Model.MenuFilterModel
import com.ralrovik.hr.Module.PusatBantuan.Model.SRNModel
import com.ralrovik.hr.Module.PusatBantuan.Service.PusatBantuanNetworking
import com.ralrovik.hr.Module.PusatBantuan.Service.PusatBantuanNetworkingCallback
import com.ralrovik.hr.Module.PusatBantuan.View.ActivityPusatBantuan
import com.ralrovik.hr.R
import com.google.gson.Gson

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.android.synthetic.main.activity_srn.*

import org.json.JSONArray
import org.json.JSONObject

class ActivitySrn : AppCompatActivity() {

    /**
     * True while the filter card is meant to be shown; setFilter flips it on every menu tap, and
     * the search submit and Filter button flip it back when they hide the card.
     */
    var isExpandable       = false
    /**
     * Search text sent as AHMITMES001_keyword; btnClear resets it and the other three filter
     * strings to empty.
     */
    var keyword            = ""
    /**
     * Holds the "dd MMM yyyy" text shown on the From label, so btnFilter can parse it back with
     * the same pattern.
     */
    var dateFrom           = ""
    var dateTo             = ""
    var area               = ""
    /**
     * Empty until a tab is tapped; setFilterSrn treats empty as "open".
     */
    var currentFilter      = ""
    /**
     * Filled asynchronously by loadListArea; the area dialog shows whatever has arrived when it
     * opens, so it is empty if the request has not returned or failed.
     */
    var listArea  = ArrayList<String>()


    /**
     * Only starts the area request and the swipe hook; the first data load comes from onResume,
     * which runs after onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_srn)
        supportActionBar?.title = "Pengaduan Layanan"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        loadListArea()
        refreshPage()

    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    /**
     * getInit runs on every return to the foreground, so the strip is reloaded with the current
     * tab and filters each time.
     */
    override fun onResume() {
        getInit()
        super.onResume()
    }

    /**
     * A swipe calls onResume directly to repeat getInit, then clears the spinner at once; loading
     * progress is shown by the shimmer instead.
     */
    private fun refreshPage(){
        swipeRefreshSrn.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                onResume()
                swipeRefreshSrn.isRefreshing = false
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_search,menu)
        var menuFilter = menu?.findItem(R.id.menuFilter)
        menuFilter?.setOnMenuItemClickListener {
            // Visibility is chosen before setFilter flips the flag: with isExpandable false the
            // card becomes VISIBLE and the flag turns true, and the next tap hides it.
            cardViewFilter.visibility = if (isExpandable){
                GONE
            }else{
                VISIBLE
            }
            setFilter()
            true
        }
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Reloads with the remembered tab first, then re-attaches the tab click listeners.
     */
    private fun getInit(){
        setFilterSrn(currentFilter)
        setFilterSrnClick()
    }

    /**
     * Each tab tap swaps which underline is visible and which label is dark, reloads with its own
     * value and stores it in currentFilter, so later reloads from resume, search or the Filter
     * button stay on that tab.
     */
    private fun setFilterSrnClick(){
        relativeLayoutOpen.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                relativeLayoutLineOpen.visibility       = VISIBLE          //Make visible line under text "Open"
                relativeLayoutLineHistory.visibility    = GONE             //Make Gone line under text "History"
                textViewOpen.setTextColor(Color.parseColor("#111111"))
                textViewHistory.setTextColor(Color.parseColor("#666666"))
                setFilterSrn("open")
                currentFilter = "open"
            }
        })
        relativeLayoutHistory.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                relativeLayoutLineOpen.visibility       = GONE             //Make Gone line under text "Open"
                relativeLayoutLineHistory.visibility    = VISIBLE          //Make visible line under text "History"
                textViewHistory.setTextColor(Color.parseColor("#111111"))
                textViewOpen.setTextColor(Color.parseColor("#666666"))
                setFilterSrn("history")
                currentFilter = "history"
            }
        })
    }

    private fun setFilterSrn(v:String){
        // On first resume currentFilter is "", so the request goes out as "open".
        var filter = if (v.isEmpty()) "open" else v
        getMenuFilterSrn(filter)
    }

    /**
     * Hides the strip, the list and the empty image and starts the shimmer before posting type
     * "srn" with the shared filters.
     */
    private fun getMenuFilterSrn(v:String){

        shimmerLoadingProgressSrnList.visibility        = VISIBLE
        shimmerLoadingProgressSrnList.startShimmerAnimation()
        recyclerViewMenuFilter.visibility               = GONE
        recyclerViewListSrn.visibility                  = GONE
        imageViewSrnEmpty.visibility                    = GONE

        var param       = arrayListOf(Pair("AHMITMES001_type","srn"),
                                    Pair("AHMITMES001_keyword",keyword),
                                    Pair("AHMITMES001_datestart",dateFrom),
                                    Pair("AHMITMES001_dateend",dateTo),
                                    Pair("AHMITMES001_area",area))
        // Built fresh for each call, so repeated reloads do not pile up entries.
        var listMenu    = ArrayList<MenuFilterModel>()
        var total       = 0

        PusatBantuanNetworking.postArray(
            PusatBantuanNetworking.Endpoint.GET_MENU_STATUS,
            param,
            object : PusatBantuanNetworkingCallback {
                override fun onSuccessArray(payload: JSONArray) {
                    for (i in 0 until payload.length() step 1){
                        var menuData    = Gson().fromJson(payload.get(i).toString(),MenuFilterModel::class.java)
                        listMenu.add(menuData)
                    }
                    // "open" shows unfinished statuses, anything else shows finished ones
                    var menuFilterFix= when (v){
                        "open"        -> listMenu.filter { it.VDESC !in listOf("Resolved","Closed") }
                        else          -> listMenu.filter { it.VDESC in listOf("Resolved","Closed") }
                    }
                    // Null counts add 0; kept statuses with counts 3, null and 5 give a total of
                    // 8.
                    total = menuFilterFix.sumBy { it.NCOUNT ?: 0 }
                    // An "All" entry carrying that total is put in front of the kept statuses; the
                    // adapter also receives "srn" and the tab value.
                    var menuWithTotal = listOf(MenuFilterModel("All",total,true))+menuFilterFix
                    val adapter = MenuFilterAdapter(this@ActivitySrn,menuWithTotal,"srn",v)
                    val lm      = LinearLayoutManager(this@ActivitySrn, LinearLayoutManager.HORIZONTAL, false)
                    recyclerViewMenuFilter.layoutManager = lm
                    recyclerViewMenuFilter.adapter       = adapter

                    // Only the strip is made visible here; the list view stays hidden after this
                    // call.
                    shimmerLoadingProgressSrnList.visibility        = GONE
                    recyclerViewMenuFilter.visibility               = VISIBLE
                }

                // A JSON object instead of an array is treated as no data, so the empty image is
                // shown.
                override fun onSuccess(payload: JSONObject) {
                    shimmerLoadingProgressSrnList.stopShimmerAnimation()
                    shimmerLoadingProgressSrnList.visibility        = GONE
                    imageViewSrnEmpty.visibility                    = VISIBLE
                    Log.d("Message","Success")
                }

                // After the message the strip, list and empty image all stay hidden.
                override fun onFailure(error: String) {
                    shimmerLoadingProgressSrnList.stopShimmerAnimation()
                    shimmerLoadingProgressSrnList.visibility        = GONE
                    com.ralrovik.hr.Business.GlobalFunctions().showInformation(this@ActivitySrn,
                        "Tidak dapat menghubungi server, mohon mencoba beberapa saat lagi")
                    Log.d("Error",error)
                }

            }
        )

    }

    /**
     * Sends the given filter and status together with the shared keyword, dates and area, and
     * shows the progress bar while the list is hidden.
     */
    fun getListSrn(filter:String,status:String){
        var listSrn     = ArrayList<SRNModel>()

        recyclerViewListSrn.visibility      = GONE
        imageViewSrnEmpty.visibility        = GONE
        progressBarSrnList.show()
        var param       = arrayListOf(Pair("AHMITMES001_filter",filter),
                                    Pair("AHMITMES001_status",status),Pair("AHMITMES001_keyword",keyword),
                                    Pair("AHMITMES001_datestart",dateFrom),
                                    Pair("AHMITMES001_dateend",dateTo),
                                    Pair("AHMITMES001_area",area))

        PusatBantuanNetworking.postArray(
            PusatBantuanNetworking.Endpoint.GET_LIST_SRN,
            param,
            object : PusatBantuanNetworkingCallback {
                // Each call installs a new adapter and vertical layout manager, replacing any
                // earlier list.
                override fun onSuccessArray(payload: JSONArray) {
                    for (i in 0 until payload.length() step 1){
                        var listDataSrn = Gson().fromJson(payload.get(i).toString(),SRNModel::class.java)
                        listSrn.add(listDataSrn)
                    }
                    val adapter = SrnListAdapter(this@ActivitySrn,listSrn)
                    val lm      = LinearLayoutManager(this@ActivitySrn, LinearLayoutManager.VERTICAL, false)
                    recyclerViewListSrn.adapter       = adapter
                    recyclerViewListSrn.layoutManager = lm

                    recyclerViewListSrn.visibility    = VISIBLE
                    imageViewSrnEmpty.visibility      = GONE
                    progressBarSrnList.hide()
                }

                // An object payload is shown as an empty result.
                override fun onSuccess(payload: JSONObject) {
                    recyclerViewListSrn.visibility    = GONE
                    imageViewSrnEmpty.visibility      = VISIBLE
                    progressBarSrnList.hide()
                    Log.v("message","Success")
                }

                // On failure the progress bar is hidden but the list and empty image stay hidden.
                override fun onFailure(error: String) {
                    com.ralrovik.hr.Business.GlobalFunctions().showInformation(this@ActivitySrn,
                        "Tidak dapat menghubungi server, mohon mencoba beberapa saat lagi")
                    progressBarSrnList.hide()
                    Log.v("error",error)
                }

            }
        )
    }

    /**
     * Runs on every filter menu tap and re-installs all panel listeners, each replacing the
     * previous one. cal is shared by both date pickers, so after a From date is picked the To
     * picker opens on that same day.
     */
    private fun setFilter(){
        isExpandable = !isExpandable

        val cal = Calendar.getInstance()
        val sdf = SimpleDateFormat("dd MMM yyyy", Locale.US)

        // Remove the underline background of the search field
        val searchPlateId = searchViewSrn.resources.getIdentifier("search_plate", "id", "android")
        findViewById<View>(searchPlateId).setBackgroundColor(
            Color.TRANSPARENT
        )
        val closeId       = searchViewSrn.resources.getIdentifier("search_close_btn", "id", "android")
        val closeButton   = findViewById<View>(closeId) as ImageView
        val editTextId    = searchViewSrn.resources.getIdentifier("search_src_text", "id", "android")
        val searchText    = findViewById<View>(editTextId) as EditText
        searchViewSrn.setOnQueryTextListener(object : SearchView.OnQueryTextListener{

            // Stores the query, reloads, and flips the flag while hiding the card, so the next
            // menu tap shows it again.
            override fun onQueryTextSubmit(query: String?): Boolean {
                keyword = query?:""
                getInit()
                isExpandable = !isExpandable
                cardViewFilter.visibility = GONE
                searchViewSrn.clearFocus()
                return true
            }

            // Typing only updates keyword; nothing is requested until submit or the Filter button.
            override fun onQueryTextChange(newText: String?): Boolean {
                keyword = newText?:""
                return true
            }
        })

        linearLayoutDateFrom.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {

                // Writes the chosen day into cal, shows it formatted with the US-locale pattern
                // and copies that text into dateFrom.
                val dateSetListener = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                    cal.set(Calendar.YEAR, year)
                    cal.set(Calendar.MONTH, monthOfYear)
                    cal.set(Calendar.DATE, dayOfMonth)
                    textViewDateFrom.text   = sdf.format(cal.time)
                    dateFrom                = textViewDateFrom.text.toString()
                }
                DatePickerDialog(this@ActivitySrn,dateSetListener, cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),cal.get(Calendar.DATE)).show()
                searchViewSrn.clearFocus()
            }
        })
        linearLayoutDateTo.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {

                // Same as the From picker, but fills the To label and dateTo.
                val dateSetListener = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                    cal.set(Calendar.YEAR, year)
                    cal.set(Calendar.MONTH, monthOfYear)
                    cal.set(Calendar.DATE, dayOfMonth)
                    textViewDateTo.text    = sdf.format(cal.time)
                    dateTo                  = textViewDateTo.text.toString()
                }
                DatePickerDialog(this@ActivitySrn,dateSetListener, cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),cal.get(Calendar.DATE)).show()
                searchViewSrn.clearFocus()
            }
        })
        linearLayoutArea.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                var areaDialog  = AlertDialog.Builder(this@ActivitySrn)
                // which is the tapped row's index in listArea, so the label and area take that
                // entry's text.
                areaDialog.setItems(listArea.toTypedArray(),object : DialogInterface.OnClickListener{
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        textViewArea.text  = listArea[which]
                        area                = textViewArea.text.toString()
                    }

                }).show()
                searchViewSrn.clearFocus()
            }
        })

        btnFilter.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {

                // The order check runs only when both dates are set; either one alone is sent
                // unchecked.
                if (dateFrom.length>0 && dateTo.length>0){
                    var min     = sdf.parse(dateFrom)!!
                    var max     = sdf.parse(dateTo)
                    // A positive compareTo means From is later than To, so the panel stays open
                    // with a warning and nothing reloads; equal dates pass.
                    if (min.compareTo(max) > 0){
                        //if dateFrom higher than dateTo
                        Toast.makeText(this@ActivitySrn,"Tanggal 'from' tidak dapat melebihi tanggal 'To'",Toast.LENGTH_LONG).show()
                        return
                    }
                }

                // Reloads with the new filters, then flips the flag and hides the card to keep
                // them in step.
                getInit()
                isExpandable = !isExpandable
                cardViewFilter.visibility = GONE
                searchViewSrn.clearFocus()
            }
        })
        // Resets the four filter strings and labels, then reloads; the card stays open and
        // isExpandable is left as it is.
        btnClear.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                dateFrom    = ""
                dateTo      = ""
                area        = ""
                keyword     = ""
                searchText.setText("")
                searchViewSrn.clearFocus()
                textViewDateTo.text    = "To"
                textViewDateFrom.text  = "From"
                textViewArea.text      = "Area"
                getInit()
            }
        })
    }

    /**
     * Posts an empty parameter list, and runs only from onCreate, so the list is filled once per
     * activity.
     */
    private fun loadListArea(){
        var param   = ArrayList<Pair<String,String>>()

        PusatBantuanNetworking.postArray(PusatBantuanNetworking.Endpoint.GET_LIST_AREA,param,
            object : PusatBantuanNetworkingCallback{
                override fun onSuccessArray(payload: JSONArray) {
                    for (i in 0 until payload.length() step 1){
                        // optString turns each array element into text, whatever its JSON type.
                        listArea.add(payload.optString(i))
                    }
                }

                // An object reply leaves listArea empty, so the area dialog has no items.
                override fun onSuccess(payload: JSONObject) {
                    Log.d("Message","success")
                }

                override fun onFailure(error: String) {
                    Log.d("Error",error)
                }

            }
        )
    }

}
