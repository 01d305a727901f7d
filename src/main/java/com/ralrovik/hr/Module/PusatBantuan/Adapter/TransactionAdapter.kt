/*
 * Shows the help center's transaction summary list, where a row's position decides what it loads:
 * row 0 the latest SRN, row 1 the latest SAR and row 2 the latest FRP. Binding a row sets its
 * title and icon, then starts a parameterless POST through PusatBantuanNetworking. The callback
 * parses the JSON with Gson, fills the row and tints its status badge, or shows the empty state
 * when no number comes back. The callback also stores the fetched number and status in
 * adapter-wide fields, which the row's click listener reads later to open the matching detail
 * screen. The see-all button opens each type's list screen, and when isResolved is set the SRN row
 * opens a survey popup instead.
 */
package com.ralrovik.hr.Module.PusatBantuan.Adapter

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralrovik.hr.Module.PusatBantuan.Model.FRPModel
import com.ralrovik.hr.Module.PusatBantuan.Model.MenuModel
import com.ralrovik.hr.Module.PusatBantuan.Model.SARModel
import com.ralrovik.hr.Module.PusatBantuan.Model.SRNModel
import com.ralrovik.hr.Module.PusatBantuan.Service.PusatBantuanNetworking
import com.ralrovik.hr.Module.PusatBantuan.Service.PusatBantuanNetworkingCallback
import com.ralrovik.hr.Module.PusatBantuan.View.FRP.ActivityFrp
import com.ralrovik.hr.Module.PusatBantuan.View.FRP.ActivityFrpDetail
import com.ralrovik.hr.Module.PusatBantuan.View.SAR.ActivitySar
import com.ralrovik.hr.Module.PusatBantuan.View.SAR.ActivitySarDetail
import com.ralrovik.hr.Module.PusatBantuan.View.SRN.ActivitySrn
import com.ralrovik.hr.Module.PusatBantuan.View.SRN.ActivitySrnDetail
import com.ralrovik.hr.Module.TicketByUser.View.ActivitySurveyTicket
import com.ralrovik.hr.R
import com.google.gson.Gson
import com.wang.avi.AVLoadingIndicatorView

import org.json.JSONArray
import org.json.JSONObject

/**
 * Row roles are fixed by index, not by anything in MenuModel, so the list is expected to hold its
 * SRN, SAR and FRP entries at positions 0, 1 and 2. isResolved is read only when the SRN row or
 * its see-all button is tapped.
 */
class TransactionAdapter(val context: Context,
                         val listofTransaction : ArrayList<MenuModel>,
                         val isResolved : Boolean
)
    : RecyclerView.Adapter<TransactionAdapter.ViewHolder>() {

    /**
     * These five fields are filled by the network callbacks and read by the content click
     * listener. They stay "" until a matching response succeeds. They belong to the adapter, not
     * to a holder, so each keeps the value from the last successful response of its type.
     */
    private var srnNo : String = ""
    private var statusDesc : String = ""
    private var sarNo : String = ""
    private var frpNo : String = ""
    private var statusDescFrp : String = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the item view itself; the parent is
        // passed only so the layout params resolve.
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_pusat_bantuan_transaksi, parent, false))
    }

    override fun getItemCount(): Int {
        // Every entry gets a row, but only positions 0 to 2 start a request or get see-all and
        // detail navigation.
        return listofTransaction.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.textViewTitle.text = listofTransaction[position].menuName
        // Reset to hidden on each bind so a recycled row does not keep the badge from an earlier
        // status; the SRN callback can turn it back on.
        holder.imageViewNotification.visibility = View.GONE
        // menuIcon holds a drawable resource id, not a URL. When it is null, the icon is left as it
        // is.
        listofTransaction[position].menuIcon?.let {
            holder.imageViewIconTitle.setImageResource(it)
        }

        // Any position other than 0, 1 or 2 starts no request and gets no see-all listener from
        // this block.
        when(position){
            0 -> {
                setLatestSRN(holder)
                holder.btnSeeAll.setOnClickListener {
                    // Checked when the button is tapped, so a resolved list shows the survey popup
                    // instead of opening the SRN list.
                    if (isResolved) {
                        showPopupSurvei()
                    } else {
                        val intent = Intent(context, ActivitySrn::class.java)
                        context.startActivity(intent)
                    }
                }
            }
            1 -> {
                setLatestSAR(holder)
                holder.btnSeeAll.setOnClickListener {
                    val intent = Intent(context, ActivitySar::class.java)
                    context.startActivity(intent)
                }
            }
            2 -> {
                // Only the FRP row forces itemView visible here.
                holder.itemView.visibility = View.VISIBLE
                setLatestFRP(holder)
                holder.btnSeeAll.setOnClickListener {
                    val intent = Intent(context, ActivityFrp::class.java)
                    context.startActivity(intent)
                }
            }
        }

        holder.linearLayoutContent.setOnClickListener {
            // The intent stays null when the SRN row is tapped while isResolved is set, and for
            // any position past 2, so no activity starts.
            var intent: Intent? = null

            when (position) {
                0 -> {
                    if (isResolved) {
                        showPopupSurvei()
                    }
                    else {
                        // The extras come from the adapter-wide fields at tap time. If the SRN
                        // request has not succeeded yet, the detail screen gets "" for srNo and
                        // statusDesc.
                        intent = Intent(context, ActivitySrnDetail::class.java).apply {
                            putExtra("srNo", srnNo)
                            putExtra("statusDesc", statusDesc)
                            putExtra("title", "Pengaduan Layanan")
                        }
                    }
                }
                1 -> {
                    // The SAR detail screen receives only the number; no status is passed for it.
                    intent = Intent(context, ActivitySarDetail::class.java)
                    intent.putExtra("sarNo", sarNo)
                }

                2 -> {
                    // The FRP status goes under the key "status", unlike the SRN's "statusDesc".
                    intent = Intent(context, ActivityFrpDetail::class.java)
                    intent.putExtra("frpNo", frpNo)
                    intent.putExtra("status", statusDescFrp)
                }
            }

            // Launches only when one of the branches above built an intent.
            intent?.let { context.startActivity(it) }
        }

        holder.linearLayoutEmpty.setOnClickListener {

        }
        // Logs the value stored by an earlier response; on a first bind this is "" because the
        // request started above has not answered yet.
        Log.v("SRNNO",srnNo)
    }

    private fun setLatestSRN(holder: ViewHolder) {
        // One progress indicator serves all three sections. It is hidden on every path.
        holder.progressBarSRN.show()
        // The list stays empty, so the request carries no parameters.
        var params: ArrayList<Pair<String, String>> = ArrayList()

        // The callback runs later, by which time the holder may have been recycled for another
        // row; the position check in onSuccess handles that.
        PusatBantuanNetworking.post(PusatBantuanNetworking.Endpoint.GET_LATEST_SRN, params, object :
            PusatBantuanNetworkingCallback {
            override fun onSuccessArray(payload: JSONArray) {
                // An array response is only logged; the row's views are not touched.
                Log.d("message", "Success")
            }

            override fun onSuccess(payload: JSONObject) {

                // Drops the response if the holder now shows a different position, or none, so SRN
                // data is never written into a recycled SAR or FRP row.
                if (holder.adapterPosition != 0) return
                // Parses the payload's JSON text into SRNModel; the nullable type covers Gson
                // returning null.
                val latestSrn : SRNModel? = Gson().fromJson(payload.toString(), SRNModel::class.java)

                // A null model makes latestSrn?.VSRNNO null, which counts as empty. The later !!
                // calls run only once both the model and VSRNNO are known to be non-null.
                if(!latestSrn?.VSRNNO.isNullOrEmpty()) {
                    holder.linearLayoutContent.visibility = View.VISIBLE
                    holder.linearLayoutSRN.visibility = View.VISIBLE
                    holder.btnSeeAll.visibility = View.VISIBLE
                    holder.linearLayoutEmpty.visibility = View.GONE
                    holder.progressBarSRN.hide()
                    holder.textViewArea.text = latestSrn!!.VAREA
                    // The number is shown with a fixed prefix: VSRNNO "123" displays as "SRN 123".
                    holder.textViewTrxId.text ="SRN " + latestSrn!!.VSRNNO
                    holder.textViewDate.text = latestSrn!!.DCREA
                    holder.textViewSummary.text = latestSrn!!.VPROBSUM
                    holder.textViewStatus.text = latestSrn!!.VSTATUSDESC

                    // The status ImageView must already hold a drawable from the layout, or the !!
                    // throws NullPointerException. Wrapping makes the drawable tintable through
                    // DrawableCompat on every API level.
                    val unwrappedDrawableStatus: Drawable = holder.imageViewStatusColor.drawable!!
                    val wrappedDrawableStatus = DrawableCompat.wrap(unwrappedDrawableStatus)

                    // Matched by exact, case-sensitive string. Any other value, null included,
                    // takes the else branch with the WIP border and #FFBC41. For example,
                    // "RESOLVED" gives border_srn_resolved with green #00BC6C, while "CLOSED"
                    // reuses that border with grey #707070.
                    when (latestSrn!!.VSTATUSDESC) {
                        "NEW" -> {
                            holder.linearLayoutStatus.setBackgroundResource(R.drawable.border_srn_new)
                            DrawableCompat.setTint(wrappedDrawableStatus, Color.parseColor("#7000FF"))
                            holder.imageViewStatusColor.setImageDrawable(wrappedDrawableStatus)
                        }
                        "ASSIGNED" -> {
                            holder.linearLayoutStatus.setBackgroundResource(R.drawable.border_srn_assigned)
                            DrawableCompat.setTint(wrappedDrawableStatus, Color.parseColor("#00BFF3"))
                            holder.imageViewStatusColor.setImageDrawable(wrappedDrawableStatus)
                        }
                        "RESOLVED" -> {
                            holder.linearLayoutStatus.setBackgroundResource(R.drawable.border_srn_resolved)
                            DrawableCompat.setTint(wrappedDrawableStatus, Color.parseColor("#00BC6C"))
                            holder.imageViewStatusColor.setImageDrawable(wrappedDrawableStatus)
                        }
                        "WAITING CONFIRMATION USER" -> {
                            holder.linearLayoutStatus.setBackgroundResource(R.drawable.button_edit)
                            DrawableCompat.setTint(wrappedDrawableStatus, Color.parseColor("#ff3333"))
                            holder.imageViewStatusColor.setImageDrawable(wrappedDrawableStatus)
                            // This is the only branch that shows imageViewNotification.
                            holder.imageViewNotification.visibility = View.VISIBLE
                        }
                        "CLOSED" -> {
                            holder.linearLayoutStatus.setBackgroundResource(R.drawable.border_srn_resolved)
                            DrawableCompat.setTint(wrappedDrawableStatus, Color.parseColor("#707070"))
                            holder.imageViewStatusColor.setImageDrawable(wrappedDrawableStatus)
                        }
                        else -> {
                            holder.linearLayoutStatus.setBackgroundResource(R.drawable.border_srn_wip)
                            DrawableCompat.setTint(wrappedDrawableStatus, Color.parseColor("#FFBC41"))
                            holder.imageViewStatusColor.setImageDrawable(wrappedDrawableStatus)
                        }
                    }

                    // Safe to unwrap because of the check at the top of this branch. This is the
                    // value the content click later sends as "srNo".
                    srnNo = latestSrn!!.VSRNNO!!
                    // A null VSTATUSDESC is stored as an empty string.
                    statusDesc = latestSrn!!.VSTATUSDESC ?: ""
                } else {
                    // Reached when the parse gave null or VSRNNO was null or empty; the row then
                    // shows only its empty-state layout.
                    holder.progressBarSRN.hide()
                    holder.linearLayoutContent.visibility = View.GONE
                    holder.linearLayoutEmpty.visibility = View.VISIBLE
                }
            }

            override fun onFailure(error: String) {
                // On failure only the indicator is hidden; content and empty layouts keep whatever
                // visibility they had.
                Log.d("error", error)
                holder.progressBarSRN.hide()
            }
        })
    }

    private fun setLatestSAR(holder: ViewHolder) {
        // Same request-and-fill flow as the SRN loader, using the SAR endpoint, SARModel and the
        // SAR-specific views.
        holder.progressBarSRN.show()
        var params: ArrayList<Pair<String, String>> = ArrayList()

        PusatBantuanNetworking.post(PusatBantuanNetworking.Endpoint.GET_LATEST_SAR, params, object :
            PusatBantuanNetworkingCallback {
            override fun onSuccessArray(payload: JSONArray) {
                Log.d("Message", "Success")
            }

            override fun onSuccess(payload: JSONObject) {
                // Position 1 is the SAR row; a response arriving after the holder moved elsewhere
                // is ignored.
                if (holder.adapterPosition != 1) return
                val latestSar : SARModel? = Gson().fromJson(payload.toString(), SARModel::class.java)


                // Same null-or-empty rule as the SRN branch, applied to VSARNO.
                if(!latestSar?.VSARNO.isNullOrEmpty()) {
                    holder.linearLayoutContent.visibility = View.VISIBLE
                    holder.linearLayoutSAR.visibility = View.VISIBLE
                    holder.btnSeeAll.visibility = View.VISIBLE
                    holder.linearLayoutEmpty.visibility = View.GONE
                    holder.progressBarSRN.hide()
                    // Unlike SRN and FRP, the SAR number is shown without a prefix.
                    holder.textViewSarId.text =latestSar!!.VSARNO
                    holder.textViewDateSAR.text = latestSar!!.DCREA

                    // A fresh vertical layout manager is built on each successful response for the
                    // nested list of requested items.
                    val layoutPerangkat: LinearLayoutManager = LinearLayoutManager(
                        context,
                        LinearLayoutManager.VERTICAL,
                        false
                    )

                    // Starts as an adapter over the full list of requested items, or null when
                    // that list is null. A null adapter leaves the nested RecyclerView empty.
                    var isi : SarDataAdapter? = latestSar.dataYgDimohonkan?.let { SarDataAdapter(context, it) }

                    val sizeData = latestSar.dataYgDimohonkan?.size

                    // A separate copy, so trimming it below leaves latestSar.dataYgDimohonkan
                    // unchanged.
                    val listSarData : ArrayList<SRNModel> = ArrayList<SRNModel>()
                    latestSar.dataYgDimohonkan?.let { listSarData.addAll(it) }

                    // Show only the first item and a counter for the rest
                    if (sizeData != null) {
                        // With 4 items the counter reads "Lihat 3 lainnya", and subList(1,
                        // 4).clear() leaves only the first item in the copy, which then gets its
                        // own adapter. With exactly 1 item, or 0, the counter is hidden and the
                        // untrimmed adapter is used. When the list is null, the counter's
                        // visibility is left unchanged.
                        if (sizeData>1) {
                            holder.linearLayoutCount.visibility = View.VISIBLE
                            holder.textViewCountData.text = "Lihat "+(sizeData-1).toString()+" lainnya"
                            listSarData.subList(1,listSarData.size).clear()
                            isi = SarDataAdapter(context, listSarData)
                        } else {
                            holder.linearLayoutCount.visibility = View.GONE
                        }
                    }

                    holder.recyclerViewData.layoutManager = layoutPerangkat
                    // Set after the trimming decision so the nested list shows either the single
                    // first item or the whole list of one or none.
                    holder.recyclerViewData.adapter = isi

                    holder.textViewStatusSAR.text = latestSar!!.VSTATUSDESC

                    val unwrappedDrawableStatus: Drawable = holder.imageViewStatusColorSAR.drawable!!
                    val wrappedDrawableStatus = DrawableCompat.wrap(unwrappedDrawableStatus)

                    // There is no else branch, so a status outside these four keeps whatever
                    // background and tint the views already had, which may come from an earlier
                    // bind.
                    when (latestSar!!.VSTATUSDESC) {
                        "Approval In Progress" -> {
                            holder.linearLayoutStatusSAR.setBackgroundResource(R.drawable.border_srn_wip)
                            DrawableCompat.setTint(wrappedDrawableStatus, Color.parseColor("#FFBC41"))
                            holder.imageViewStatusColorSAR.setImageDrawable(wrappedDrawableStatus)
                        }
                        "Resubmitted" -> {
                            holder.linearLayoutStatusSAR.setBackgroundResource(R.drawable.border_srn_assigned)
                            DrawableCompat.setTint(wrappedDrawableStatus, Color.parseColor("#00BFF3"))
                            holder.imageViewStatusColorSAR.setImageDrawable(wrappedDrawableStatus)
                        }
                        "Approved" -> {
                            holder.linearLayoutStatusSAR.setBackgroundResource(R.drawable.border_srn_resolved)
                            DrawableCompat.setTint(wrappedDrawableStatus, Color.parseColor("#00BC6C"))
                            holder.imageViewStatusColorSAR.setImageDrawable(wrappedDrawableStatus)
                        }
                        "Rejected" -> {
                            holder.linearLayoutStatusSAR.setBackgroundResource(R.drawable.border_srn_closed)
                            DrawableCompat.setTint(wrappedDrawableStatus, Color.parseColor("#707070"))
                            holder.imageViewStatusColorSAR.setImageDrawable(wrappedDrawableStatus)
                        }
                    }
                    // Stored for the SAR detail intent built in the content click listener.
                    sarNo = latestSar?.VSARNO!!
                } else {
                    holder.linearLayoutContent.visibility = View.GONE
                    holder.linearLayoutEmpty.visibility = View.VISIBLE
                    // Empty state for a null parse or a missing SAR number.
                    holder.progressBarSRN.hide()
                }
            }

            override fun onFailure(error: String) {
                Log.d("Error, sar: ", error)
                holder.progressBarSRN.hide()
            }

        })
    }

    private fun setLatestFRP(holder: ViewHolder) {
        // Same flow again, using the FRP endpoint and FRPModel; this branch does not change
        // btnSeeAll visibility.
        holder.progressBarSRN.show()
        var params: ArrayList<Pair<String, String>> = ArrayList()

        PusatBantuanNetworking.post(PusatBantuanNetworking.Endpoint.GET_LATEST_FRP, params, object :
            PusatBantuanNetworkingCallback {
            override fun onSuccessArray(payload: JSONArray) {
                Log.d("Message", "Success")
            }
            override fun onSuccess(payload: JSONObject) {

                // Position 2 is the FRP row; stale responses for a recycled holder are dropped.
                if (holder.adapterPosition != 2) return
                // A null result makes the check below fail, so the empty state is shown.
                val latestFrp : FRPModel? = Gson().fromJson(payload.toString(), FRPModel::class.java)

                if(!latestFrp?.VFRPNO.isNullOrEmpty()) {
                    // Read before the views are filled; the imageViewStatusColorFRP drawable must
                    // exist or the !! throws. setLayoutFrp reads and wraps the drawable again on
                    // its own.
                    val unwrappedDrawableStatus: Drawable = holder.imageViewStatusColorFRP.drawable!!
                    val wrappedDrawableStatus = DrawableCompat.wrap(unwrappedDrawableStatus)
                    holder.linearLayoutContent.visibility = View.VISIBLE
                    holder.linearLayoutFRP.visibility = View.VISIBLE
                    holder.linearLayoutEmpty.visibility = View.GONE
                    holder.progressBarSRN.hide()
                    // The number is shown with an "FRP " prefix, as SRN rows are, and VSTATUSDESC
                    // is shown as text only.
                    holder.textViewFrpId.text ="FRP "+ latestFrp!!.VFRPNO
                    holder.textViewDateFRP.text = latestFrp!!.DCREA
                    holder.textViewDivisi.text= latestFrp!!.VDIVISION
                    holder.textViewPerangkat.text= latestFrp!!.VITEM
                    holder.textViewStatusFRP.text= latestFrp!!.VSTATUSDESC

                    // The badge style comes from VITEMCODE, compared as a string, not from the
                    // status text. Codes "1" to "11" each map to a border and tint; any other
                    // code, null included, uses the same style as "8". For example, "10" gives
                    // border_srn_closed with #707070.
                    when (latestFrp!!.VITEMCODE) {
                        "1" -> {
                            setLayoutFrp(holder, R.drawable.border_srn_new, "#7000FF")
                        }
                        "2" -> {
                            setLayoutFrp(holder, R.drawable.border_srn_assigned, "#00BFF3")
                        }
                        "3" -> {
                            setLayoutFrp(holder, R.drawable.border_frp_realization, "#1273DE")
                        }
                        "4" -> {
                            setLayoutFrp(holder, R.drawable.border_frp_multisource, "#FAD0C3")
                        }
                        "5" -> {
                            setLayoutFrp(holder, R.drawable.border_frp_budget, "#b17c7d")
                        }
                        "6" -> {
                            setLayoutFrp(holder, R.drawable.border_frp_contract, "#c1ce52")
                        }
                        "7" -> {
                            setLayoutFrp(holder, R.drawable.border_frp_asset, "#E1B902")
                        }
                        "8" -> {
                            setLayoutFrp(holder, R.drawable.border_srn_wip, "#FFBC41")
                        }
                        "9" -> {
                            setLayoutFrp(holder, R.drawable.border_frp_bast, "#7AD69B")
                        }
                        "10" -> {
                            setLayoutFrp(holder, R.drawable.border_srn_closed, "#707070")
                        }
                        "11" -> {
                            setLayoutFrp(holder, R.drawable.border_srn_resolved, "#00BC6C")
                        }
                        else -> {
                            setLayoutFrp(holder, R.drawable.border_srn_wip, "#FFBC41")
                        }
                    }
                    // The unwrap is safe because the branch's check excludes a null or empty
                    // VFRPNO. These fields feed the FRP detail intent's "frpNo" and "status"
                    // extras.
                    frpNo = latestFrp!!.VFRPNO!!
                    // A null VSTATUSDESC is stored as an empty string.
                    statusDescFrp = latestFrp!!.VSTATUSDESC ?: ""
                } else {
                    holder.linearLayoutContent.visibility = View.GONE
                    holder.linearLayoutEmpty.visibility = View.VISIBLE
                    // Empty state for a missing FRP number or a failed parse.
                    holder.progressBarSRN.hide()
                }
            }

            override fun onFailure(error: String) {
                Log.d("Error, frp: ", error)
                holder.progressBarSRN.hide()
            }

        })
    }

    /**
     * Applies one FRP status style: background is a drawable resource id, and color must be a
     * string Color.parseColor accepts, such as "#RRGGBB", or it throws IllegalArgumentException.
     * The tinted wrapper is set back on the ImageView, so that wrapper becomes the drawable the
     * next call starts from.
     */
    fun setLayoutFrp(holder : ViewHolder, background : Int, color: String){
        val unwrappedDrawableStatus: Drawable = holder.imageViewStatusColorFRP.drawable!!
        val wrappedDrawableStatus = DrawableCompat.wrap(unwrappedDrawableStatus)
        holder.linearLayoutStatusFRP.setBackgroundResource(background)
        DrawableCompat.setTint(wrappedDrawableStatus, Color.parseColor(color))
        holder.imageViewStatusColorFRP.setImageDrawable(wrappedDrawableStatus)
    }

    /**
     * Builds a new dialog on each call and shows it with the current context.
     */
    fun showPopupSurvei() {
        val dialog = Dialog(context)
        dialog.setCancelable(true)
        // Must run before findViewById, because the button exists only once this layout is set as
        // the content.
        dialog.setContentView(R.layout.popup_isi_survey)

        val btnIsiSurvei = dialog.findViewById<AppCompatButton>(R.id.buttonIsiSurvei)

        // Opens the survey screen, then closes the popup; a back press or outside tap also closes
        // it because the dialog is cancelable.
        btnIsiSurvei.setOnClickListener {
            val intent = Intent(context, ActivitySurveyTicket::class.java)
            context.startActivity(intent)
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Looks up every view of the shared item layout once per holder. SRN, SAR and FRP content all
     * live in this one layout, and each loader switches on the container for its own section.
     */
    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){

        var imageViewNotification = itemView.findViewById<ImageView>(R.id.imageViewNotification)
        var textViewTitle  : TextView= itemView.findViewById(R.id.textViewTitle)
        var imageViewIconTitle : ImageView = itemView.findViewById(R.id.imageViewIconTitle)
        var textViewArea : TextView = itemView.findViewById(R.id.textViewArea)
        var textViewTrxId  : TextView= itemView.findViewById(R.id.textViewTrxId)
        var textViewDate  : TextView= itemView.findViewById(R.id.textViewDate)
        var textViewSummary : TextView = itemView.findViewById(R.id.textViewSummary)
        var linearLayoutStatus : LinearLayout = itemView.findViewById(R.id.linearLayoutStatus)
        var imageViewStatusColor : ImageView = itemView.findViewById(R.id.imageViewStatusColor)
        var textViewStatus : TextView = itemView.findViewById(R.id.textViewStatus)
        /**
         * One indicator is used by all three loaders, even though its name mentions SRN only.
         */
        var progressBarSRN = itemView.findViewById<AVLoadingIndicatorView>(R.id.progressBarSRN)

        var textViewSarId : TextView = itemView.findViewById(R.id.textViewSarId)
        var textViewDateSAR : TextView = itemView.findViewById(R.id.textViewDateSAR)

        /**
         * Nested list that shows the requested items of the latest SAR, filled in setLatestSAR.
         */
        var recyclerViewData : RecyclerView = itemView.findViewById(R.id.recyclerViewData)
        var linearLayoutCount : LinearLayout = itemView.findViewById(R.id.linearLayoutCount)
        var textViewCountData : TextView = itemView.findViewById(R.id.textViewCountData)

        var linearLayoutStatusSAR : LinearLayout = itemView.findViewById(R.id.linearLayoutStatusSAR)
        var imageViewStatusColorSAR : ImageView = itemView.findViewById(R.id.imageViewStatusColorSAR)
        var textViewStatusSAR : TextView = itemView.findViewById(R.id.textViewStatusSAR)

        var textViewFrpId : TextView = itemView.findViewById(R.id.textViewFrpId)
        var textViewDateFRP : TextView = itemView.findViewById(R.id.textViewDateFRP)
        var textViewDivisi : TextView = itemView.findViewById(R.id.textViewDivisi)
        var textViewPerangkat : TextView = itemView.findViewById(R.id.textViewPerangkat)
        var linearLayoutStatusFRP : LinearLayout = itemView.findViewById(R.id.linearLayoutStatusFRP)
        var imageViewStatusColorFRP : ImageView = itemView.findViewById(R.id.imageViewStatusColorFRP)
        var textViewStatusFRP : TextView = itemView.findViewById(R.id.textViewStatusFRP)

        /**
         * The container that acts as the see-all button; its click target depends on the row
         * position.
         */
        var btnSeeAll : LinearLayout = itemView.findViewById(R.id.btnSeeAll)
        /**
         * The empty-state and content containers are toggled against each other by the loaders
         * when a response arrives.
         */
        var linearLayoutEmpty : LinearLayout = itemView.findViewById(R.id.linearLayoutEmpty)
        var linearLayoutContent : LinearLayout = itemView.findViewById(R.id.linearLayoutContent)

        var linearLayoutSRN : LinearLayout = itemView.findViewById(R.id.linearLayoutSRN)
        var linearLayoutSAR : LinearLayout = itemView.findViewById(R.id.linearLayoutSAR)
        var linearLayoutFRP : LinearLayout = itemView.findViewById(R.id.linearLayoutFRP)
    }
}
