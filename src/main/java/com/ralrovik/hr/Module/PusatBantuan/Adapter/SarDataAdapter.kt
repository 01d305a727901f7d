/*
 * Shows the user's service requests, one row each, with an icon for the request source, the
 * problem summary and a coloured status label. Everything is read from the SRNModel at the bound
 * position, and no state is kept between binds.
 */
package com.ralrovik.hr.Module.PusatBantuan.Adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralrovik.hr.Module.PusatBantuan.Model.SRNModel
import com.ralrovik.hr.R

class SarDataAdapter(
    val context: Context,
    val dataYgDimohonkan: ArrayList<SRNModel>)  : RecyclerView.Adapter<SarDataAdapter.ViewHolder>() {

class ViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
    var imageViewDataSar: ImageView     = itemView!!.findViewById<ImageView>(R.id.imageViewDataSar)
    var textViewLayanan: TextView       = itemView!!.findViewById<TextView>(R.id.textViewLayanan)
    var textViewStatusSrn: TextView     = itemView!!.findViewById<TextView>(R.id.textViewStatusSrn)
}

override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    val view = LayoutInflater.from(parent.context).inflate(R.layout.item_pusat_bantuan_data_sar, parent, false)
    return ViewHolder(view)
}

override fun getItemCount(): Int {
    return dataYgDimohonkan.size
}

override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    // Only "EXT", "INT" and "SYS" set an icon. Any other value, or null, leaves the image that the
    // recycled view already held.
    when (dataYgDimohonkan[position].VREQSOURCE) {
        "EXT" ->    holder.imageViewDataSar.setImageResource(R.drawable.ic_sar_ext)
        "INT" ->    holder.imageViewDataSar.setImageResource(R.drawable.ic_sar_int)
        "SYS" ->    holder.imageViewDataSar.setImageResource(R.drawable.ic_sar_sys)
    }

    holder.textViewLayanan.text                 = dataYgDimohonkan[position].VPROBSUM
    // The raw status text is shown as-is. The same value then picks its colour below.
    holder.textViewStatusSrn.text               = dataYgDimohonkan[position].VSTATUSDESC
    // Matching is exact and case-sensitive. For example, "RESOLVED" gets "#00BC6C", while
    // "Resolved" or a null status falls to "#FFBC41". Color.parseColor turns the chosen hex string
    // into the colour int.
    holder.textViewStatusSrn.setTextColor(
        Color.parseColor(
            when (dataYgDimohonkan[position].VSTATUSDESC) {
                "NEW"                       -> "#7000FF"
                "ASSIGNED"                  -> "#00BFF3"
                "RESOLVED"                  -> "#00BC6C"
                "CLOSED"                    -> "#707070"
                "WAITING CONFIRMATION USER" -> "#ff3333"
                "Not Available"             -> "#707070"
                else -> "#FFBC41"
            }
        )
    )
}
}
