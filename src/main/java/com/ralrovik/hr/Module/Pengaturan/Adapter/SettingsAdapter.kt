/*
 * Turns `SettingsModel` entries into rows of a list, where each row shows the entry's title and an
 * image loaded through Glide. The activity passes in the list, and `getView` reads entries from it
 * by position.
 */
package com.ralrovik.hr.Module.Pengaturan.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import com.ralrovik.hr.Module.Pengaturan.Model.SettingsModel
import com.ralrovik.hr.R
import com.bumptech.glide.Glide

class SettingsAdapter : ArrayAdapter<SettingsModel>{
    /**
     * The context is kept for inflating rows and for Glide. The list is indexed directly by the
     * position `getView` receives.
     */
    internal var context: Context
    var listOfSettings: ArrayList<SettingsModel>



    constructor(
        context: Context,
        resource: Int,
        listOfSettings: ArrayList<SettingsModel>):super(context,resource, listOfSettings){
        this.context = context
        this.listOfSettings = listOfSettings
    }



    /**
     * Each call inflates a new `item_settings` row and fills it from the entry at `position`.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var item: SettingsModel = listOfSettings[position]

        var LI: LayoutInflater = LayoutInflater.from(context)
        var view: View = LI.inflate(R.layout.item_settings, null)

        var textViewTitle         = view.findViewById<View>(R.id.textViewTitleSettings) as TextView
        var imageViewSettings     = view.findViewById<View>(R.id.imageViewSettings) as ImageView


        textViewTitle.text = item.title
        // `image` is force-unwrapped, so an entry with a null image throws here.
        // `R.drawable.empty` is shown until Glide finishes loading.
        Glide
            .with(context)
            .load(item.image!!)
            .placeholder(R.drawable.empty)
            .into(imageViewSettings)

        return view
    }
}
