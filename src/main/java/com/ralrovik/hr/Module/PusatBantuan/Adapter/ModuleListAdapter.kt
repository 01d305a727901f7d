/*
 * Shows one expandable row per FAQ module and fills each row's nested list with that module's
 * FAQs, fetched through PusatBantuanNetworking. onBindViewHolder writes the module name, starts
 * getListFaq with the row's VSERVICE and VMODUL, and sets the header icons and FAQ section from
 * isExpandable. The header click flips isExpandable, which is shared state indexed by position,
 * and then asks RecyclerView to rebind the row. getListFaq parses the returned array into FAQModel
 * objects and hands them to a new FaqListAdapter on the row's inner RecyclerView.
 */
package com.ralrovik.hr.Module.PusatBantuan.Adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralrovik.hr.Module.PusatBantuan.Model.FAQModel
import com.ralrovik.hr.Module.PusatBantuan.Service.PusatBantuanNetworking
import com.ralrovik.hr.Module.PusatBantuan.Service.PusatBantuanNetworkingCallback
import com.ralrovik.hr.R
import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONObject

/**
 * isExpandable is indexed by the same positions as listModule, so it needs at least
 * listModule.size entries or binding throws IndexOutOfBoundsException.
 */
class ModuleListAdapter(
    val context: Context,
    val listModule: ArrayList<FAQModel>,
    val isExpandable: ArrayList<Boolean>)  : RecyclerView.Adapter<ModuleListAdapter.ViewHolder>() {

 /**
  * Looks up each child view once per inflated row; a null itemView throws at construction.
  */
 class ViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
    var textViewModule: TextView             = itemView!!.findViewById<TextView>(R.id.textViewModule)
    var imageViewCollapse: ImageView         = itemView!!.findViewById<ImageView>(R.id.imageViewCollapse)
    var imageViewExpand: ImageView           = itemView!!.findViewById<ImageView>(R.id.imageViewExpand)
    var linearLayoutModule: LinearLayout     = itemView!!.findViewById<LinearLayout>(R.id.linearLayoutModule)
    var relativeLayoutFaq: RelativeLayout    = itemView!!.findViewById<RelativeLayout>(R.id.relativeLayoutFaq)
    var recyclerViewFAQ: RecyclerView        = itemView!!.findViewById<RecyclerView>(R.id.recyclerViewFAQ)
}

override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    val view = LayoutInflater.from(parent.context).inflate(R.layout.item_pusat_bantuan_module, parent, false)
    return ViewHolder(view)
}

override fun getItemCount(): Int {
    return listModule.size
}

override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    holder.textViewModule.text = listModule[position].VMODUL

    // The !! on this and the next line throws NullPointerException when the module has no VSERVICE
    // or VMODUL.
    val vservice = listModule[position].VSERVICE!!
    val vmodul   = listModule[position].VMODUL!!
    // A new request is started on every bind, including the rebind that each header tap triggers
    // through notifyItemChanged.
    getListFaq(holder, vservice, vmodul, position)

    // When expanded, the FAQ section and the expand icon show and the collapse icon hides; when
    // collapsed, the reverse.
    holder.relativeLayoutFaq.visibility      = if (isExpandable[position]) View.VISIBLE else View.GONE
    holder.imageViewCollapse.visibility      = if (isExpandable[position]) View.GONE else View.VISIBLE
    holder.imageViewExpand.visibility        = if (isExpandable[position]) View.VISIBLE else View.GONE

    // Tapping the module header toggles its FAQ section
    holder.linearLayoutModule.setOnClickListener {
        // The lambda captures the position from this bind, so the flip targets the row as it was
        // bound.
        isExpandable[position] = !isExpandable[position]
        notifyItemChanged(position)
    }

}

private fun getListFaq(holder: ViewHolder, services: String, module: String, position: Int){
    val params = ArrayList<Pair<String, String>>()
    val listFaq = ArrayList<FAQModel>()

    // The server reads the module's service and name under these two keys.
    params.addAll(arrayOf(
        "AHMITMES001_services"  to services,
        "AHMITMES001_module"    to module
    ))

    PusatBantuanNetworking.postArray(
        PusatBantuanNetworking.Endpoint.GET_LIST_FAQ,
        params,
        object : PusatBantuanNetworkingCallback {
            override fun onSuccessArray(payload: JSONArray) {
                // The holder may have been recycled for another row before the response arrives; a
                // mismatched position drops the result so it cannot fill the wrong row.
                if (holder.adapterPosition != position) return
                for(data in 0 until payload.length()){
                    // Each array element is turned back into JSON text and parsed by Gson into one
                    // FAQModel.
                    val faqModel = Gson().fromJson(payload.get(data).toString(), FAQModel::class.java)
                    listFaq.add(faqModel)
                }

                val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                val adapter = FaqListAdapter(context, listFaq)

                holder.recyclerViewFAQ.layoutManager = layoutManager
                holder.recyclerViewFAQ.adapter = adapter
                // Reads isExpandable when the response arrives, so a toggle made while waiting is
                // honoured.
                holder.recyclerViewFAQ.visibility = if (isExpandable[position]) View.VISIBLE else View.GONE

            }

            // An object payload is only logged; the FAQ list stays unset.
            override fun onSuccess(payload: JSONObject) {
                Log.d("Message", "Success")
            }

            // Failures are only logged, and the row's inner list keeps whatever it had before.
            override fun onFailure(error: String) {
                Log.d("Error", error)
            }
        }
    )
}

}
