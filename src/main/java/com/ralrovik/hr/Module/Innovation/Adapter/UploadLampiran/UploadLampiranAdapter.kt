/*
 * Lists Lampiran entries for editing, with each entry bound to an item_upload_lampiran row that
 * shows its note, its file name, and delete, update and view controls. A null list counts as zero
 * rows. Each bind attaches click listeners that pass that row's item to the caller's
 * OnClickListener, and the caller decides how to delete, update or open it. The adapter never
 * changes mValues itself.
 */
package com.ralrovik.hr.Module.Innovation.Adapter.UploadLampiran

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ralrovik.hr.Module.Innovation.Local.Model.Lampiran
import com.ralrovik.hr.R

class UploadLampiranAdapter(val mValues: List<Lampiran>?, val itemClick: OnClickListener) :
    RecyclerView.Adapter<UploadLampiranAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_upload_lampiran, parent, false)
        return ViewHolder(view)

    }

    override fun getItemCount(): Int {
        return mValues?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mValues?.get(position)
        holder.textKondisi.text = item?.note
        // An empty name hides the file-name view, while a null item or name leaves it visible.
        if (item?.name == "") {
            holder.imageKondisi.visibility = View.GONE
        } else {
            holder.imageKondisi.visibility = View.VISIBLE
        }
        holder.imageKondisi.text = item?.name
        // Listeners are set again on every bind, because a recycled holder would otherwise still
        // carry the item of the position it showed before.
        holder.delete.setOnClickListener {
            itemClick.delete(item)
        }

        holder.update.setOnClickListener {
            itemClick.update(item)
        }

        // Only viewing is blocked for an empty name; delete and update fire for every item,
        // including a null one.
        holder.viewFile.setOnClickListener {
            if (item?.name != "") {
                itemClick.viewFile(item)
            }
        }
    }


    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val textKondisi = view.findViewById<TextView>(R.id.textKondisiBefore)
        val imageKondisi = view.findViewById<TextView>(R.id.imageKondisiBefore)
        val delete = view.findViewById<ImageView>(R.id.delete)
        val update = view.findViewById<ImageView>(R.id.update)
        val viewFile = view.findViewById<LinearLayout>(R.id.viewFile)

    }

    interface OnClickListener {
        fun delete(item: Lampiran?)
        fun update(item: Lampiran?)
        fun viewFile(item: Lampiran?)
    }
}
