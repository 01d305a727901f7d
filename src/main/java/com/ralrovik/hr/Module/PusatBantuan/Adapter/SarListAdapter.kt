/*
 * Shows one row per SAR entry in a RecyclerView. Each row has the SAR number, its date, a nested
 * list of requested items and a status badge, and tapping the row opens the detail screen.
 * onCreateViewHolder inflates the row layout, and the ViewHolder looks up its child views once.
 * onBindViewHolder then fills those views from listSar. The nested list is capped at three items,
 * and a "Lihat N lainnya" label counts the rest. The badge background and the icon tint are chosen
 * from the exact text of VSTATUSDESC.
 */
package com.ralrovik.hr.Module.PusatBantuan.Adapter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralrovik.hr.Module.PusatBantuan.Model.SARModel
import com.ralrovik.hr.Module.PusatBantuan.Model.SRNModel
import com.ralrovik.hr.Module.PusatBantuan.View.SAR.ActivitySarDetail
import com.ralrovik.hr.R

class SarListAdapter(
    val context: Context,
    val listSar: ArrayList<SARModel>
): RecyclerView.Adapter<SarListAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_pusat_bantuan_sar, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listSar.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        //set akan warna
        val statusIcon = holder.imageViewStatusColor.drawable
        // The `!!` throws a NullPointerException if the row layout's status ImageView has no
        // drawable. The wrapped drawable is what gets tinted and set back on the view in the
        // status branches below.
        val wrapped = DrawableCompat.wrap(statusIcon!!)

        holder.textViewSarId.text = listSar[position].VSARNO
        holder.textViewDate.text = listSar[position].DCREA

        // Each bind makes a new vertical layout manager for the nested RecyclerView of requested
        // items.
        val layoutManager: LinearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        //init adapter
        val originalSize: Int? = listSar[position].dataYgDimohonkan?.size
        // When dataYgDimohonkan is null the adapter stays null, so the nested list shows no items
        // and the count label is hidden.
        var adapter: SarDataAdapter? = if(listSar[position].dataYgDimohonkan != null){
            SarDataAdapter(context, listSar[position].dataYgDimohonkan!!)
        }else{
            null
        }
        // The items are copied into a new list so that trimming it below leaves the model's own
        // list at full length.
        val newAdapterList: ArrayList<SRNModel> = ArrayList()
        listSar[position].dataYgDimohonkan?.let { newAdapterList.addAll(it) }
        // show at most three items and a "see N more" hint for the rest
        if (originalSize != null && originalSize > 3){
            holder.linearLayoutCount.visibility = View.VISIBLE
            holder.textViewCountData.text = "Lihat ${originalSize - 3} lainnya"
            // subList is a live view over indexes 3 to the end, so clearing it removes those items
            // from the copy and keeps the first three. For example, 5 items give the label "Lihat
            // 2 lainnya" and a nested adapter with items 0 to 2.
            val subModel: MutableList<SRNModel> = newAdapterList.subList(3, newAdapterList.size)
            subModel.clear()
            adapter = SarDataAdapter(context, newAdapterList)
        }else{
            holder.linearLayoutCount.visibility = View.GONE
        }
        holder.recyclerViewData.layoutManager = layoutManager
        holder.recyclerViewData.adapter = adapter

        // The status text must match one of these four strings exactly. For any other value, this
        // method sets no background and no tint.
        when(listSar[position].VSTATUSDESC){
            "Approval In Progress" -> {
                holder.linearLayoutStatus.setBackgroundResource(R.drawable.border_srn_wip)
                DrawableCompat.setTint(wrapped, Color.parseColor("#FFBC41"))
                holder.imageViewStatusColor.setImageDrawable(wrapped)
            }
            "Rejected" -> {
                holder.linearLayoutStatus.setBackgroundResource(R.drawable.border_srn_closed)
                DrawableCompat.setTint(wrapped, Color.parseColor("#707070"))
                holder.imageViewStatusColor.setImageDrawable(wrapped)
            }
            "Resubmitted" -> {
                holder.linearLayoutStatus.setBackgroundResource(R.drawable.border_srn_assigned)
                DrawableCompat.setTint(wrapped, Color.parseColor("#00BFF3"))
                holder.imageViewStatusColor.setImageDrawable(wrapped)
            }
            "Approved" -> {
                holder.linearLayoutStatus.setBackgroundResource(R.drawable.border_srn_resolved)
                DrawableCompat.setTint(wrapped, Color.parseColor("#00BC6C"))
                holder.imageViewStatusColor.setImageDrawable(wrapped)
            }
        }
        holder.textViewStatus.text = listSar[position].VSTATUSDESC

        // The click reads listSar at the position captured when the row was bound. It passes that
        // SAR number to ActivitySarDetail under the extra key "sarNo".
        holder.itemView.setOnClickListener {
            val sarNo = listSar[position].VSARNO
            val intent = Intent(context, ActivitySarDetail::class.java)
            intent.putExtra("sarNo", sarNo)
            context.startActivity(intent)
        }
    }

    /**
     * The `!!` throws if the view is null. Each field is looked up by id once per inflated row and
     * reused on every bind.
     */
    class ViewHolder(itemView: View?): RecyclerView.ViewHolder(itemView!!){
        var textViewSarId: TextView = itemView!!.findViewById<TextView>(R.id.textViewSarId)
        var textViewDate: TextView = itemView!!.findViewById<TextView>(R.id.textViewDate)
        var recyclerViewData: RecyclerView = itemView!!.findViewById<RecyclerView>(R.id.recyclerViewData)
        var linearLayoutCount: LinearLayout = itemView!!.findViewById<LinearLayout>(R.id.linearLayoutCount)
        var textViewCountData: TextView = itemView!!.findViewById<TextView>(R.id.textViewCountData)
        var linearLayoutStatus: LinearLayout = itemView!!.findViewById<LinearLayout>(R.id.linearLayoutStatus)
        var imageViewStatusColor: ImageView = itemView!!.findViewById<ImageView>(R.id.imageViewStatusColor)
        var textViewStatus: TextView = itemView!!.findViewById<TextView>(R.id.textViewStatus)
    }
}
