/*
 * Lists FAQ questions, one row per FAQModel, and opens ActivityFaqDetail for a tapped row, passing
 * the whole model as a Serializable extra. hideKeyboard is a standalone helper that dismisses the
 * soft keyboard for a given view's window.
 */
package com.ralrovik.hr.Module.PusatBantuan.Adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ralrovik.hr.Module.PusatBantuan.Model.FAQModel
import com.ralrovik.hr.Module.PusatBantuan.View.ActivityFaqDetail
import com.ralrovik.hr.R

import java.io.Serializable
import java.util.ArrayList

class FaqListAdapter(val context : Context, val listFaq : ArrayList<FAQModel>) : RecyclerView.Adapter<FaqListAdapter.ViewHolder>()  {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var view : View = LayoutInflater.from(parent.context).inflate(R.layout.item_pusat_bantuan_faq,parent,false)
        return FaqListAdapter.ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listFaq.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.linearLayoutFaq.visibility = View.VISIBLE
        holder.textViewFaq.text = listFaq.get(position).VQUESTION

        // Each bind installs a new listener in place of the old one. The listener reads the item
        // at the position that this bind received.
        holder.itemView.setOnClickListener{
            var data = listFaq.get(position)

            var intent = Intent(context, ActivityFaqDetail::class.java)
            // The cast throws ClassCastException unless FAQModel implements Serializable. The
            // receiving activity has to read the extra under the same "faqData" key.
            intent.putExtra("faqData", data as Serializable)
            context.startActivity(intent)


        }
    }

    fun hideKeyboard(view: View) {
        val inputMethodManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Flags 0 asks for no special hide behaviour. The call acts on the window the view is
        // attached to, found through its window token.
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    class ViewHolder(itemView : View): RecyclerView.ViewHolder(itemView){

        lateinit var linearLayoutFaq: LinearLayout
        lateinit var textViewFaq: TextView

        init {
            linearLayoutFaq = itemView.findViewById(R.id.linearLayoutFaq)
            textViewFaq = itemView.findViewById(R.id.textViewFaq)

        }
    }
}
