/*
 * Feeds a list of MenuModel entries to a BaseAdapter view: the count and items read straight from
 * the list, and getView fills an item_menu cell with the entry's icon and title.
 */
package com.ralrovik.hr.Module.Home.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.ralrovik.hr.Module.Home.Model.MenuModel
import com.ralrovik.hr.R

/**
 * Menu grid of the home page and the "more" sheet: each cell shows the entry's icon and title.
 */
class MenuAdapter(private val context: Context, private val listMenu: ArrayList<MenuModel>) : BaseAdapter() {

    override fun getCount(): Int = listMenu.size

    override fun getItem(position: Int): MenuModel = listMenu[position]

    /**
     * Ids are positions, so they shift whenever the list changes.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled convertView is reused and rebound in full, so no earlier icon or title stays
        // on it.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_menu, parent, false)
        val item = listMenu[position]
        view.findViewById<ImageView>(R.id.imageViewMenu).setImageResource(item.icon)
        view.findViewById<TextView>(R.id.textViewMenu).text = item.title
        return view
    }
}
