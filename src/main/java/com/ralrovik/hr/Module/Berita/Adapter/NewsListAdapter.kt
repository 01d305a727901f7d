/*
 * Fills a RecyclerView with news rows from item_news_list. Each row shows a title, a reformatted
 * publish date and a bitmap loaded through GlideApp. The two SimpleDateFormat fields are shared
 * across all binds: every published string is parsed as yyyy-MM-dd and rewritten in an Indonesian
 * long form. Tapping a row's card opens ActivityDetailNews and passes that item as the "news"
 * extra.
 */
package com.ralrovik.hr.Module.Berita.Adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.ralrovik.hr.Module.Berita.Model.NewsModel
import com.ralrovik.hr.Module.Berita.View.ActivityDetailNews
import com.ralrovik.hr.Module.Innovation.Utils.GlideApp
import com.ralrovik.hr.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import android.view.View

class NewsListAdapter(val items: ArrayList<NewsModel>, val context: Context) : RecyclerView.Adapter<NewsListAdapter.ViewHolder>() {

    /**
     * Output is a two-digit day, the full Indonesian month name and a four-digit year, separated
     * by spaces.
     */
    var outputFormat = SimpleDateFormat("dd MMMM yyyy", Locale("id", "ID"))
    /**
     * Without a locale argument this uses the device default. Text after the matched date, such as
     * a time, is ignored, but text that does not start in this shape throws ParseException during
     * binding.
     */
    var inputFormat = SimpleDateFormat("yyyy-MM-dd")

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsListAdapter.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_news_list, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: NewsListAdapter.ViewHolder, position: Int) {
        val date: Date = inputFormat.parse(items[position].published)
        val outputDate = outputFormat.format(date)

        holder.textViewTitle.text = items[position].title
        holder.textViewPublished.text = outputDate

        // asBitmap decodes the source as a still bitmap, and a failed load falls back to
        // R.drawable.empty.
        GlideApp.with(context)
            .asBitmap()
            .load(items[position].image)
            .error(R.drawable.empty)
            .into(holder.imageViewNews)

        holder.cardViewNews.setOnClickListener {
            val intent = Intent(context, ActivityDetailNews::class.java)
            // The listener reads items[position] at tap time, using the position captured at this
            // bind.
            intent.putExtra("news", items[position])
            context.startActivity(intent)
        }
    }

    /**
     * The four views are looked up once per inflated row and reused across rebinds.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textViewTitle = view.findViewById<TextView>(R.id.textViewTitle)
        val textViewPublished = view.findViewById<TextView>(R.id.textViewPublished)
        val imageViewNews = view.findViewById<ImageView>(R.id.imageViewNews)
        val cardViewNews = view.findViewById<CardView>(R.id.cardViewNews)
    }
}
