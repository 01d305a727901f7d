/*
 * Shows a row of selectable range options in a RecyclerView, each with a title, an image loaded
 * through Glide and an active marker. Tapping an image makes that entry the only one with status
 * true, reports it to the FilterByStatus listener and redraws every row so the marker moves to the
 * tapped entry.
 */
package com.ralrovik.hr.Module.Inbox.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralrovik.hr.Interface.FilterByStatus
import com.ralrovik.hr.Module.Inbox.Model.RangeDataModel
import com.ralrovik.hr.R
import com.bumptech.glide.Glide

class RangeDataAdapter (val view: View, val listOfRangeData: ArrayList<RangeDataModel>, val context: Context, val listener: FilterByStatus): RecyclerView.Adapter<RangeDataAdapter.ViewHolder>(){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_range_data, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listOfRangeData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val title = listOfRangeData[position].title
        holder.textViewTitle.text = title

        // The bg drawable shows while the image loads and also when loading the image resource
        // fails.
        Glide.with(context)
            .load(listOfRangeData[position].image)
            .placeholder(R.drawable.bg)
            .error(R.drawable.bg)
            .into(holder.imageViewRangeData)

        // A null status counts as inactive, because only an exact true shows the marker.
        if(listOfRangeData[position].status == true)
            holder.viewStatus.visibility = View.VISIBLE
        else
            holder.viewStatus.visibility = View.GONE

        holder.imageViewRangeData.setOnClickListener {
            // Clearing every status first keeps a single selection, for example tapping the third
            // of three entries leaves statuses false, false, true.
            for(i in 0 until listOfRangeData.size)
                listOfRangeData[i].status = false
            listOfRangeData[position].status = true
            listener.onClick(listOfRangeData[position])
            notifyDataSetChanged()
        }
    }

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        val textViewTitle: TextView = itemView.findViewById(R.id.textViewTitle)
        val imageViewRangeData: ImageView = itemView.findViewById(R.id.imageViewRangeData)
        val viewStatus: View = itemView.findViewById(R.id.viewActive)
    }
}
