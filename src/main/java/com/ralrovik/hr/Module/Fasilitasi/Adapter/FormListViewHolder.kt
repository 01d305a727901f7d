/*
 * Holds the views of one form row, looked up by id once when the holder is created, so
 * FormListAdapter only sets their contents on each bind.
 */
package com.ralrovik.hr.Module.Fasilitasi.Adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralrovik.hr.R

class FormListViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val txtFormNumber = view.findViewById<TextView>(R.id.formList_txtFormNumber)
    val lblInstallment = view.findViewById<TextView>(R.id.formList_lblInstallment)
    val txtInstallment = view.findViewById<TextView>(R.id.formList_txtInstallment)
    /**
     * Receives either the form's own image or a placeholder drawable.
     */
    val img = view.findViewById<ImageView>(R.id.formList_imgMotorcycle)
    val imgStatus = view.findViewById<ImageView>(R.id.formList_imgStatus)
    val txtStatus = view.findViewById<TextView>(R.id.formList_txtStatus)

}
