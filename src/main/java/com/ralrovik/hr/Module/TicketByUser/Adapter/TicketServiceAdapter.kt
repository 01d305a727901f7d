/*
 * Lists TicketService entries with their code, description, service, category and type, and lets
 * the user pick one. Picking returns the chosen entry as the activity result of
 * ActivityCategoryTicket and closes that screen, so the adapter ends the picking flow itself.
 */
package com.ralrovik.hr.Module.TicketByUser.Adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.TextView

import com.ralrovik.hr.Module.TicketByUser.Model.TicketService
import com.ralrovik.hr.Module.TicketByUser.View.ActivityCategoryTicket
import com.ralrovik.hr.R

import java.io.Serializable
import java.util.ArrayList

class TicketServiceAdapter(context: Context, listOfService: ArrayList<TicketService>) : BaseAdapter() {
    var listOfService: ArrayList<TicketService> = listOfService
    var context: Context? = context
    override fun getItem(position: Int): Any {
        return listOfService[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return listOfService.size
    }

    override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        val service = listOfService[position]
        val inflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Each call inflates a new row and ignores convertView.
        val view = inflater.inflate(R.layout.item_category_ticket, null)

        var code = view.findViewById<TextView>(R.id.textViewServiceCode)
        var description = view.findViewById<TextView>(R.id.textViewServiceDescription)
        var serivice = view.findViewById<TextView>(R.id.textViewService)
        var category = view.findViewById<TextView>(R.id.textViewCategory)
        var kategori = view.findViewById<TextView>(R.id.textViewType)
        var buttonSelect = view.findViewById<Button>(R.id.buttonSelect)

        code.text = service.KODE_LAYANAN
        description.text = service.DESKRIPSI_LAYANAN
        serivice.text = service.SERVICE
        category.text = service.CATEGORY
        // TYPE goes into textViewType, while CATEGORY goes into textViewCategory.
        kategori.text = service.TYPE

        // The host must be ActivityCategoryTicket. The entry is read from listOfService when
        // tapped, not when the row was built. It is stored under the "service" extra with
        // RESULT_OK before finish(), so the caller gets it in its result callback. The
        // Serializable cast throws if TicketService does not implement Serializable.
        buttonSelect.setOnClickListener(){
            var activity = context as ActivityCategoryTicket
            activity.setResult(Activity.RESULT_OK, Intent().apply {
                putExtra("service", listOfService[position] as Serializable)
            })
            activity.finish()
        }
        return view
    }
}
