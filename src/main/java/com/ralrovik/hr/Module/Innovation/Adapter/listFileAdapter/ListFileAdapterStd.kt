/*
 * Renders DataFileAttachmentStd records as numbered item_file_review rows that show each note and
 * file name. The nullable data list drives both the row count and the binding, and null means zero
 * rows. A tap on a row sends its item to OnClickListener.onClick only if the file name is not
 * empty. As a fun interface, the listener can be given as a lambda.
 */
package com.ralrovik.hr.Module.Innovation.Adapter.listFileAdapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ralrovik.hr.Module.Innovation.Model.dataFileAttachment.DataFileAttachmentStd
import com.ralrovik.hr.R

import java.util.ArrayList

class ListFileAdapterStd(
    val data: ArrayList<DataFileAttachmentStd>?,
    val itemClick: OnClickListener
) :
    RecyclerView.Adapter<ListFileAdapterStd.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_file_review, parent, false)
        return ViewHolder(view)

    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data?.get(position)

        holder.textKondisi.text = item?.note
        holder.imageKondisi.text = item?.nameFile
        // Row labels start at 1, so position 0 shows "1".
        holder.no.text = "${position + 1}"

        // Only "" hides the name view; a null nameFile keeps it visible.
        if (item?.nameFile == "") {
            holder.imageKondisi.visibility = View.GONE
        } else {
            holder.imageKondisi.visibility = View.VISIBLE
        }
        // The listener is reattached on every bind, so each recycled row always sends its current
        // item.
        holder.view.setOnClickListener {
            if (item?.nameFile != "") {
                itemClick.onClick(item)
            }
        }
    }


    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val textKondisi = view.findViewById<TextView>(R.id.textKondisiBefore)
        val imageKondisi = view.findViewById<TextView>(R.id.imageKondisiBefore)
        val no = view.findViewById<TextView>(R.id.textNo)
    }

    fun interface OnClickListener {
        fun onClick(item: DataFileAttachmentStd?)
    }
}
