/*
 * Shows an SRN's status history as a vertical timeline in a RecyclerView, with one
 * item_pusat_bantuan_status_srn row per SRNStatusModel in statusSrn. onBindViewHolder fills in the
 * date, time and activity text. It collapses long activity texts behind a Read More toggle and
 * sets which connector lines around each row's circle are visible. isExpandable holds each row's
 * expanded state, indexed by position and sized from statusSrn when the adapter is built. The
 * toggle flips a flag and has RecyclerView rebind the row, and that rebind is what expands or
 * collapses the text.
 */
package com.ralrovik.hr.Module.PusatBantuan.Adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ralrovik.hr.Module.PusatBantuan.Model.SRNStatusModel
import com.ralrovik.hr.R

class SrnStatusAdapter(val context: Context, val statusSrn: ArrayList<SRNStatusModel>) :
    RecyclerView.Adapter<SrnStatusAdapter.ViewHolder>() {

    /**
     * One flag per row, all collapsed at first.
     */
    private val isExpandable: ArrayList<Boolean> = ArrayList(List(itemCount) { false })

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textViewDate: TextView = itemView.findViewById(R.id.textViewDate)
        var textViewTime: TextView = itemView.findViewById(R.id.textViewTime)
        var relativeLayoutLineTop: RelativeLayout = itemView.findViewById(R.id.relativeLayoutLineTop)
        var relativeLayoutLineBottom: RelativeLayout = itemView.findViewById(R.id.relativeLayoutLineBottom)
        var relativeLayoutStatusLine: RelativeLayout = itemView.findViewById(R.id.relativeLayoutStatusLine)
        var relativeLayoutCircle: RelativeLayout = itemView.findViewById(R.id.relativeLayoutCircle)
        var textViewActivity: TextView = itemView.findViewById(R.id.textViewActivity)
        var btnReadMore: TextView = itemView.findViewById(R.id.btnReadMore)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_pusat_bantuan_status_srn,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return statusSrn.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.textViewDate.text = statusSrn[position].DSTATUS
        holder.textViewTime.text = statusSrn[position].VTIME
        holder.textViewActivity.text = statusSrn[position].VACTIVITY

        // Long activity texts are collapsed to 5 lines with a toggle
        if (statusSrn[position].VACTIVITY!!.length > 150) {
            // The threshold counts characters, not lines: a 200-character activity gets the toggle
            // and shows at most 5 lines with an ellipsis until expanded, while a 150-character one
            // never does.
            holder.btnReadMore.visibility = View.VISIBLE
            holder.textViewActivity.maxLines =
                if (isExpandable[position]) Integer.MAX_VALUE else 5
            holder.textViewActivity.ellipsize =
                if (isExpandable[position]) null else TextUtils.TruncateAt.END
            holder.btnReadMore.text = if (isExpandable[position]) "Read Less" else "Read More"

            // Flipping the flag alone changes nothing on screen; notifyItemChanged makes
            // RecyclerView call onBindViewHolder again, which reapplies maxLines, ellipsize and
            // the label.
            holder.btnReadMore.setOnClickListener {
                isExpandable[position] = !isExpandable[position]
                notifyItemChanged(position)
            }
        } else {
            // A holder reused from a long row goes back to the full text without the toggle.
            holder.btnReadMore.visibility = View.GONE
            holder.textViewActivity.maxLines = Integer.MAX_VALUE
            holder.textViewActivity.ellipsize = null
        }

        // layoutParams.height is the declared height, such as wrap_content, not the measured one;
        // it is copied to the status line, whose minimumHeight is in pixels.
        val heightTextViewActivity = holder.textViewActivity.layoutParams.height
        holder.relativeLayoutStatusLine.layoutParams.height = heightTextViewActivity
        holder.relativeLayoutStatusLine.minimumHeight = 50

        // With several rows, the first hides its top connector and the last makes its bottom one
        // INVISIBLE so it keeps its space. Middle rows show both connectors.
        if (statusSrn.size > 1) {
            if (position == 0) {
                holder.relativeLayoutLineTop.visibility = View.GONE
                holder.relativeLayoutLineBottom.visibility = View.VISIBLE
            } else {
                if (position == statusSrn.size - 1) {
                    holder.relativeLayoutLineBottom.visibility = View.INVISIBLE
                    holder.relativeLayoutLineTop.visibility = View.VISIBLE
                } else {
                    holder.relativeLayoutLineBottom.visibility = View.VISIBLE
                    holder.relativeLayoutLineTop.visibility = View.VISIBLE
                }
            }
        } else {
            // A lone row only blanks its bottom connector; its top connector keeps whatever
            // visibility it already had.
            if (position == 0) {
                holder.relativeLayoutLineBottom.visibility = View.INVISIBLE
            }
        }

        // Rows after the first color their bottom connector and swap the circle drawable. From the
        // third row on, the top connector gets the same color.
        if (position != 0) {
            holder.relativeLayoutLineBottom.setBackgroundColor(Color.parseColor("#FFD6D6"))
            holder.relativeLayoutCircle.setBackgroundResource(R.drawable.circle_pusbat_transaction)

            if (position != 1) {
                holder.relativeLayoutLineTop.setBackgroundColor(Color.parseColor("#FFD6D6"))
            }
        }
    }


}
