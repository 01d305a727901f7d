/*
 * Shows workflow header steps as status-coloured cards, each holding a nested list of its child
 * entries. Binding reads one FRPWfDetail per row, finds the last active and last rejected child
 * indexes and hands them with the children to a fresh FrpStatusAdapter. Expansion state lives in
 * the caller's isExpandable list, indexed by row, which taps rewrite.
 */
package com.ralrovik.hr.Module.PusatBantuan.Adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralrovik.hr.Module.PusatBantuan.Model.FRPWfDetail
import com.ralrovik.hr.Module.PusatBantuan.Model.FRPWfModel
import com.ralrovik.hr.R

import java.util.ArrayList

class FrpStatusHeaderAdapter(
    val context: Context,
    val listFrpHeader: ArrayList<FRPWfDetail>,
    val isExpandable: ArrayList<Boolean>,
    val status: String
) : RecyclerView.Adapter<FrpStatusHeaderAdapter.ViewHolder>() {
    /**
     * Row tapped most recently, or null before any tap; used to collapse that row when a different
     * one is tapped.
     */
    var lastPosition: Int? = null

    /**
     * Caches the card, label, the connector lines on either side and the nested child list of one
     * header row.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val cardViewHeaderFrp: CardView = itemView.findViewById(R.id.cardViewHeaderFrp)
        val textViewFrpStatusItem: TextView = itemView.findViewById(R.id.textViewFrpStatusItem)
        val relativeLayoutLineLeft = itemView.findViewById<RelativeLayout>(R.id.relativeLayoutLineLeft)
        val relativeLayoutLineRight = itemView.findViewById<RelativeLayout>(R.id.relativeLayoutLineRight)
        val recyclerViewFrpHeaderChild = itemView.findViewById<RecyclerView>(R.id.recyclerViewFrpHeaderChild)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_pusat_bantuan_frp_header, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = listFrpHeader.size

    /**
     * wfHeader and wfChild must be non-null or the !! operators throw, and isExpandable needs an
     * entry for every row.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val wfChild = listFrpHeader[position].wfChild
        holder.textViewFrpStatusItem.text = listFrpHeader[position].wfHeader!!.VITEMDESC
        // The first row hides its left connector and the last hides its right one, so lines only
        // join neighbouring steps.
        when {
            position == 0 -> {
                holder.relativeLayoutLineLeft.visibility = View.INVISIBLE
            }
            position == listFrpHeader.size - 1 -> {
                holder.relativeLayoutLineRight.visibility = View.INVISIBLE
            }
            else -> {
                holder.relativeLayoutLineRight.visibility = View.VISIBLE
                holder.relativeLayoutLineLeft.visibility = View.VISIBLE
            }
        }

        // Active and rejected steps get a red card, done a pale pink, inactive light gray and any
        // other status a darker gray.
        holder.cardViewHeaderFrp.setCardBackgroundColor(
            Color.parseColor(
                when (listFrpHeader[position].wfHeader!!.VSTATUS) {
                    "active" -> "#FF3333"
                    "rejected" -> "#FF3333"
                    "done" -> "#FFD6D6"
                    "inactive" -> "#D3D3D3"
                    else -> "#808080"
                }
            )
        )
        // White text only on the two red card states; every other status uses black.
        holder.textViewFrpStatusItem.setTextColor(
            Color.parseColor(
                when (listFrpHeader[position].wfHeader!!.VSTATUS) {
                    "active" -> "#FFFFFF"
                    "rejected" -> "#FFFFFF"
                    else -> "#000000"
                }
            )
        )

        var dataActive: Int? = null
        var dataReject: Int? = null
        // Keeps the last matching index: children done, active, rejected, active give dataActive 3
        // and dataReject 2; either stays null if no child has that status.
        for (i in wfChild!!.indices) {
            if (wfChild[i].VSTATUS == "active") {
                dataActive = i
            } else if (wfChild[i].VSTATUS == "rejected") {
                dataReject = i
            }
        }

        getFrpStatusChild(holder, wfChild, dataActive, dataReject)
        val isExpanded = isExpandable[position]
        holder.recyclerViewFrpHeaderChild.visibility = if (isExpanded) View.VISIBLE else View.GONE

        // Tapping row 2 then row 4 leaves isExpandable[4] true, isExpandable[2] false and
        // lastPosition 4; tapping row 4 again flips it back to false.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                isExpandable[position] = !isExpandable[position]
                notifyItemChanged(position)
                if (lastPosition != null && lastPosition != position) {
                    isExpandable[lastPosition!!] = false
                    notifyItemChanged(lastPosition!!)
                }
                lastPosition = position
            }
        })
    }

    /**
     * A new layout manager and adapter are built on every bind, so the nested list shows the
     * current row's children.
     */
    private fun getFrpStatusChild(holder: ViewHolder, wfDataChild: ArrayList<FRPWfModel>, active: Int?, reject: Int?) {
        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        val frpStatusAdapter = FrpStatusAdapter(context, wfDataChild, active, reject)
        holder.recyclerViewFrpHeaderChild.layoutManager = layoutManager
        holder.recyclerViewFrpHeaderChild.adapter = frpStatusAdapter
    }
}
