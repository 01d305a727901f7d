/*
 * Binds a list of NewsModel items to RecyclerView rows inflated from item_news, showing each
 * item's title and loading its image with Glide. The ViewHolder looks up both views once per
 * inflated row, so onBindViewHolder only sets content. Rows here have no click handling.
 */
package com.ralrovik.hr.Module.Berita.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralrovik.hr.Module.Berita.Model.NewsModel
import com.ralrovik.hr.R
import com.bumptech.glide.Glide

class NewsAdapter(val listOfNews: ArrayList<NewsModel>, val context: Context) : RecyclerView.Adapter<NewsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_news, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listOfNews.size
    }

    /**
     * R.drawable.empty appears while the image loads and stays if the load fails, so a row never
     * shows a blank image slot.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.textViewTitle.text = listOfNews[position].title
        Glide.with(context).load(listOfNews[position].image)
            .placeholder(R.drawable.empty)
            .error(R.drawable.empty)
            .into(holder.imageViewNews)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textViewTitle = itemView.findViewById<TextView>(R.id.textViewTitle)
        val imageViewNews = itemView.findViewById<ImageView>(R.id.imageViewNews)
    }
}
