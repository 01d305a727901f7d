/*
 * Shows the workflow steps of an FRP as a vertical timeline. Each step has a description, an
 * optional approval date, a circle, and connector lines above and below it. onBindViewHolder sets
 * line visibility from the step's place in the list. It then colours the step from its VSTATUS: an
 * "active" or "rejected" step gets the selected circle and a red upper line. For the constructor
 * values active and reject, the "done" or "inactive" step at position active - 1 or reject - 1
 * gets a red lower line.
 */
package com.ralrovik.hr.Module.PusatBantuan.Adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ralrovik.hr.Module.PusatBantuan.Model.FRPWfModel
import com.ralrovik.hr.R

import java.util.ArrayList

class FrpStatusAdapter(
    val context: Context,
    val listFrpChild: ArrayList<FRPWfModel>,
    val active: Int?,
    val reject: Int?
) : RecyclerView.Adapter<FrpStatusAdapter.ViewHolder>() {
    var currentActive = 0
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_pusat_bantuan_status_frp, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listFrpChild.size
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int
    ) {
        holder.textViewItemDesc.text = listFrpChild[position].VITEMDESC
        val date = listFrpChild[position].APP_DATE
        // A null or empty APP_DATE hides the date with GONE, so an undated step takes no space for
        // it.
        if (!date.isNullOrEmpty()){
            holder.textViewDateApp.text = listFrpChild[position].APP_DATE
            holder.textViewDateApp.visibility = View.VISIBLE
        } else {
            holder.textViewDateApp.visibility = View.GONE
        }
        // The last step, or a lone step, hides its lower line with INVISIBLE, so the row keeps its
        // height and the circle stays in place. The first and middle steps show both lines. For
        // example, with 3 steps, positions 0 and 1 show a lower line and position 2 hides it.
        if (listFrpChild.size > 1) {
            if (position == 0) {
                holder.relativeLayoutLineTop.visibility = View.VISIBLE
                holder.relativeLayoutLineBottom.visibility = View.VISIBLE
            } else if (position == listFrpChild.size - 1) {
                holder.relativeLayoutLineBottom.visibility = View.INVISIBLE
            } else {
                holder.relativeLayoutLineBottom.visibility = View.VISIBLE
                holder.relativeLayoutLineTop.visibility = View.VISIBLE
            }
        } else {
            holder.relativeLayoutLineBottom.visibility = View.INVISIBLE
        }
        when (listFrpChild[position].VSTATUS) {
            "active", "rejected" -> {
                // currentActive is overwritten each time an active or rejected step is bound. It
                // ends up holding the position of the most recently bound such step.
                currentActive = position
                holder.relativeLayoutLineTop.setBackgroundColor(Color.parseColor("#FF3333"))
                holder.relativeLayoutCircle.setBackgroundResource(R.drawable.button_status_pusat_bantuan_selected)
            }
            // Highlight the line below the step right before the active or rejected step
            "done", "inactive" -> if ((active != null && active != 0 && position == active - 1)
                || (reject != null && reject != 0 && position == reject - 1)
            ) {
                // For example, active = 3 colours the lower line of the step at position 2, which
                // meets the top line of step 3. A null or zero active or reject skips its check.
                holder.relativeLayoutLineBottom.setBackgroundColor(
                    Color.parseColor("#FF3333")
                )
            }
        }
    }

    /**
     * Holds the step's text views and the three timeline parts: the top line, the circle and the
     * bottom line. The adapter changes their visibility and colours per step.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textViewItemDesc: TextView =
            view.findViewById(R.id.textViewItemDesc)
        val textViewDateApp: TextView =
            view.findViewById(R.id.textViewDateApp)
        val relativeLayoutLineTop: RelativeLayout =
            view.findViewById(R.id.relativeLayoutLineTop)
        val relativeLayoutCircle: RelativeLayout =
            view.findViewById(R.id.relativeLayoutCircle)
        val relativeLayoutLineBottom: RelativeLayout =
            view.findViewById(R.id.relativeLayoutLineBottom)
    }

}
