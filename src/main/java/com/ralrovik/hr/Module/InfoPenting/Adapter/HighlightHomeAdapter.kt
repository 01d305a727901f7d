/*
 * Binds a list of InfoPentingModel items to highlight cards. Each card shows the item's IMAGEDATA
 * bytes through Glide, which falls back to R.drawable.empty when the bytes are null or cannot be
 * decoded. A tap opens ActivityDetailInfoPenting with the item's IID and VIMGNAME as extras. Items
 * are read straight from listOfHighlight, so the list must stay in step with the change
 * notifications the adapter receives.
 */
package com.ralrovik.hr.Module.InfoPenting.Adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.ralrovik.hr.Module.Home.View.ActivityMain
import com.ralrovik.hr.Module.InfoPenting.Model.InfoPentingModel
import com.ralrovik.hr.Module.InfoPenting.View.ActivityDetailInfoPenting
import com.ralrovik.hr.R
import com.bumptech.glide.Glide

class HighlightHomeAdapter(val listOfHighlight: ArrayList<InfoPentingModel>, val context: Context, val activity: ActivityMain?) : RecyclerView.Adapter<HighlightHomeAdapter.ViewHolder>() {
    /**
     * Looks up the image and card views once per inflated row, so rebinding does not repeat
     * findViewById.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val imageViewNews = itemView.findViewById<ImageView>(R.id.imageViewHighlight)
        val cardViewItem = itemView.findViewById<CardView>(R.id.cardViewHighlight)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HighlightHomeAdapter.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_highlight, parent, false)
        return HighlightHomeAdapter.ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return listOfHighlight.size
    }

    override fun onBindViewHolder(holder: HighlightHomeAdapter.ViewHolder, position: Int) {
        if (listOfHighlight.size > 0) {
            Glide.with(context)
                    .load(listOfHighlight[position].IMAGEDATA)
                    .error(R.drawable.empty)
                    .into(holder.imageViewNews)
            // The listener captures position at bind time; with a null activity a tap does
            // nothing.
            holder.cardViewItem.setOnClickListener (object  : View.OnClickListener{
                override fun onClick(v: View?) {
                    if (activity != null) {
                        val intent = Intent(activity, ActivityDetailInfoPenting::class.java)
                        intent.putExtra("idinfo", listOfHighlight[position].IID)
                        intent.putExtra("title", listOfHighlight[position].VIMGNAME)
                        activity.startActivity(intent)
                    }
                }
            })
        }
    }
}
