/*
 * Lists assets so the user can pick one for a ticket. Each row shows the asset's NAME,
 * ASSET_NUMBER, HOSTNAME, S_NRP and SERIAL_NUMBER, and its Select button returns that asset as the
 * result of ActivityTicketAsset and closes it. Because the button casts the context to that
 * activity, the adapter only works when it is built with ActivityTicketAsset as its context.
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
import com.ralrovik.hr.Module.TicketByUser.Model.TicketHostname
import com.ralrovik.hr.Module.TicketByUser.View.ActivityTicketAsset
import com.ralrovik.hr.R
import java.io.Serializable

class TicketAssetAdapter(context: Context, listOfAssets: ArrayList<TicketHostname>) : BaseAdapter() {
    /**
     * Nullable, but the init block always assigns it, so the !! in getView does not fail.
     */
    var context: Context? = null
    /**
     * Left without an initializer because the init block at the end of the class assigns it during
     * construction.
     */
    var listOfAssets: ArrayList<TicketHostname>


    override fun getCount(): Int {
        return listOfAssets.size
    }

    override fun getItem(position: Int): Any {
        return listOfAssets[position]
    }

    override fun getItemId(position: Int): Long {
        // Item ids are simply positions, so they change if the list is reordered.
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val ticketHostname = listOfAssets[position]
        // The inflater comes from the stored context, and each call inflates a new row without
        // recycling convertView.
        val inflater: LayoutInflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val row: View = inflater.inflate(R.layout.item_asset_ticket, null)
        val textViewAssetName: TextView = row.findViewById(R.id.textViewAssetName)
        val textViewAssetNumber: TextView = row.findViewById(R.id.textViewAssetNumber)
        val textViewSLA: TextView = row.findViewById(R.id.textViewSLA)
        val textViewUserName: TextView = row.findViewById(R.id.textViewUserName)
        val textViewSerialNumber: TextView = row.findViewById(R.id.textViewSerialNumber)
        val buttonSelect: Button = row.findViewById(R.id.buttonSelect)

        textViewAssetName.setText(ticketHostname.NAME)
        textViewAssetNumber.setText(ticketHostname.ASSET_NUMBER)
        // The view named textViewSLA shows the asset's HOSTNAME.
        textViewSLA.setText(ticketHostname.HOSTNAME)
        textViewUserName.setText(ticketHostname.S_NRP)
        textViewSerialNumber.setText(ticketHostname.SERIAL_NUMBER)

        buttonSelect.setOnClickListener(View.OnClickListener {
            // Throws ClassCastException if the adapter was built with any other context.
            val activity: ActivityTicketAsset = context as ActivityTicketAsset
            val mIntent = Intent()
            // The list is indexed again when the button is tapped, so the returned asset is
            // whatever sits at that position at that moment.
            mIntent.putExtra("assetTicket", listOfAssets[position] as Serializable)
            // RESULT_OK with the asset in the assetTicket extra goes back to the screen that
            // started ActivityTicketAsset for a result, and finish closes the picker.
            activity.setResult(Activity.RESULT_OK, mIntent)
            activity.finish()
        })

        return row
    }

    init {
        this.context = context
        this.listOfAssets = listOfAssets
    }
}
