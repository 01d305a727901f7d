/*
 * Shows a read-only, numbered list of Lampiran entries in a RecyclerView, one item_lampiran_review
 * row per entry. getItemCount reads the size of mValues and treats a null list as empty.
 * onBindViewHolder fills in the row number, note and file name for each position. Tapping a row
 * whose name is not empty hands that item to the caller's OnClickListener.viewFile, and the
 * adapter keeps no other state.
 */
package com.ralrovik.hr.Module.Innovation.Adapter.UploadLampiran

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ralrovik.hr.Module.Innovation.Local.Model.Lampiran
import com.ralrovik.hr.R

class LampiranReviewAdapter(val mValues: List<Lampiran>?, val itemClick: OnClickListener) :
    RecyclerView.Adapter<LampiranReviewAdapter.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_lampiran_review, parent, false)
        return ViewHolder(view)

    }

    override fun getItemCount(): Int {
        return mValues?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mValues?.get(position)

        // Rows are numbered from 1, so position 0 shows "1" and position 4 shows "5".
        holder.no.text = """${position + 1}"""
        holder.textKondisi.text = item?.note
        holder.imageKondisi.text = item?.name
        // Only an exact empty string hides the file-name view; a null item or null name does not
        // equal "", so the view stays visible with no text.
        if (item?.name == "") {
            holder.imageKondisi.visibility = View.GONE
        } else {
            holder.imageKondisi.visibility = View.VISIBLE
        }

        holder.view.setOnClickListener {
            if (item?.name != "") {
                itemClick.viewFile(item)
            }
        }
    }


    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val textKondisi = view.findViewById<TextView>(R.id.textKondisiBefore)
        val imageKondisi = view.findViewById<TextView>(R.id.imageKondisiBefore)
        val no = view.findViewById<TextView>(R.id.textNo)
    }

    interface OnClickListener {
        fun viewFile(item: Lampiran?)
    }
}
