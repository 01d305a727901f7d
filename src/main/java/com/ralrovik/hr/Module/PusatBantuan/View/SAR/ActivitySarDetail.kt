/*
 * Shows the detail of one SAR, identified by the "sarNo" intent extra, by posting that number to
 * the detail endpoint and binding the response to header text, a workflow status list and a tabbed
 * list of requested items. getSarDetail does all loading and binding; onCreate calls it once, and
 * swipe-to-refresh calls it again. Each load sorts the requested items by VREQSOURCE into
 * internal, external and system lists and first shows the internal tab. It then hands all three
 * lists to setFilterDataClick, so the tab click handlers show that load's lists. The scroll
 * content is set visible only in onSuccess.
 */
package com.ralrovik.hr.Module.PusatBantuan.View.SAR

import android.app.ProgressDialog
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.ralrovik.hr.Module.PusatBantuan.Adapter.SarStatusAdapter
import com.ralrovik.hr.Module.PusatBantuan.Adapter.SrnListAdapter
import com.ralrovik.hr.Module.PusatBantuan.Model.SARDetailModel
import com.ralrovik.hr.Module.PusatBantuan.Model.SARWfModel
import com.ralrovik.hr.Module.PusatBantuan.Model.SRNModel
import com.ralrovik.hr.Module.PusatBantuan.Service.PusatBantuanNetworking
import com.ralrovik.hr.Module.PusatBantuan.Service.PusatBantuanNetworkingCallback
import com.ralrovik.hr.R
import com.google.gson.Gson

import org.json.JSONArray
import org.json.JSONObject

class ActivitySarDetail : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sar_detail)

        supportActionBar?.title = "Permintaan Akses layanan"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The non-null assertion throws if the activity is started without a "sarNo" extra.
        val sarNo = intent.getStringExtra("sarNo")!!
        getSarDetail(sarNo)

        // Only registers the refresh listener; the first load has already been started on the line
        // above.
        refreshPage(sarNo)
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    private fun refreshPage(sarNo: String){
        val refreshSarDetail = findViewById<SwipeRefreshLayout>(R.id.swipeRefreshSarDetail)

        refreshSarDetail.setOnRefreshListener {
            getSarDetail(sarNo)
            // The spinner is cleared right away rather than when the request finishes; the modal
            // progress dialog shown by getSarDetail covers the wait instead.
            refreshSarDetail.isRefreshing = false
        }
    }

    private fun getSarDetail(sarNo: String){
        // These lists are local to each call, so a refresh starts from empty lists instead of
        // adding duplicates to the previous load's items.
        var detailSar : SARDetailModel? = null
        val internalList = ArrayList<SRNModel>()
        val externalList = ArrayList<SRNModel>()
        val systemList = ArrayList<SRNModel>()

        // Not cancelable, so the user cannot dismiss it; only onSuccess or onFailure dismiss it.
        val progressDialog = ProgressDialog(this)
        progressDialog.setMessage("Loading...")
        progressDialog.setCancelable(false)

        progressDialog.show()

        val arrayParams = arrayListOf<Pair<String, String>>()
        arrayParams.add(Pair("AHMITMES001_sarno", sarNo))

        PusatBantuanNetworking.post(
            endpoint = PusatBantuanNetworking.Endpoint.GET_DETAIL_SAR,
            payload = arrayParams,
            callback = object : PusatBantuanNetworkingCallback{
                // The detail is bound only from an object-shaped response; this branch only logs
                // and binds nothing.
                override fun onSuccessArray(payload: JSONArray) {
                    Log.d("message", "success")
                }

                override fun onSuccess(payload: JSONObject) {
                    // Gson maps the JSON keys onto SARDetailModel properties by name.
                    detailSar = Gson().fromJson(payload.toString(), SARDetailModel::class.java)

                    val textViewSarId = findViewById<TextView>(R.id.textViewSarId)
                    textViewSarId.text = detailSar?.VSARNO

                    val textViewRequester = findViewById<TextView>(R.id.textViewRequester)
                    textViewRequester.text = detailSar?.VREQNAME

                    val textViewDate = findViewById<TextView>(R.id.textViewDate)
                    textViewDate.text = detailSar?.DCREA

                    val listSarStatus = detailSar?.wfSar
                    // The status list is bound only when VWFGUID is non-null, and the assertion
                    // expects wfSar to be present in that case. Otherwise the status RecyclerView
                    // keeps whatever adapter it already had.
                    if (detailSar?.VWFGUID != null){
                        getStatusSar(listSarStatus!!)
                    }

                    detailSar?.dataYgDimohonkan?.let {
                        // Items whose VREQSOURCE is none of the three codes go into no list. For
                        // example, sources INT, SYS, INT, X give two internal items, one system
                        // item and no external items.
                        for (i in 0 until it.size){
                            when (it[i].VREQSOURCE) {
                                "INT" -> {
                                    internalList.add(it[i])
                                }
                                "EXT" -> {
                                    externalList.add(it[i])
                                }
                                "SYS" -> {
                                    systemList.add(it[i])
                                }
                            }
                        }
                    }

                    // The tab indicator is reset to internal on every load, so a refresh returns
                    // to the internal tab even if another tab was selected.
                    val lineInternal = findViewById<RelativeLayout>(R.id.relativeLayoutLineInternal)
                    lineInternal.visibility = View.VISIBLE

                    val lineExternal = findViewById<RelativeLayout>(R.id.relativeLayoutLineExternal)
                    lineExternal.visibility = View.GONE

                    val lineSystem = findViewById<RelativeLayout>(R.id.relativeLayoutLineSystem)
                    lineSystem.visibility = View.GONE

                    // The selected tab label uses #111111 and the others use #666666, the same
                    // scheme as the click handlers in setFilterDataClick.
                    findViewById<TextView>(R.id.textViewInternal)
                        .setTextColor(Color.parseColor("#111111"))

                    findViewById<TextView>(R.id.textViewExternal)
                        .setTextColor(Color.parseColor("#666666"))

                    findViewById<TextView>(R.id.textViewSystem)
                        .setTextColor(Color.parseColor("#666666"))

                    setFilterSar("", internalList)

                    // Setting the listeners again on each load replaces the earlier ones, so the
                    // tabs always show the lists from the latest successful load.
                    setFilterDataClick(internalList, externalList, systemList)

                    progressDialog.dismiss()

                    val scrollView = findViewById<NestedScrollView>(R.id.scrollViewContentSAR)
                    scrollView.visibility = View.VISIBLE
                }

                // Content already on screen is left as it was; on a first load that fails, the
                // scroll view is never made visible.
                override fun onFailure(error: String) {
                    progressDialog.dismiss()
                    Toast.makeText(this@ActivitySarDetail, "Gagal memuat data, Silahkan coba beberapa saat lagi", Toast.LENGTH_SHORT).show()
                    Log.d("Error", error)
                }
            }
        )
    }

    /**
     * Builds a new vertical adapter for the workflow steps each time it is called, replacing any
     * earlier one.
     */
    private fun getStatusSar(listSarStatus: ArrayList<SARWfModel>){
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        val adapter = SarStatusAdapter(this, listSarStatus)

        findViewById<RecyclerView>(R.id.recyclerViewStatusSar).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.recyclerViewStatusSar).adapter = adapter
    }

    /**
     * Each handler shows its own underline, hides the other two, highlights its own label and then
     * shows its list. Only the lists passed in the latest call are used.
     */
    fun setFilterDataClick(listSrnInt : ArrayList<SRNModel>, listSrnExt : ArrayList<SRNModel>, listSrnSys : ArrayList<SRNModel>) {
        findViewById<RelativeLayout>(R.id.relativeLayoutInternal).setOnClickListener {
            val lineInternal = findViewById<RelativeLayout>(R.id.relativeLayoutLineInternal)
            lineInternal.visibility = View.VISIBLE

            val lineExternal = findViewById<RelativeLayout>(R.id.relativeLayoutLineExternal)
            lineExternal.visibility = View.GONE

            val lineSystem = findViewById<RelativeLayout>(R.id.relativeLayoutLineSystem)
            lineSystem.visibility = View.GONE

            findViewById<TextView>(R.id.textViewInternal)
                .setTextColor(Color.parseColor("#111111"))

            findViewById<TextView>(R.id.textViewExternal)
                .setTextColor(Color.parseColor("#666666"))

            findViewById<TextView>(R.id.textViewSystem)
                .setTextColor(Color.parseColor("#666666"))

            setFilterSar("INTERNAL", listSrnInt)
        }

        findViewById<RelativeLayout>(R.id.relativeLayoutExternal).setOnClickListener {
            val lineInternal = findViewById<RelativeLayout>(R.id.relativeLayoutLineInternal)
            lineInternal.visibility = View.GONE

            val lineExternal = findViewById<RelativeLayout>(R.id.relativeLayoutLineExternal)
            lineExternal.visibility = View.VISIBLE

            val lineSystem = findViewById<RelativeLayout>(R.id.relativeLayoutLineSystem)
            lineSystem.visibility = View.GONE

            findViewById<TextView>(R.id.textViewInternal)
                .setTextColor(Color.parseColor("#666666"))

            findViewById<TextView>(R.id.textViewExternal)
                .setTextColor(Color.parseColor("#111111"))

            findViewById<TextView>(R.id.textViewSystem)
                .setTextColor(Color.parseColor("#666666"))

            setFilterSar("EXTERNAL", listSrnExt)
        }

        findViewById<RelativeLayout>(R.id.relativeLayoutSystem).setOnClickListener {
            val lineInternal = findViewById<RelativeLayout>(R.id.relativeLayoutLineInternal)
            lineInternal.visibility = View.GONE

            val lineExternal = findViewById<RelativeLayout>(R.id.relativeLayoutLineExternal)
            lineExternal.visibility = View.GONE

            val lineSystem = findViewById<RelativeLayout>(R.id.relativeLayoutLineSystem)
            lineSystem.visibility = View.VISIBLE

            findViewById<TextView>(R.id.textViewInternal)
                .setTextColor(Color.parseColor("#666666"))

            findViewById<TextView>(R.id.textViewExternal)
                .setTextColor(Color.parseColor("#666666"))

            findViewById<TextView>(R.id.textViewSystem)
                .setTextColor(Color.parseColor("#111111"))

            setFilterSar("SYSTEM", listSrnSys)
        }
    }

    /**
     * Both branches make the same call, so the list shown depends only on listSrn and the filter
     * value does not change the result.
     */
    fun setFilterSar(filter : String, listSrn : ArrayList<SRNModel>) {
        if (filter.isNotEmpty() && filter != "INTERNAL") {
            getDataYangDimohonkan(listSrn)
        }
        else {
            getDataYangDimohonkan(listSrn)
        }
    }

    /**
     * An empty list hides the RecyclerView and shows the empty-state image. For example, selecting
     * the external tab when no item had source "EXT" shows only the image. A non-empty list gets a
     * new adapter on every call.
     */
    private fun getDataYangDimohonkan(listSrn : ArrayList<SRNModel>) {
        if (listSrn.isNotEmpty()) {
            findViewById<RecyclerView>(R.id.recyclerViewSrn).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.imageViewSrnEmpty).visibility = View.GONE

            val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            val adapter = SrnListAdapter(this, listSrn)

            findViewById<RecyclerView>(R.id.recyclerViewSrn).layoutManager = layoutManager
            findViewById<RecyclerView>(R.id.recyclerViewSrn).adapter = adapter
        }
        else {
            findViewById<RecyclerView>(R.id.recyclerViewSrn).visibility = View.GONE
            findViewById<ImageView>(R.id.imageViewSrnEmpty).visibility = View.VISIBLE
        }
    }
}
