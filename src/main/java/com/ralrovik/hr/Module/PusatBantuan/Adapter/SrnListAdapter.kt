/*
 * Shows a list of SRN entries in a RecyclerView and opens ActivitySrnDetail when a numbered entry
 * is tapped. onCreateViewHolder inflates item_pusat_bantuan_srn, ViewHolder looks up its views
 * once, and onBindViewHolder fills them from the SRNModel at the row's position in listSrn. A bind
 * takes one of two paths. An entry without an SRN number becomes a gray placeholder that cannot be
 * tapped. A numbered entry gets a status-colored badge, an optional alert icon and a click that
 * passes its number, status and title to the detail screen. Both paths set or hide every view they
 * touch, so a recycled holder does not keep an earlier row's state.
 */
package com.ralrovik.hr.Module.PusatBantuan.Adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.ralrovik.hr.Module.PusatBantuan.Model.SRNModel
import com.ralrovik.hr.Module.PusatBantuan.View.SRN.ActivitySrnDetail
import com.ralrovik.hr.R

/**
 * Holds listSrn by reference and reads it on every bind and every click; context is used here only
 * to start the detail activity.
 */
class SrnListAdapter(val context: Context, val listSrn: ArrayList<SRNModel>) :
    RecyclerView.Adapter<SrnListAdapter.ViewHolder>() {

    /**
     * Resolves each row view once when the holder is created, so later binds only assign values.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var imageViewNotification: ImageView = itemView.findViewById(R.id.imageViewNotification)
        var textViewArea: TextView = itemView.findViewById(R.id.textViewArea)
        var textViewSrnId: TextView = itemView.findViewById(R.id.textViewSrnId)
        var textViewDate: TextView = itemView.findViewById(R.id.textViewDate)
        var textViewSummary: TextView = itemView.findViewById(R.id.textViewSummary)
        var linearLayoutNama: LinearLayout = itemView.findViewById(R.id.linearLayoutNama)
        var textViewNama: TextView = itemView.findViewById(R.id.textViewNama)
        var linearLayoutStatus: LinearLayout = itemView.findViewById(R.id.linearLayoutStatus)
        var imageViewStatusColor: ImageView = itemView.findViewById(R.id.imageViewStatusColor)
        var textViewStatus: TextView = itemView.findViewById(R.id.textViewStatus)
    }

    /**
     * attachToRoot is false because RecyclerView adds the row to parent itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_pusat_bantuan_srn,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return listSrn.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The status dot's drawable is wrapped by DrawableCompat so that setTint works across API
        // levels; each branch below tints it and sets it back on the image view.
        val drawable: Drawable = holder.imageViewStatusColor.drawable
        val wrapped = DrawableCompat.wrap(drawable)
        // Default detail-screen title, replaced by the second title when the entry has a
        // VREQSOURCE; the click listener below captures whichever value is current.
        var title = "Pengaduan Layanan"

        // Any non-null VREQSOURCE, even an empty one, marks the entry as an access request and
        // shows VNAME; otherwise the name row is removed from the layout with GONE.
        if (listSrn[position].VREQSOURCE != null) {
            holder.linearLayoutNama.visibility = View.VISIBLE
            holder.textViewNama.text = listSrn[position].VNAME
            title = "Permintaan Akses Layanan"
        } else {
            holder.linearLayoutNama.visibility = View.GONE
        }

        // Status text is set for every row, including rows without an SRN number.
        val status = listSrn[position].VSTATUSDESC
        holder.textViewStatus.text = status

        val srnNumber = listSrn[position].VSRNNO

        // A null or empty VSRNNO means there is no number yet. The row shows a placeholder, hides
        // the date and alert icon and clears the area. It also drops any click listener left by a
        // recycled holder, so the row cannot open a detail screen.
        if (srnNumber.isNullOrEmpty()) {
            holder.textViewSrnId.text = "Nomor SRN belum tersedia"
            holder.textViewDate.visibility = View.GONE
            holder.textViewArea.text = ""
            holder.imageViewNotification.visibility = View.GONE
            holder.itemView.setOnClickListener(null)
            holder.linearLayoutStatus.setBackgroundResource(R.drawable.bgpusbatgray)
            // Placeholder rows always get the gray background and a white dot, whatever their
            // status is.
            DrawableCompat.setTint(wrapped, Color.WHITE)
            holder.imageViewStatusColor.setImageDrawable(wrapped)
        } else {
            holder.textViewArea.text = listSrn[position].VAREA
            holder.textViewSrnId.text = "SRN ${listSrn[position].VSRNNO}"
            holder.textViewDate.text = listSrn[position].DCREA
            holder.textViewDate.visibility = View.VISIBLE
            // Status matching is exact and case-sensitive; for example "Resolved" falls to the
            // same work-in-progress style as an unknown status, and a null status gets that style
            // too.
            if (status != null) {
                when (status) {
                    "NEW" -> {
                        holder.linearLayoutStatus.setBackgroundResource(R.drawable.border_srn_new)
                        DrawableCompat.setTint(wrapped, Color.parseColor("#7000FF"))
                        holder.imageViewStatusColor.setImageDrawable(wrapped)
                    }
                    "ASSIGNED" -> {
                        holder.linearLayoutStatus.setBackgroundResource(R.drawable.border_srn_assigned)
                        DrawableCompat.setTint(wrapped, Color.parseColor("#00BFF3"))
                        holder.imageViewStatusColor.setImageDrawable(wrapped)
                    }
                    "RESOLVED" -> {
                        holder.linearLayoutStatus.setBackgroundResource(R.drawable.border_srn_resolved)
                        DrawableCompat.setTint(wrapped, Color.parseColor("#00BC6C"))
                        holder.imageViewStatusColor.setImageDrawable(wrapped)
                    }
                    "WAITING CONFIRMATION USER" -> {
                        // This status uses button_edit as its background instead of one of the SRN
                        // border drawables.
                        holder.linearLayoutStatus.setBackgroundResource(R.drawable.button_edit)
                        DrawableCompat.setTint(wrapped, Color.parseColor("#ff3333"))
                        holder.imageViewStatusColor.setImageDrawable(wrapped)
                    }
                    "CLOSED" -> {
                        holder.linearLayoutStatus.setBackgroundResource(R.drawable.border_srn_closed)
                        DrawableCompat.setTint(wrapped, Color.parseColor("#707070"))
                        holder.imageViewStatusColor.setImageDrawable(wrapped)
                    }
                    else -> {
                        holder.linearLayoutStatus.setBackgroundResource(R.drawable.border_srn_wip)
                        DrawableCompat.setTint(wrapped, Color.parseColor("#FFBC41"))
                        holder.imageViewStatusColor.setImageDrawable(wrapped)
                    }
                }
            } else {
                holder.linearLayoutStatus.setBackgroundResource(R.drawable.border_srn_wip)
                DrawableCompat.setTint(wrapped, Color.parseColor("#FFBC41"))
                holder.imageViewStatusColor.setImageDrawable(wrapped)
            }

            // Only this status shows the alert icon; the elevation raises it above the row's other
            // views.
            if (status == "WAITING CONFIRMATION USER") {
                holder.imageViewNotification.visibility = View.VISIBLE
                ViewCompat.setElevation(holder.imageViewNotification, 10f)
            } else {
                holder.imageViewNotification.visibility = View.GONE
            }

            // At click time the listener reads the list again using the position captured at bind.
            // It sends number, status and the title chosen above as extras named srNo, statusDesc
            // and title.
            holder.itemView.setOnClickListener {
                val srNo = listSrn[position].VSRNNO
                val statusSRN = listSrn[position].VSTATUSDESC

                val intent = Intent(context, ActivitySrnDetail::class.java)
                intent.putExtra("srNo", srNo)
                intent.putExtra("statusDesc", statusSRN)
                intent.putExtra("title", title)
                context.startActivity(intent)
            }
        }

        // The summary is set after both branches, so placeholder rows show it too.
        holder.textViewSummary.text = listSrn[position].VPROBSUM
    }

}
