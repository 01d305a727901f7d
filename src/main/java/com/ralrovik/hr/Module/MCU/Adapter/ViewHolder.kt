/*
 * Holds the buttonTahun text view and the cardViewMcu card of one McuAdapter row, looked up once
 * per inflated view.
 */
package com.ralrovik.hr.Module.MCU.Adapter

import android.view.View
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.ralrovik.hr.R

class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val itemListMcu = view.findViewById(R.id.buttonTahun) as TextView
        val cardViewMcu = view.findViewById(R.id.cardViewMcu) as CardView
}
