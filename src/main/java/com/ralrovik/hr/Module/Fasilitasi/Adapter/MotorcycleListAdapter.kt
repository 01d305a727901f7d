/*
 * Shows Motorcycle rows and lets the screen narrow and reorder them, passing the tapped Motorcycle
 * itself to MotorcycleListCallback. The list given to the constructor is the one displayed and is
 * changed in place, while fullMotorcycles keeps a copy of its starting contents so filter can
 * rebuild from the full set.
 */
package com.ralrovik.hr.Module.Fasilitasi.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralrovik.hr.Module.Fasilitasi.Helpers.FasilitasiHelper
import com.ralrovik.hr.Module.Fasilitasi.Model.Motorcycle
import com.ralrovik.hr.R
import com.bumptech.glide.Glide

class MotorcycleListAdapter(val context: Context, val motorcycles: ArrayList<Motorcycle>, val callback: MotorcycleListCallback) : RecyclerView.Adapter<MotorcycleListViewHolder>() {

    /**
     * Filled once in init, so items the caller adds to motorcycles later are not here and
     * disappear on the next filter call.
     */
    var fullMotorcycles = arrayListOf<Motorcycle>()

    init {
        fullMotorcycles.addAll(motorcycles)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MotorcycleListViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_fasilitasi_motorcycle, parent, false)
        return MotorcycleListViewHolder(view)
    }

    override fun getItemCount(): Int {
        return motorcycles.count()
    }

    override fun onBindViewHolder(holder: MotorcycleListViewHolder, position: Int) {
        val mc = motorcycles[position]

        holder.txtModel.text = mc.model
        holder.txtColor.text = mc.color
        holder.txtPrice.text = FasilitasiHelper.toRupiahString(mc.price)
        Glide.with(context)
                .load(mc.imagePath)
                .fitCenter()
                .into(holder.imgImage)

        holder.itemView.setOnClickListener {
            callback.onItemClicked(mc)
        }
    }

    fun selector(mc: Motorcycle): Long {
        return mc.price
    }

    /**
     * Each call restarts from the full copy, so filters never stack across calls. A null type or
     * "SEMUA" keeps all types, and a null or empty name skips text matching. A null ascending
     * keeps the stored order. For example, name "red" keeps any item whose model or color contains
     * it, ignoring case.
     */
    fun filter(ascending: Boolean?, type: String?, name: String?) {
        motorcycles.clear()
        motorcycles.addAll(fullMotorcycles)
        if (type != null && type != "SEMUA") {
            motorcycles.retainAll { x -> x.type == type }
        }
        if (name != null && name != "") {
            motorcycles.retainAll { x -> x.model.contains(name, true) || x.color.contains(name, true) }
        }
        if (ascending != null) {
            if (ascending) {
                // Sorts by price through selector.
                if (motorcycles.size > 1) motorcycles.sortBy { selector(it) }
            } else {
                if (motorcycles.size > 1) motorcycles.sortByDescending { selector(it) }
            }
        }
        // Refreshes every row, because filtering can both remove and reorder items.
        notifyDataSetChanged()
    }

}
