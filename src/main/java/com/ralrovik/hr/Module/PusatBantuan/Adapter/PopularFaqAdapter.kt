/*
 * Lists popular FAQ questions as one text row each. Tapping a row opens ActivityFaqDetail with
 * that row's FAQModel passed as the "faqData" extra.
 */
package com.ralrovik.hr.Module.PusatBantuan.Adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralrovik.hr.Module.PusatBantuan.Model.FAQModel
import com.ralrovik.hr.Module.PusatBantuan.View.ActivityFaqDetail
import com.ralrovik.hr.R
import java.io.Serializable

class PopularFaqAdapter(
    val listTopFaq: ArrayList<FAQModel>,
    val context: Context)  : RecyclerView.Adapter<PopularFaqAdapter.ViewHolder>() {

class ViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
   var textViewFaq: TextView  = itemView!!.findViewById(R.id.textViewFaq)
}

override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
   val view = LayoutInflater.from(parent.context).inflate(R.layout.item_pusat_bantuan_popular, parent, false)
   return ViewHolder(view)
}

override fun getItemCount(): Int {
   return listTopFaq.size
}

override fun onBindViewHolder(holder: ViewHolder, position: Int) {
   holder.textViewFaq.text = listTopFaq[position].VQUESTION
   holder.itemView.setOnClickListener{
      // Reads the list when the tap happens, using the position captured at bind time.
      val faq: FAQModel = listTopFaq[position]
      val intent = Intent(context, ActivityFaqDetail::class.java)
      // The cast needs FAQModel to be Serializable; otherwise the tap throws ClassCastException.
      intent.putExtra("faqData", faq as Serializable)
      context.startActivity(intent)
   }
}
}
