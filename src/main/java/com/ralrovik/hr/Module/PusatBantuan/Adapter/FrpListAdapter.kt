/*
 * Shows a scrollable list of FRP records. Each row shows the record number, creation date,
 * division, item and status text. A badge background and a dot tint are chosen from the record's
 * VITEMCODE, and tapping the row opens the detail screen. onCreateViewHolder inflates one row
 * layout per holder, and onBindViewHolder fills it from listFrp at the given position.
 * setLayoutFrp applies the background and colour pair picked in binding. The list passed to the
 * constructor is read directly, so its current size is what getItemCount reports.
 */
package com.ralrovik.hr.Module.PusatBantuan.Adapter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView

import com.ralrovik.hr.Module.PusatBantuan.Model.FRPModel
import com.ralrovik.hr.Module.PusatBantuan.View.FRP.ActivityFrpDetail
import com.ralrovik.hr.R

import java.util.ArrayList

class FrpListAdapter(
    val context: Context,
    val listFrp: ArrayList<FRPModel>
) : RecyclerView.Adapter<FrpListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflating with the parent and attachToRoot false gives the row the RecyclerView's layout
        // params. It leaves attaching the row to the RecyclerView itself.
        val view: View = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.item_pusat_bantuan_frp, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listFrp.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The row label puts "FRP " before the record number, e.g. a VFRPNO of "0012" is shown as
        // "FRP 0012".
        holder.textViewFrpId.text = "FRP " + listFrp[position].VFRPNO
        holder.textViewDate.text = listFrp[position].DCREA
        holder.textViewDivisi.text = listFrp[position].VDIVISION
        holder.textViewPerangkat.text = listFrp[position].VITEM
        holder.textViewStatus.text = listFrp[position].VSTATUSDESC

        // Status code picks the badge background and the tint of the status dot
        when (listFrp[position].VITEMCODE) {
            "1" -> setLayoutFrp(holder, R.drawable.border_srn_new, "#7000FF")
            "2" -> setLayoutFrp(holder, R.drawable.border_srn_assigned, "#00BFF3")
            "3" -> setLayoutFrp(holder, R.drawable.border_frp_realization, "#1273DE")
            "4" -> setLayoutFrp(holder, R.drawable.border_frp_multisource, "#FAD0C3")
            "5" -> setLayoutFrp(holder, R.drawable.border_frp_budget, "#b17c7d")
            "6" -> setLayoutFrp(holder, R.drawable.border_frp_contract, "#c1ce52")
            "7" -> setLayoutFrp(holder, R.drawable.border_frp_asset, "#E1B902")
            "8" -> setLayoutFrp(holder, R.drawable.border_srn_wip, "#FFBC41")
            "9" -> setLayoutFrp(holder, R.drawable.border_frp_bast, "#7AD69B")
            "10" -> setLayoutFrp(holder, R.drawable.border_srn_closed, "#707070")
            "11" -> setLayoutFrp(holder, R.drawable.border_srn_resolved, "#00BC6C")
            else -> setLayoutFrp(holder, R.drawable.border_srn_wip, "#FFBC41")
        }
        // A tap starts ActivityFrpDetail with the record number under the "frpNo" key and the
        // status text under "status". Both are read from listFrp when the click happens, using the
        // position captured when this row was bound.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                var noFrp = listFrp[position].VFRPNO
                var status = listFrp[position].VSTATUSDESC
                val intent = Intent(context, ActivityFrpDetail::class.java)
                intent.putExtra("frpNo",noFrp)
                intent.putExtra("status",status)
                context.startActivity(intent)
            }
        })
    }

    /**
     * Applies one status style by setting the badge background resource and tinting the dot image
     * with the given colour string. The ImageView's drawable is wrapped with DrawableCompat so the
     * tint also works on older API levels, then set back on the ImageView. The !! throws if the
     * ImageView has no drawable. Color.parseColor throws IllegalArgumentException on a malformed
     * string, so colours must be in a "#RRGGBB" form such as "#7000FF".
     */
    fun setLayoutFrp(
        holder: ViewHolder,
        background: Int,
        color: String
    ) {
        val srcDrawable = holder.imageViewStatusColor.drawable
        val wrappedDrawable: Drawable = DrawableCompat.wrap(srcDrawable!!)

        holder.linearLayoutStatus.setBackgroundResource(background)
        DrawableCompat.setTint(wrappedDrawable, Color.parseColor(color))
        holder.imageViewStatusColor.setImageDrawable(wrappedDrawable)
    }

    /**
     * Looks up each row view by id once per holder, so binding a recycled row does not repeat the
     * findViewById calls.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var textViewFrpId: TextView = view.findViewById(R.id.textViewFrpId)
        var textViewDate: TextView = view.findViewById(R.id.textViewDate)
        var textViewDivisi: TextView = view.findViewById(R.id.textViewDivisi)
        var textViewPerangkat: TextView =
            view.findViewById(R.id.textViewPerangkat)
        var linearLayoutStatus: LinearLayout =
            view.findViewById(R.id.linearLayoutStatus)
        var imageViewStatusColor = view.findViewById<ImageView>(R.id.imageViewStatusColor)
        var textViewStatus = view.findViewById<TextView>(R.id.textViewStatus)
    }
}
