/*
 * Feeds a ViewPager with news cards inflated from item_news, each showing a Glide-loaded image and
 * a title, with a tap that opens ActivityDetailNews and passes the NewsModel as the "news" extra.
 * instantiateItem builds a page and adds it to the pager, and destroyItem removes it.
 * isViewFromObject pairs the two by using the page view itself as the page key. Both constructor
 * arguments must be non-null by the time the pager asks for pages.
 */
package com.ralrovik.hr.Module.Berita.Adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.ralrovik.hr.Module.Berita.Model.NewsModel
import com.ralrovik.hr.Module.Berita.View.ActivityDetailNews
import com.ralrovik.hr.R
import com.bumptech.glide.Glide

/**
 * getCount reports at most three pages, one per item.
 */
class NewsHomeAdapter(private var context: Context?, private var listOfNews: ArrayList<NewsModel>?) : PagerAdapter() {

    private var layoutInflater: LayoutInflater? = null

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The inflater is fetched again for every page, and the field only holds the latest one.
        this.layoutInflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Because the parent is null, the root layout params of item_news are not applied here the
        // way they would be with a parent.
        val view = layoutInflater!!.inflate(R.layout.item_news, null)

        val cardView = view.findViewById<CardView>(R.id.cardViewNews)
        val imageViewNews = view.findViewById<ImageView>(R.id.imageViewNews)
        val textViewTitle = view.findViewById<TextView>(R.id.textViewTitle)

        // When the list is empty the page is still added, but without an image, a title or a click
        // handler.
        if (listOfNews!!.size > 0) {
            Glide.with(context!!)
                .load(listOfNews!![position].image)
                .error(R.drawable.empty)
                .into(imageViewNews)

            textViewTitle.text = listOfNews!![position].title

            // The item is captured when the page is built, so the click opens this page's news
            // however the list is read later.
            val news = listOfNews!![position]
            cardView.setOnClickListener {
                val intent = Intent(context, ActivityDetailNews::class.java)
                intent.putExtra("news", news)
                context!!.startActivity(intent)
            }
        }

        val viewPager = container as ViewPager
        // The view must be attached before it is returned, because destroyItem later removes that
        // same object from the pager.
        viewPager.addView(view, 0)

        return view
    }


    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        val viewPager = container as ViewPager
        viewPager.removeView(obj as View)
    }

    override fun getCount(): Int {
        // For example, 5 items give 3 pages, 2 items give 2 pages and an empty list gives none. A
        // null list throws here.
        return minOf(3, listOfNews!!.size)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean { return view === obj }
}
