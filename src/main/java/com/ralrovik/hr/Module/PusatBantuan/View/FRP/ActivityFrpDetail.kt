/*
 * Shows the details of one IT device procurement request, identified by the "frpNo" and "status"
 * intent extras. onCreate starts the first load and registers a swipe-to-refresh listener that
 * repeats the same load. Each load shows a blocking progress dialog and posts both values to the
 * GET_DETAIL_FRP endpoint through PusatBantuanNetworking. On an object payload, Gson parses it
 * into FRPDetailModel, which fills a horizontal workflow-status list, the text sections and an
 * optional PR/PO block, and rebinds the collapse toggles; on failure, a toast appears and the
 * views keep whatever they showed before.
 */
package com.ralrovik.hr.Module.PusatBantuan.View.FRP

import android.app.ProgressDialog
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ralrovik.hr.Module.PusatBantuan.Adapter.FRPDetailPOAdapter
import com.ralrovik.hr.Module.PusatBantuan.Adapter.FrpStatusHeaderAdapter
import com.ralrovik.hr.Module.PusatBantuan.Model.FRPDetailModel
import com.ralrovik.hr.Module.PusatBantuan.Model.FRPWfDetail
import com.ralrovik.hr.Module.PusatBantuan.Service.PusatBantuanNetworking
import com.ralrovik.hr.Module.PusatBantuan.Service.PusatBantuanNetworkingCallback
import com.ralrovik.hr.R
import com.google.gson.Gson
import com.wang.avi.AVLoadingIndicatorView
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds no fields, so all per-load state lives in the locals of getDetailFrp and in the click
 * listeners that capture them.
 */
class ActivityFrpDetail : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_frp_detail)

        supportActionBar?.title = "Pengadaan Perangkat IT"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Both extras must be present, because the non-null assertions on the next call throw when
        // either one is missing.
        val frpNo = intent.getStringExtra("frpNo")
        val status = intent.getStringExtra("status")

        getDetailFrp(frpNo!!, status!!)
        // This only registers the refresh listener, so the data shown at first comes from the call
        // just above.
        refreshPage(frpNo, status)
    }


    override fun onSupportNavigateUp(): Boolean {
        // Up navigation is routed through the Back path, so the toolbar arrow leaves the screen
        // the same way the system Back button does.
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    private fun refreshPage(frpNo: String, status: String) {
        this.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshFrpDetail)
            .setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    getDetailFrp(frpNo, status)
                    // The spinner is cleared right after the request is sent, not when it returns,
                    // and the progress dialog from getDetailFrp shows the wait instead.
                    this@ActivityFrpDetail.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshFrpDetail).isRefreshing = false
                }
            })
    }

    private fun getDetailFrp(frpNo: String, status: String){
        // The two keys are sent as form parameters; a refresh reuses the same frpNo and status
        // from onCreate.
        val params = arrayListOf(Pair("AHMITMES001_frpno", frpNo), Pair("AHMITMES001_status", status))
        // Assigned only inside onSuccess; detailFrp is read later by the PR/PO click listener, so
        // that toggle always reflects the most recent successful load.
        lateinit var detailFrp: FRPDetailModel
        lateinit var wfData: ArrayList<FRPWfDetail>
        // Gets one false per workflow entry and is handed to FrpStatusHeaderAdapter together with
        // wfData.
        val isExpandable = ArrayList<Boolean>()

        val dialog = ProgressDialog(this)
        dialog.setMessage("Loading...")
        // A non-cancelable dialog blocks the screen until a callback dismisses it.
        dialog.setCancelable(false)
        dialog.show()

        PusatBantuanNetworking.post(PusatBantuanNetworking.Endpoint.GET_DETAIL_FRP, params, object : PusatBantuanNetworkingCallback {

            // An array payload is only logged and does not change any view.
            override fun onSuccessArray(payload: JSONArray) {
                Log.d("message", "success")
            }

            override fun onSuccess(payload: JSONObject) {
                val model = Gson().fromJson(payload.toString(), FRPDetailModel::class.java)
                detailFrp = model

                // The response must carry wfData, because the assertion throws when it is absent.
                wfData = model.wfData!!
                var currentStatus: Int = 0
                // The last entry whose isCurrent is true wins, so flags [false, true, true] give
                // currentStatus 2, and no true flag leaves it at 0. Every entry needs a non-null
                // isCurrent.
                for (i in 0 until wfData.size){
                    isExpandable.add(false)
                    if (wfData[i].isCurrent!!){
                        currentStatus = i
                    }

                }

                val layoutManager = LinearLayoutManager(this@ActivityFrpDetail, LinearLayoutManager.HORIZONTAL, false)
                val statusFRPAdapter = FrpStatusHeaderAdapter(this@ActivityFrpDetail, wfData, isExpandable, status)
                findViewById<RecyclerView>(R.id.recyclerViewStatusFrp).layoutManager = layoutManager
                findViewById<RecyclerView>(R.id.recyclerViewStatusFrp).adapter = statusFRPAdapter
                // Brings the current workflow step into view in the horizontal list.
                findViewById<RecyclerView>(R.id.recyclerViewStatusFrp).scrollToPosition(currentStatus)

                val snapHelper: SnapHelper = PagerSnapHelper()
                // attachToRecyclerView throws when the list already has a fling listener, and the
                // helper from an earlier load is still attached on refresh, so this check attaches
                // a helper only on the first load.
                if (findViewById<RecyclerView>(R.id.recyclerViewStatusFrp).onFlingListener == null)
                    snapHelper.attachToRecyclerView(findViewById<RecyclerView>(R.id.recyclerViewStatusFrp))

                // Each flag is true while its section is hidden. Every successful load creates
                // flags from the sections' current visibility and replaces the click listeners
                // that toggle them.
                var isExpandableRequest = findViewById<LinearLayout>(R.id.linearLayoutRequest).visibility == View.GONE
                var isExpandableIT = findViewById<LinearLayout>(R.id.linearLayoutITDevice).visibility == View.GONE
                var isExpandableNeeds = findViewById<LinearLayout>(R.id.linearLayoutNeedsAnalysis).visibility == View.GONE
                // PR/PO starts as not hidden, which matches the block below, because that block
                // always makes either the PR/PO layout or the empty layout visible.
                var isExpandablePRPO = false

                findViewById<TextView>(R.id.textViewFrpId).text = model.REQ_NUMBERDTL
                findViewById<TextView>(R.id.textViewBO).text = model.BUDGET_OFFICER
                findViewById<TextView>(R.id.textViewDepartment).text = model.DEPT
                findViewById<TextView>(R.id.textViewDivisi).text = model.DIV
                findViewById<TextView>(R.id.textViewRequestDate).text = model.REQUEST_DATE
                findViewById<LinearLayout>(R.id.btnRequest).setOnClickListener(object : View.OnClickListener{
                    override fun onClick(p0: View?) {
                        // Each click flips the flag, then sets the section and its two arrow icons
                        // from it, so exactly one of the collapse and expand icons is visible
                        // after a click.
                        isExpandableRequest = !isExpandableRequest
                        findViewById<LinearLayout>(R.id.linearLayoutRequest).visibility = if (isExpandableRequest) View.GONE else View.VISIBLE
                        findViewById<ImageView>(R.id.imageViewCollapseRequest).visibility = if (isExpandableRequest) View.VISIBLE else View.GONE
                        findViewById<ImageView>(R.id.imageViewExpandRequest).visibility = if (isExpandableRequest) View.GONE else View.VISIBLE

                    }
                })
                findViewById<TextView>(R.id.textViewBudgetId).text = model.BUDGET_ID
                findViewById<TextView>(R.id.textViewBudgetDesc).text = model.WBS_DESC
                findViewById<TextView>(R.id.textViewReason).text = model.REASON
                findViewById<TextView>(R.id.textViewItemName).text = model.ITEM_DESC
                findViewById<TextView>(R.id.textViewFrpQty).text = model.NFRPQTY
                findViewById<TextView>(R.id.textViewDesc).text = model.VPROJECT
                // The German locale groups with dots and separates decimals with a comma, and the
                // minimum of two fraction digits turns 1234567.5 into "1.234.567,50".
                val indonesianLocale = Locale.GERMAN
                val numberFormat: NumberFormat = NumberFormat.getNumberInstance(indonesianLocale)
                numberFormat.isGroupingUsed = true
                numberFormat.minimumFractionDigits = 2
                val decimalFormat = DecimalFormat()
                findViewById<TextView>(R.id.textViewTotalPrice).text = numberFormat.format(model.NCONVPRC)
                findViewById<LinearLayout>(R.id.btnITDevice).setOnClickListener(object : View.OnClickListener{
                    override fun onClick(p0: View?) {
                        isExpandableIT = !isExpandableIT
                        findViewById<LinearLayout>(R.id.linearLayoutITDevice).visibility = if (isExpandableIT) View.GONE else View.VISIBLE
                        findViewById<ImageView>(R.id.imageViewCollapseITDevice).visibility = if (isExpandableIT) View.VISIBLE else View.GONE
                        findViewById<ImageView>(R.id.imageViewExpandITDevice).visibility = if (isExpandableIT) View.GONE else View.VISIBLE
                    }
                })
                // Labels are added in code, so the layout's TextViews hold only the raw values.
                findViewById<TextView>(R.id.textViewAnalystName).text = "Analyst: " + model.NAMA_ANALYST
                findViewById<TextView>(R.id.textViewAnalystNRP).text = model.NRP_ANALYST
                findViewById<TextView>(R.id.textViewAnalystExt).text = "Ext. " + model.EXT_NUMBER
                findViewById<TextView>(R.id.textViewAnalystLocation).text = model.VFRPLOC
                findViewById<TextView>(R.id.textViewCurrAsset).text = model.VASSET
                findViewById<TextView>(R.id.textViewCurrCondition).text = model.VCCONDITION
                findViewById<TextView>(R.id.textViewExpectCondition).text = model.VECONDITION
                findViewById<LinearLayout>(R.id.btnNeedsAnalysis).setOnClickListener(object : View.OnClickListener{
                    override fun onClick(p0: View?) {
                        isExpandableNeeds = !isExpandableNeeds
                        findViewById<LinearLayout>(R.id.linearLayoutNeedsAnalysis).visibility = if (isExpandableNeeds) View.GONE else View.VISIBLE
                        findViewById<ImageView>(R.id.imageViewCollapseNeeds).visibility = if (isExpandableNeeds) View.VISIBLE else View.GONE
                        findViewById<ImageView>(R.id.imageViewExpandNeeds).visibility = if (isExpandableNeeds) View.GONE else View.VISIBLE
                    }
                })

                // With PO data, the PR detail, the PR/PO section and its item list are shown and
                // the empty placeholder is hidden; a null listPoDetail becomes an empty list.
                if (model.poData != null){
                    findViewById<RelativeLayout>(R.id.relativeLayoutPRDetail).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.linearLayoutPRPO).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.linearLayoutEmpty).visibility = View.GONE
                    findViewById<TextView>(R.id.textViewPrNo).text = model.poData!!.VPRNO_PO
                    findViewById<TextView>(R.id.textViewPRDate).text = model.poData!!.DPRCREA_PO
                    findViewById<TextView>(R.id.textViewCreator).text = model.poData!!.VPRCREA_PO
                    findViewById<TextView>(R.id.textViewBDM).text = model.poData!!.VBDMNO_PO
                    findViewById<TextView>(R.id.textViewReleaseDate).text = model.poData!!.DPRRELEASEDP_PO
                    findViewById<TextView>(R.id.textViewPoNo).text = model.poData!!.VPONO_PO
                    findViewById<TextView>(R.id.textViewPODate).text = model.poData!!.DPOCREA_PO
                    findViewById<TextView>(R.id.textViewPOStatus).text = model.poData!!.VSTATUSPO_PO
                    findViewById<RecyclerView>(R.id.recyclerViewPODetail).layoutManager = LinearLayoutManager(this@ActivityFrpDetail)
                    findViewById<RecyclerView>(R.id.recyclerViewPODetail).adapter =
                        FRPDetailPOAdapter(this@ActivityFrpDetail, model.poData!!.listPoDetail ?: ArrayList())
                } else {
                    // Without PO data, only the placeholder is shown, and relativeLayoutPRDetail
                    // keeps the visibility it already had.
                    findViewById<LinearLayout>(R.id.linearLayoutPRPO).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.linearLayoutEmpty).visibility = View.VISIBLE
                }

                findViewById<LinearLayout>(R.id.btnPRPO).setOnClickListener(object : View.OnClickListener{
                    override fun onClick(p0: View?) {
                        isExpandablePRPO = !isExpandablePRPO
                        // Picks the layout to toggle from the latest model, so the same button
                        // hides either the PR/PO section or the empty placeholder.
                        if(detailFrp.poData != null) {
                            findViewById<LinearLayout>(R.id.linearLayoutPRPO).visibility = if (isExpandablePRPO) View.GONE else View.VISIBLE
                        } else {
                            findViewById<LinearLayout>(R.id.linearLayoutEmpty).visibility = if (isExpandablePRPO) View.GONE else View.VISIBLE
                        }
                        findViewById<ImageView>(R.id.imageViewCollapsePRPO).visibility = if (isExpandablePRPO) View.VISIBLE else View.GONE
                        findViewById<ImageView>(R.id.imageViewExpandPRPO).visibility = if (isExpandablePRPO) View.GONE else View.VISIBLE
                    }
                })

                // The dialog is dismissed only after every view has been bound, so the user never
                // sees a half-filled screen.
                dialog.dismiss()
                findViewById<NestedScrollView>(R.id.scrollViewFRP).visibility = View.VISIBLE
                // The elevation of 10 draws the loading indicator above the scroll content.
                findViewById<AVLoadingIndicatorView>(R.id.touchEvent).visibility = View.VISIBLE
                ViewCompat.setElevation(findViewById<AVLoadingIndicatorView>(R.id.touchEvent), 10f)
                // Over 3000 ms, a tick every 500 ms calls show again, and onFinish hides the
                // indicator, so it stays up for about three seconds after the data appears.
                var timer = object : CountDownTimer(3000, 500) {
                    override fun onTick(p0: Long) {
                        findViewById<AVLoadingIndicatorView>(R.id.touchEvent).show()
                    }

                    override fun onFinish() {
                        findViewById<AVLoadingIndicatorView>(R.id.touchEvent).hide()
                    }
                }.start()
            }

            override fun onFailure(error: String) {
                // Only the dialog is closed, so the content from an earlier successful load stays
                // on screen.
                dialog.dismiss()
                Toast.makeText(
                    this@ActivityFrpDetail,
                    "Gagal memuat data, Silahkan coba beberapa saat lagi",
                    Toast.LENGTH_SHORT
                ).show()
                // The error text goes to the log only; the user sees the fixed toast message.
                Log.d("Error", error)
            }
        })
    }
}
