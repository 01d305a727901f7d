/*
 * Shows PO detail lines, one row per FRPPODetail, with each row filling eight text fields from the
 * matching model properties. The ViewHolder looks its views up once when it is created.
 * onBindViewHolder only copies values into those views; it adds no click handling and does not
 * change the list.
 */
package com.ralrovik.hr.Module.PusatBantuan.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ralrovik.hr.Module.PusatBantuan.Model.FRPPODetail
import com.ralrovik.hr.R

import java.util.ArrayList

class FRPDetailPOAdapter(val context: Context, val listPODetail : ArrayList<FRPPODetail>) : RecyclerView.Adapter<FRPDetailPOAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var view : View = LayoutInflater.from(parent.context).inflate(R.layout.item_pusat_bantuan_frp_prpo,parent,false)
        return ViewHolder(view)
    }

    /**
     * The list size is read on each call, so a caller that changes listPODetail has to notify the
     * adapter before the rows match.
     */
    override fun getItemCount(): Int {
        return listPODetail.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The item number and both quantities go through toString. The other fields are assigned
        // directly, including the GR date, so that date shows in whatever format the model holds.
        holder.textViewItemNo.text = listPODetail.get(position).NITEMPR.toString()
        holder.textViewMatNo.text = listPODetail.get(position).VMATNO
        holder.textViewMatName.text  = listPODetail.get(position).VMATNAME
        holder.textViewUOM.text  = listPODetail.get(position).VUOM
        holder.textViewMatQty.text  = listPODetail.get(position).NQTY.toString()
        holder.textViewGRQty.text =  listPODetail.get(position).NQTYGR.toString()
        holder.textViewGRDate.text =  listPODetail.get(position).DGRDATE
        holder.textViewGRStatus.text =  listPODetail.get(position).VSTATUSGR
    }

    /**
     * findViewById runs once per holder here rather than on every bind. Each id is resolved inside
     * the inflated item_pusat_bantuan_frp_prpo row.
     */
    class ViewHolder(itemView : View): RecyclerView.ViewHolder(itemView) {
        lateinit var textViewItemNo : TextView
        lateinit var textViewMatNo : TextView
        lateinit var textViewMatQty : TextView
        lateinit var textViewMatName : TextView
        lateinit var textViewUOM : TextView
        lateinit var textViewGRQty : TextView
        lateinit var textViewGRDate : TextView
        lateinit var textViewGRStatus : TextView

        init {
            textViewItemNo = itemView.findViewById(R.id.textViewItemNo)
            textViewMatNo = itemView.findViewById(R.id.textViewMatNo)
            textViewMatQty = itemView.findViewById(R.id.textViewMatQty)
            textViewMatName = itemView.findViewById(R.id.textViewMatName)
            textViewUOM = itemView.findViewById(R.id.textViewUOM)
            textViewGRQty = itemView.findViewById(R.id.textViewGRQty)
            textViewGRDate = itemView.findViewById(R.id.textViewGRDate)
            textViewGRStatus = itemView.findViewById(R.id.textViewGRStatus)
        }
    }
}
