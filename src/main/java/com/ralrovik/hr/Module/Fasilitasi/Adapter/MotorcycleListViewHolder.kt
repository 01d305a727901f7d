/*
 * Holds the image, model, color and price views of one motorcycle row, found by id once at
 * creation, so MotorcycleListAdapter only sets their contents on each bind.
 */
package com.ralrovik.hr.Module.Fasilitasi.Adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralrovik.hr.R

class MotorcycleListViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val imgImage = view.findViewById<ImageView>(R.id.itemMotorcycle_img)
    val txtModel = view.findViewById<TextView>(R.id.itemMotorcycle_txtModel)
    val txtColor = view.findViewById<TextView>(R.id.itemMotorcycle_txtColor)
    val txtPrice = view.findViewById<TextView>(R.id.itemMotorcycle_txtPrice)

}
