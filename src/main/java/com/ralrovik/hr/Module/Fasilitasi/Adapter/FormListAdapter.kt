/*
 * Shows each PendingForm of the caller's list as one RecyclerView row and reports taps back by row
 * index through FormListCallback. onCreateViewHolder inflates the row layout into a
 * FormListViewHolder, and onBindViewHolder fills that holder's views from the form at the bound
 * position. The adapter reads the caller's ArrayList directly, so the caller owns it and must
 * notify the adapter after changing it.
 */
package com.ralrovik.hr.Module.Fasilitasi.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ralrovik.hr.Module.Fasilitasi.Helpers.FasilitasiHelper
import com.ralrovik.hr.Module.Fasilitasi.Model.PendingForm
import com.ralrovik.hr.R
import com.bumptech.glide.Glide

class FormListAdapter(val context: Context, val forms: ArrayList<PendingForm>, val callback: FormListCallback) : RecyclerView.Adapter<FormListViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FormListViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_form_list, parent, false)
        return FormListViewHolder(view)
    }

    override fun getItemCount(): Int {
        return forms.count()
    }

    override fun onBindViewHolder(holder: FormListViewHolder, position: Int) {
        val form = forms[position]
        holder.txtFormNumber.text = form.formId
        holder.txtStatus.text = form.status
        holder.txtInstallment.text = FasilitasiHelper.toRupiahString(form.monthLoan)

        // INVISIBLE rather than GONE keeps the label's space, so rows with and without an
        // installment keep the same layout.
        if (form.monthLoan == 0) {
            holder.lblInstallment.visibility = View.INVISIBLE
            holder.txtInstallment.visibility = View.INVISIBLE
        } else {
            holder.lblInstallment.visibility = View.VISIBLE
            holder.txtInstallment.visibility = View.VISIBLE
        }

        // An empty string or the text "null" in any case, such as "NULL", counts as having no
        // image and loads a placeholder drawable.
        if (form.image.equals("") || form.image.equals("null", true)) {
            // Forms whose id starts with COP use the car placeholder
            val i = if (form.formId.startsWith("COP")) R.drawable.ic_fas_car_placeholder else R.drawable.ic_fas_mc_placeholder
            Glide.with(context)
                    .load(i)
                    .fitCenter()
                    .into(holder.img)
        } else {
            Glide.with(context)
                    .load(form.image)
                    .fitCenter()
                    .into(holder.img)
        }

        // If several flags are set, completed wins over rejected, and rejected over cancelled.
        if (form.isCompleted || form.isRejected || form.isCancelled) {
            if (form.isCompleted) {
                holder.imgStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_fas_stamp_completed))
            } else if (form.isRejected) {
                holder.imgStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_fas_stamp_rejected))
            } else if (form.isCancelled) {
                holder.imgStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_fas_stamp_cancelled))
            }
        } else {
            // Clearing is needed because a recycled holder may still show the stamp of the row it
            // showed before.
            holder.imgStatus.setImageDrawable(null)
        }

        // The listener is replaced on each bind and reports the position captured at bind time.
        holder.itemView.setOnClickListener {
            callback.onItemSelected(position)
        }
    }

}
