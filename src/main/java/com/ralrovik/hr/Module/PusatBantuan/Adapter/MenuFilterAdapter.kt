/*
 * Shows a row of status filter chips with their counts and asks the hosting activity to reload its
 * list when a chip becomes selected. Each MenuFilterModel carries its own selected flag. A tap
 * clears every flag, sets the tapped one and rebinds all rows. Binding the newly selected row maps
 * its label to a status string and calls the list method of the activity named by type.
 */
package com.ralrovik.hr.Module.PusatBantuan.Adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ralrovik.hr.Module.PusatBantuan.Model.MenuFilterModel
import com.ralrovik.hr.Module.PusatBantuan.View.FRP.ActivityFrp
import com.ralrovik.hr.Module.PusatBantuan.View.SAR.ActivitySar
import com.ralrovik.hr.Module.PusatBantuan.View.SRN.ActivitySrn
import com.ralrovik.hr.R

class MenuFilterAdapter(
    val context: Context,
    val listMenu: List<MenuFilterModel>,
    val type: String,
    val filter: String
) : RecyclerView.Adapter<MenuFilterAdapter.ViewHolder>() {

    /** The chip whose list was last requested, so a rebind of the same chip asks for nothing. */
    private var requested = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_pusat_bantuan_filter_status, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = listMenu.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.textViewMenu.text = listMenu[position].VDESC
        holder.textViewCountMenu.text = "${listMenu[position].NCOUNT}"

        // Both branches restyle the recycled holder, so a chip never keeps another row's selected
        // look.
        if (listMenu[position].selected) {
            holder.linearLayoutMenu.setBackgroundResource(R.drawable.button_status_pusat_bantuan_selected)
            holder.textViewMenu.setTextColor(Color.WHITE)
            holder.textViewCountMenu.setBackgroundResource(R.drawable.circle_white)
            // Status value passed to the list request for the selected menu label
            val menuItem = when(listMenu[position].VDESC){
                "All" -> ""
                "Approval In Progress" -> "In Progress"
                else -> listMenu[position].VDESC
            }
            // The request fires when a newly selected row is bound; rebinds of the same row after
            // scrolling send none. The context must be the activity that matches type, or the
            // cast throws. An unknown type sends no request.
            if (requested != position) when (type) {
                "frp" -> {
                    context as ActivityFrp
                    context.getListFrp(filter, menuItem!!)
                }
                "sar" -> {
                    context as ActivitySar
                    context.getListSar(menuItem!!)
                }
                "srn" -> {
                    context as ActivitySrn
                    context.getListSrn(filter, menuItem!!)
                }
            }
            // Set on each bind of a selected row, so the next bind of that same row skips the
            // request.
            requested = position
        } else {
            holder.linearLayoutMenu.setBackgroundResource(R.drawable.button_status_pusat_bantuan)
            holder.textViewMenu.setTextColor(Color.DKGRAY)
            holder.textViewCountMenu.setBackgroundResource(R.drawable.circle_pusbat_transaction)
        }

        holder.itemView.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                // Tapping position 0 (All) while row 2 is selected resets all flags, marks row 0
                // and rebinds; row 0 then sees requested 2, not 0, and calls the list method with
                // an empty status.
                for (menu in listMenu) {
                    menu.selected = false
                }

                listMenu[position].selected = true
                // A full refresh redraws both the old and new chip, since the old position is not
                // kept here.
                notifyDataSetChanged()
            }
        })
    }

    /**
     * Holds the chip background layout, its label and the count badge.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        var linearLayoutMenu = itemView.findViewById<LinearLayout>(R.id.linearLayoutMenu)
        var textViewMenu = itemView.findViewById<TextView>(R.id.textViewMenu)
        var textViewCountMenu = itemView.findViewById<TextView>(R.id.textViewCountMenu)
    }
}
