/*
 * Shows a screen of service access requests: a horizontal bar of status filters with counts, and a
 * vertical list of the requests for one status. The keyword, dateFrom and dateTo fields hold the
 * current filter and go with every request. The search view and date pickers write these fields.
 * The Filter and Clear buttons, swipe-to-refresh and onResume reload the status bar with them.
 * getListSar is public, so it can be called from outside this class with a status string. The
 * filter card's listeners are attached only when the menu's filter item is tapped.
 */
package com.ralrovik.hr.Module.PusatBantuan.View.SAR

import android.app.DatePickerDialog
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.SearchView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import com.ralrovik.hr.Module.PusatBantuan.Adapter.MenuFilterAdapter
import com.ralrovik.hr.Module.PusatBantuan.Adapter.SarListAdapter
import com.ralrovik.hr.Module.PusatBantuan.Model.MenuFilterModel
import com.ralrovik.hr.Module.PusatBantuan.Model.SARModel
import com.ralrovik.hr.Module.PusatBantuan.Service.PusatBantuanNetworking
import com.ralrovik.hr.Module.PusatBantuan.Service.PusatBantuanNetworkingCallback
import com.ralrovik.hr.Module.PusatBantuan.View.ActivityPusatBantuan
import com.ralrovik.hr.R
import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import kotlin.Pair
import kotlinx.android.synthetic.main.activity_sar.*
import org.json.JSONArray
import org.json.JSONObject

class ActivitySar : AppCompatActivity() {

    /**
     * Whether the filter card was last opened. It is flipped by setFilterDate and by the Filter
     * button, so a menu tap and a successful Filter press stay in step.
     */
    var isExpandable = false
    /**
     * The current filter values, empty until the user sets them and sent as empty strings
     * otherwise. The dates use the "dd MMM yyyy" pattern with Locale.US, as written by the
     * pickers.
     */
    var keyword: String = ""
    var dateFrom: String = ""
    var dateTo: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sar)
        supportActionBar?.title = "Permintaan Akses Layanan"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        refreshPage()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    /**
     * Reloads the status bar every time the screen returns to the foreground, including the first
     * start right after onCreate.
     */
    override fun onResume() {
        getMenuFilterSar()
        super.onResume()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_search, menu)
        val menuFilter = menu?.findItem(R.id.menuFilter)
        menuFilter?.setOnMenuItemClickListener(object : MenuItem.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
                val cardView: CardView = findViewById(R.id.cardViewFilter)
                // Visibility is chosen before setFilterDate flips the flag. On the first tap the
                // flag is false, so the card is shown and the flag becomes true. On the next tap
                // the card is hidden and the flag goes back to false.
                cardView.visibility = if (isExpandable) View.GONE else View.VISIBLE
                // Each tap registers all filter listeners again, replacing the earlier ones, with
                // a fresh Calendar and formatter.
                setFilterDate()
                return true
            }

        })
        return super.onCreateOptionsMenu(menu)
    }

    private fun refreshPage(){
        swipeRefreshSar.setOnRefreshListener {
            getMenuFilterSar()
            // The refresh spinner is cleared at once rather than when the response arrives. The
            // shimmer shown by getMenuFilterSar marks the loading instead.
            swipeRefreshSar.isRefreshing = false
        }
    }

    /**
     * Hides the bar, list and empty image and shows the shimmer. It then posts type "sar" with the
     * current filters to GET_MENU_STATUS.
     */
    private fun getMenuFilterSar() {
        shimmerLoadingProgressSarList.visibility = View.VISIBLE
        shimmerLoadingProgressSarList.startShimmerAnimation()
        recyclerViewMenuFilter.visibility = View.GONE
        recyclerViewSar.visibility = View.GONE
        imageViewSarEmpty.visibility = View.GONE

        val param: ArrayList<Pair<String, String>> = arrayListOf()
        val listMenu = arrayListOf<MenuFilterModel>()
        param.addAll(
            kotlin.arrayOf(
                Pair("AHMITMES001_type", "sar"),
                Pair("AHMITMES001_keyword", keyword),
                Pair("AHMITMES001_datestart", dateFrom),
                Pair("AHMITMES001_dateend", dateTo)
            )
        )
        // An array response builds the status bar. An object response is treated as no data and
        // shows the empty image. A failure shows a server message.
        PusatBantuanNetworking.postArray(PusatBantuanNetworking.Endpoint.GET_MENU_STATUS, param, object :
            PusatBantuanNetworkingCallback {
            override fun onSuccessArray(payload: JSONArray) {
                for (i in 0 until payload.length()) {
                    val model: MenuFilterModel = Gson().fromJson(payload.get(i).toString(), MenuFilterModel::class.java)
                    listMenu.add(model)
                }
                var count = 0
                // A null count adds zero, because the elvis fallback "0".toInt() evaluates to 0.
                // For example, counts 3, null and 5 give 8.
                listMenu.forEach { count += (it.NCOUNT?:"0".toInt()) }
                // The summed total is put first as an "All" entry, ahead of the server's statuses.
                listMenu.add(0, MenuFilterModel("All",count,true))
                val adapter = MenuFilterAdapter(this@ActivitySar, listMenu,"sar","")
                recyclerViewMenuFilter.adapter = adapter
                recyclerViewMenuFilter.layoutManager = LinearLayoutManager(this@ActivitySar,LinearLayoutManager.HORIZONTAL,false)
                shimmerLoadingProgressSarList.visibility = View.GONE
                recyclerViewMenuFilter.visibility = View.VISIBLE
            }
            override fun onSuccess(payload: JSONObject) {
                shimmerLoadingProgressSarList.stopShimmerAnimation()
                shimmerLoadingProgressSarList.visibility = View.GONE
                imageViewSarEmpty.visibility = View.VISIBLE
                Log.d("Message", "Success")
            }
            override fun onFailure(error: String) {
                shimmerLoadingProgressSarList.stopShimmerAnimation()
                shimmerLoadingProgressSarList.visibility = View.GONE
                com.ralrovik.hr.Business.GlobalFunctions().showInformation(this@ActivitySar,"Tidak dapat menghubungi server, mohon mencoba beberapa saat lagi")
                Log.d("Error", error)
            }
        })
    }

    /**
     * Loads the requests for one status with the same keyword and dates. The list is hidden and
     * the progress bar is shown until the response arrives.
     */
    fun getListSar(status: String) {
        recyclerViewSar.visibility = View.GONE
        imageViewSarEmpty.visibility = View.GONE

        progressBarSarList.show()
        val param: ArrayList<Pair<String, String>> = arrayListOf()
        val listSar = arrayListOf<SARModel>()
        param.addAll(
            kotlin.arrayOf(
                Pair("AHMITMES001_status", status),
                Pair("AHMITMES001_keyword", keyword),
                Pair("AHMITMES001_datestart", dateFrom),
                Pair("AHMITMES001_dateend", dateTo)
            )
        )
        PusatBantuanNetworking.postArray(PusatBantuanNetworking.Endpoint.GET_LIST_SAR, param, object :
            PusatBantuanNetworkingCallback {
            override fun onSuccessArray(payload: JSONArray) {
                for (i in 0 until payload.length()) {
                    // Each array element is parsed separately by Gson. A new adapter replaces the
                    // old one on every call.
                    val model: SARModel = Gson().fromJson(payload.get(i).toString(), SARModel::class.java)
                    listSar.add(model)
                }
                val adapter = SarListAdapter(this@ActivitySar, listSar)
                recyclerViewSar.adapter = adapter
                recyclerViewSar.layoutManager = LinearLayoutManager(this@ActivitySar, LinearLayoutManager.VERTICAL, false)
                recyclerViewSar.visibility = View.VISIBLE
                imageViewSarEmpty.visibility = View.GONE
                progressBarSarList.hide()
            }
            // An object payload means there is no list, so only the empty image is shown.
            override fun onSuccess(payload: JSONObject) {
                recyclerViewSar.visibility = View.GONE
                imageViewSarEmpty.visibility = View.VISIBLE
                progressBarSarList.hide()
                Log.d("Message", "Success")
            }
            // On failure the list and empty image both stay hidden and only the message appears.
            override fun onFailure(error: String) {
                com.ralrovik.hr.Business.GlobalFunctions().showInformation(this@ActivitySar,"Tidak dapat menghubungi server, mohon mencoba beberapa saat lagi")
                progressBarSarList.hide()
                Log.d("Error", error)
            }
        })
    }

    private fun setFilterDate(){
        // Flipping here lets the next menu tap hide the card.
        isExpandable = !isExpandable
        val cal = Calendar.getInstance()
        // Used by the Filter button to compare dates. It matches the pickers' pattern, so their
        // strings parse back cleanly.
        val sdf = SimpleDateFormat("dd MMM yyyy", Locale.US)

        // search view ---------------------------------------------
        val search_mag_icon = findViewById<View>(
            searchViewSar.resources.getIdentifier("search_plate", "id", "android")
        )
        // The platform's internal SearchView parts are found by their resource names in the
        // "android" package. This step makes the query plate's background transparent.
        search_mag_icon.setBackgroundColor(Color.TRANSPARENT)
        // The close button is looked up so it can be kept hidden on every query change and submit.
        val btnClose: ImageView = findViewById<View>(
            searchViewSar.resources.getIdentifier("search_close_btn", "id", "android")
        ) as ImageView
        // Kept so the Clear button can empty the visible query text.
        val searchText : EditText = findViewById<View>(
            searchViewSar.resources.getIdentifier("search_src_text", "id", "android")
        ) as EditText
        btnClose.visibility = View.GONE
        searchViewSar.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                btnClose.visibility = View.GONE
                searchViewSar.clearFocus()
                return true
            }
            override fun onQueryTextChange(newText: String?): Boolean {
                btnClose.visibility = View.GONE
                // The keyword is updated on every keystroke, but nothing reloads here. The new
                // value is used only on the next Filter, Clear, refresh or resume.
                keyword = newText ?: ""
                return true
            }
        })
        // Date picker click listeners ---------------------------------------------
        linearLayoutDateFrom.setOnClickListener {
            // Both pickers share one Calendar. Each dialog therefore opens on whichever date was
            // picked last in either picker, or today if none was picked.
            val dpd = DatePickerDialog(this@ActivitySar, DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
                // Display Selected date in textbox
                cal.set(Calendar.YEAR, year)
                cal.set(Calendar.MONTH, monthOfYear)
                cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                val myFormat = "dd MMM yyyy"
                val sdf = SimpleDateFormat(myFormat, Locale.US)
                textViewDateFrom.text = sdf.format(cal.time)
                // Read back from the label, so dateFrom holds exactly the formatted "dd MMM yyyy"
                // text that is later parsed and sent.
                dateFrom = textViewDateFrom.text.toString()
            }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)
            )
            dpd.show()
            searchViewSar.clearFocus()
        }
        linearLayoutDateTo.setOnClickListener {
            val dpd = DatePickerDialog(this@ActivitySar, DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
                // Display Selected date in textbox
                cal.set(Calendar.YEAR, year)
                cal.set(Calendar.MONTH, monthOfYear)
                cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                val myFormat = "dd MMM yyyy"
                val sdf = SimpleDateFormat(myFormat, Locale.US)
                textViewDateTo.text = sdf.format(cal.time)
                // Same as for dateFrom: the label text becomes the value that is compared and
                // sent.
                dateTo = textViewDateTo.text.toString()
            }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)
            )
            dpd.show()
            searchViewSar.clearFocus()
        }
        // Filter button click listener ---------------------------------------------
        btnFilter.setOnClickListener {
            // The range is checked only when both dates are set. A single date passes straight to
            // the reload.
            if (dateFrom.isNotEmpty() && dateTo.isNotEmpty()){
                // Equal dates are accepted because the comparison is strictly greater-than. A
                // from-date after the to-date stops the reload and keeps the card open.
                if (sdf.parse(dateFrom)!! > sdf.parse(dateTo)) {
                    Toast.makeText(this@ActivitySar,"Tanggal 'from' tidak dapat melebihi tanggal 'To'", Toast.LENGTH_LONG).show()
                    return@setOnClickListener
                }
            }
            // Reloads only the status bar. The request list is refreshed only when getListSar is
            // called again.
            getMenuFilterSar()
            // Flipped back so the next menu tap shows the card again.
            isExpandable = !isExpandable
            cardViewFilter.visibility = View.GONE
        }
        //Clear button click listener ---------------------------------------------
        btnClear.setOnClickListener{
            // All three filter values are reset and the labels get their placeholder text back.
            // The status bar then reloads unfiltered while the card stays open.
            dateFrom = ""
            dateTo = ""
            keyword = ""
            searchText.setText("")
            searchViewSar.clearFocus()
            textViewDateTo.text = "To"
            textViewDateFrom.text = "From"
            getMenuFilterSar()
        }
    }

}
