/*
 * Supplies a ViewPager with news pages from item_news_more. Each page shows a bitmap loaded
 * through GlideApp, the title, the raw published text and the author, and a tap opens
 * ActivityDetailNews with the NewsModel as the "news" extra. Pages are bound without checking the
 * list size, so only getCount keeps instantiateItem within range. destroyItem removes the same
 * view that instantiateItem returns, and isViewFromObject matches a page by that identity.
 */
package com.ralrovik.hr.Module.Berita.Adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.ralrovik.hr.Module.Berita.Model.NewsModel
import com.ralrovik.hr.Module.Berita.View.ActivityDetailNews
import com.ralrovik.hr.Module.Innovation.Utils.GlideApp
import com.ralrovik.hr.R

/**
 * getCount reports at most three pages, one per item, so every page indexes an item of listOfNews.
 */
class NewsMoreAdapter(private var context: Context?, private var listOfNews: ArrayList<NewsModel>?) : PagerAdapter() {

    private var layoutInflater: LayoutInflater? = null

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The inflater is fetched again for every page, and the field only keeps the most recent
        // one.
        this.layoutInflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Because the parent is null, the root layout params of item_news_more are not applied as
        // they would be with a parent.
        val view = layoutInflater!!.inflate(R.layout.item_news_more, null)

        val relativeLayoutNews = view.findViewById<RelativeLayout>(R.id.relativeLayoutNews)

        val imageViewNews = view.findViewById<ImageView>(R.id.imageViewNews)
        val textViewTitle = view.findViewById<TextView>(R.id.textViewTitle)
        val textViewPublished = view.findViewById<TextView>(R.id.textViewPublished)
        val textViewAuthor = view.findViewById<TextView>(R.id.textViewAuthor)

        // A failed load, or a missing image, shows R.drawable.empty in place of the picture.
        GlideApp.with(context!!)
            .asBitmap()
            .load(listOfNews!![position].image)
            .error(R.drawable.empty)
            .into(imageViewNews)

        textViewTitle.text = listOfNews!![position].title
        // The published value is shown as received and is not reformatted into a date the way
        // NewsListAdapter does.
        textViewPublished.text = listOfNews!![position].published
        textViewAuthor.text = listOfNews!![position].author

        // Capturing the item now ties the tap to this page's news.
        val news = listOfNews!![position]
        relativeLayoutNews.setOnClickListener {
            val intent = Intent(context, ActivityDetailNews::class.java)
            intent.putExtra("news", news)
            context!!.startActivity(intent)
        }

        val viewPager = container as ViewPager
        // The view must be attached before it is returned, because destroyItem removes that exact
        // object later.
        viewPager.addView(view, 0)

        return view
    }


    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        val viewPager = container as ViewPager
        viewPager.removeView(obj as View)
    }

    override fun getCount(): Int {
        // For example, 7 items give 3 pages and 1 item gives 1 page. A null list throws here.
        return minOf(3, listOfNews!!.size)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean { return view === obj }

}
