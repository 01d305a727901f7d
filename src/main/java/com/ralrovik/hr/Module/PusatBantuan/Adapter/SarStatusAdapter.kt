/*
 * Draws a vertical timeline of SAR workflow steps, one row per entry in wfSar. Each row shows the
 * step's date, its result, "task : user" and, if present, a comment. The row position decides
 * which connector lines above and below the circle are hidden. Position also decides which lines
 * and circles are switched to gray, so row 0 keeps the layout's own colours.
 */
package com.ralrovik.hr.Module.PusatBantuan.Adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ralrovik.hr.Module.PusatBantuan.Model.SARWfModel
import com.ralrovik.hr.R

class SarStatusAdapter(
    val context: Context,
    val wfSar: ArrayList<SARWfModel>
): RecyclerView.Adapter<SarStatusAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_pusat_bantuan_status_sar, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return wfSar.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.textViewDate.text = wfSar[position].dateWF
        holder.textViewActivity.text = wfSar[position].resultWF
        holder.textViewName.text = "${wfSar[position].taskWF} : ${wfSar[position].userWF}"
        // Only a null comment hides the notes view; an empty string still leaves it visible.
        if(wfSar[position].commentWF != null){
            holder.textViewNotes.visibility = View.VISIBLE
            holder.textViewNotes.text = wfSar[position].commentWF
        } else {
            holder.textViewNotes.visibility = View.GONE
        }

        // hide the timeline connector above the first step and below the last one
        when {
            // With several steps, the first row hides its upper line and the last row hides its
            // lower line. For size 3, row 0 hides the top, row 2 hides the bottom, and row 1 shows
            // both.
            wfSar.size > 1 -> {
                when (position) {
                    0 -> {
                        holder.relativeLayoutLineTop.visibility = View.INVISIBLE
                        holder.relativeLayoutLineBottom.visibility = View.VISIBLE
                    }
                    wfSar.size - 1 -> {
                        holder.relativeLayoutLineBottom.visibility = View.INVISIBLE
                        holder.relativeLayoutLineTop.visibility = View.VISIBLE
                    }
                    else -> {
                        holder.relativeLayoutLineBottom.visibility = View.VISIBLE
                        holder.relativeLayoutLineTop.visibility = View.VISIBLE
                    }
                }
            }
            else -> {
                // With a single step, only the lower line is hidden here; the upper line's
                // visibility is not set in this branch.
                holder.relativeLayoutLineBottom.visibility = View.INVISIBLE
            }
        }
        // Every row after the first gets a gray lower line and a gray circle. Gray on the upper
        // line starts only at position 2, so row 1 keeps the layout's top colour. This method
        // never sets these colours back.
        if (position != 0) {
            holder.relativeLayoutLineBottom.setBackgroundColor(Color.parseColor("#808080"))
            holder.relativeLayoutCircle.setBackgroundResource(R.drawable.circle_gray)
            if (position != 1) {
                holder.relativeLayoutLineTop.setBackgroundColor(Color.parseColor("#808080"))
            }
        }
    }

    /**
     * The `!!` throws if the view is null. The views are resolved by id once per inflated row and
     * reused on every bind.
     */
    class ViewHolder(itemView: View?): RecyclerView.ViewHolder(itemView!!){
        var textViewDate = itemView!!.findViewById<TextView>(R.id.textViewDate)
        var relativeLayoutLineTop = itemView!!.findViewById<RelativeLayout>(R.id.relativeLayoutLineTop)
        var relativeLayoutCircle = itemView!!.findViewById<RelativeLayout>(R.id.relativeLayoutCircle)
        var relativeLayoutLineBottom = itemView!!.findViewById<RelativeLayout>(R.id.relativeLayoutLineBottom)
        var relativeLayoutStatusLine = itemView!!.findViewById<RelativeLayout>(R.id.relativeLayoutStatusLine)
        var linearLayoutText = itemView!!.findViewById<LinearLayout>(R.id.linearLayoutText)
        var textViewActivity = itemView!!.findViewById<TextView>(R.id.textViewActivity)
        var textViewName = itemView!!.findViewById<TextView>(R.id.textViewName)
        var textViewNotes = itemView!!.findViewById<TextView>(R.id.textViewNotes)
    }
}
