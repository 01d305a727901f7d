/*
 * Shows MCU tahun filter entries as cards and turns a tap into a reload. Binding paints each card
 * red with white text when its TahunFilterModel is selected. The click handler rewrites selected
 * across the shared items list, sets tahunParam on ActivityMedicalCheckUp and asks it to fetch MCU
 * data for that tahun. context must be that activity, because the handler casts it.
 */
package com.ralrovik.hr.Module.MCU.Adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ralrovik.hr.Module.MCU.Model.TahunFilterModel
import com.ralrovik.hr.Module.MCU.View.ActivityMedicalCheckUp
import com.ralrovik.hr.R

import java.util.ArrayList

class McuAdapter(val items : ArrayList<TahunFilterModel>, val context: Context ):RecyclerView.Adapter<ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_recycleview_mcu, parent, false))

        override fun getItemCount(): Int {
            return items.size;
        }
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.itemListMcu.text = items.get(position).tahun

            // A null selected counts as not selected, so that card stays white with black text.
            if(items.get(position).selected == true){
                holder.cardViewMcu.setCardBackgroundColor(Color.RED)
                holder.itemListMcu.setTextColor(Color.WHITE)
            }else{
                holder.cardViewMcu.setCardBackgroundColor(Color.WHITE)
                holder.itemListMcu.setTextColor(Color.BLACK)
            }

            // Marks only the tapped year as selected and reloads the MCU data for it
            holder.cardViewMcu.setOnClickListener{
                for(i in 0 until items.size){
                    items[i].selected = false
                }
                items[position].selected = true
                (context as ActivityMedicalCheckUp).tahunParam = items[position].tahun!!.toInt()
                context.getAllMcu(items[position].tahun!!.toInt())
                // Rebinds every card, so the card selected earlier turns white again.
                notifyDataSetChanged()
            }
        }

    }
