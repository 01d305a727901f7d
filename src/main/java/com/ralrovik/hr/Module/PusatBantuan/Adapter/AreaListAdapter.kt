/*
 * Draws a row of area icons in which tapped rows show in full colour and the rest show in
 * grayscale. listArea and listSelected are parallel lists indexed by adapter position. A tap
 * clears every flag, sets the tapped one and rebinds all rows. Binding a selected row stores its
 * area in settings.srn_area and asks the hosting ActivitySrnCreate to load case types for it. That
 * load therefore runs whenever a selected row is rebound, not only when it is tapped.
 */
package com.ralrovik.hr.Module.PusatBantuan.Adapter

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralrovik.hr.Module.PusatBantuan.View.SRN.ActivitySrnCreate
import com.ralrovik.hr.R
import com.ralrovik.hr.settings
import java.util.Locale

/**
 * listSelected must be at least as long as listArea. `view` supplies the context for resource
 * lookups and is passed on to callGetCaseType.
 */
class AreaListAdapter(
    val view: View,
    val listArea: ArrayList<String>,
    val listSelected: ArrayList<Boolean>
): RecyclerView.Adapter<AreaListAdapter.ViewHolder>() {

    interface EventListener {
        fun getAllCaseType(area: String, view: View)
    }

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        var textViewKategori: TextView = itemView.findViewById(R.id.textViewKategori)
        var imageViewKategori: ImageView = itemView.findViewById(R.id.imageViewKategori)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v: View = LayoutInflater.from(parent.context).inflate(R.layout.item_pusat_bantuan_category, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return listArea.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val area = listArea[position]
        // The drawable is found by name, so area "North" looks up "srn_north". Locale.ROOT keeps
        // the lowercasing the same on every device locale, and getIdentifier returns 0 when no
        // such drawable exists.
        val drawableResourceId: Int =
            view.context.resources.getIdentifier(
                "srn_" + area.lowercase(
                    Locale.ROOT
                ),
                "drawable",
                view.context.packageName
            )
        val matrix = ColorMatrix()
        // Saturation 0 removes all colour, which produces the grayscale look for unselected areas.
        matrix.setSaturation(0f)
        val grayFilter = ColorMatrixColorFilter(matrix)

        holder.imageViewKategori.setImageResource(drawableResourceId)

        if (listSelected[position]) {
            holder.imageViewKategori.clearColorFilter()
            settings.srn_area = listArea[position]
            // The cast requires the item's context to be ActivitySrnCreate.
            var activitySrn = holder.itemView.context as ActivitySrnCreate
            activitySrn.callGetCaseType(area, view)
        } else {
            holder.imageViewKategori.colorFilter = grayFilter
        }

        holder.imageViewKategori.setOnClickListener {
            // With three areas and a tap on index 2, the flags become [false, false, true].
            for (i in 0 until listSelected.size) {
                listSelected[i] = false
            }
            listSelected[position] = true
            // Rebinding every row clears the filter on the tapped row and triggers its case-type
            // load.
            notifyDataSetChanged()
        }

        holder.textViewKategori.text = area
    }
}
