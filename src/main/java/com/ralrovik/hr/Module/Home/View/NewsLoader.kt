/*
 * Picks which news list to show. NewsHelper fetches the list on the background thread and compares
 * its size with a stored total. It then passes either the fetched list or the database copy to the
 * fragment on the UI thread. Finally it stops the shimmer and reveals the news pager.
 */
package com.ralrovik.hr.Module.Home.View

import android.view.View
import android.widget.Toast
import com.ralrovik.hr.Module.Berita.Service.NewsHelper
import com.ralrovik.hr.R
import com.facebook.shimmer.ShimmerFrameLayout
import androidx.viewpager.widget.ViewPager
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

internal class NewsLoader(private val home: FragmentHome, private val view: View) : Function1<AnkoAsyncContext<FragmentHome>, kotlin.Unit> {
    override fun invoke(ctx: AnkoAsyncContext<FragmentHome>) {
        try {
            val listOfNews = NewsHelper().getAllNews(view.context)
            // The fresh list is used only when the stored total is smaller than its size. For
            // example, a total of 5 against 7 fetched items renders the fetched list, while 7
            // against 7 rereads the database.
            if (NewsHelper().getTotalNews(view.context) < listOfNews.size) {
                ctx.uiThread {
                    home.createNews(view, listOfNews)
                }
            }

            else {
                val listOfNewsFromDatabase = NewsHelper().getAllNewsFromDb(view.context)
                ctx.uiThread {
                    home.createNews(view, listOfNewsFromDatabase)
                }
            }
        }
        catch (e: Exception) {
            ctx.uiThread {
                // Any failure in fetching or counting shows the exception message as a short
                // toast.
                Toast.makeText(view.context, e.message, Toast.LENGTH_SHORT).show()
            }
        }

        finally {
            // These steps run after either branch or a failure, so the pager becomes visible even
            // if nothing was loaded into it.
            ctx.uiThread {
                view.findViewById<ShimmerFrameLayout>(R.id.shimmerLoadingProgressNews).stopShimmerAnimation()
                view.findViewById<ShimmerFrameLayout>(R.id.shimmerLoadingProgressNews).visibility = View.GONE
                view.findViewById<ViewPager>(R.id.viewPagerNews).visibility = View.VISIBLE
            }
        }
    }
}
