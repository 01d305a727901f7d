/*
 * Lists news articles in an auto-advancing ViewPager slider and a vertical RecyclerView. On create
 * and on each refresh, getAllNews loads articles through NewsHelper on a background thread, using
 * the network when a connection exists and the local database otherwise, then hands the list to
 * createNews and the list adapter on the UI thread. createNews builds at most three indicator dots
 * and starts a Timer whose SliderTimer steps the pager through the dotted pages. initializeLayout
 * must run before getAllNews because the UI-thread block and createNews dereference the view
 * fields it sets, and the timer is kept in sliderTimer so a refresh or onDestroy can cancel it.
 */
package com.ralrovik.hr.Module.Berita.View

import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.ralrovik.hr.Business.GlobalFunctions
import com.ralrovik.hr.Module.Berita.Adapter.NewsListAdapter
import com.ralrovik.hr.Module.Berita.Adapter.NewsMoreAdapter
import com.ralrovik.hr.Module.Berita.Model.NewsModel
import com.ralrovik.hr.Module.Berita.Service.NewsHelper
import com.ralrovik.hr.R
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.wang.avi.AVLoadingIndicatorView
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import java.util.Timer
import java.util.TimerTask

class ActivityNews : AppCompatActivity() {

    var dotscount = 0
    var dots: Array<ImageView?>? = null
    var adapter: NewsMoreAdapter? = null
    var recyclerNews: RecyclerView? = null
    var viewPagerNews: ViewPager? = null
    var sliderDots: LinearLayout? = null
    var collapseToolbar: CollapsingToolbarLayout? = null
    /**
     * Keeps the running slider timer so that only one is active at a time.
     */
    private var sliderTimer: Timer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news)
        val toolbar: Toolbar = findViewById(R.id.toolbarNews)
        setSupportActionBar(toolbar)
        requireNotNull(supportActionBar).setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = "Berita"

        initializeLayout()

        collapseToolbar!!.setExpandedTitleColor(resources.getColor(R.color.transparent))

        getAllNews()

        // Records that the news screen was viewed.
        GlobalFunctions().addLogActivity("View", "Lihat News", "News")
    }


    override fun onDestroy() {
        // Cancelling here stops SliderTimer from posting pager changes after the activity is gone.
        sliderTimer?.cancel()
        sliderTimer = null
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_refresh, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
            // Refresh reruns the whole load, which rebuilds the slider, dots and timer.
            R.id.action_refresh -> getAllNews()
        }
        return super.onOptionsItemSelected(item)
    }

    //Layout definition
    fun initializeLayout() {
        recyclerNews = findViewById(R.id.recyclerViewNews)
        viewPagerNews = findViewById(R.id.viewPagerNews)
        sliderDots = findViewById(R.id.sliderDots)
        collapseToolbar = findViewById(R.id.collapsing_toolbar)
    }

    /*Get Data from Database*/
    fun getAllNews() {
        doAsync {
            var listOfNews = ArrayList<NewsModel>()
            //variabel untuk dibawah
            var fail = false

            try {
                // The progress indicator is shown on the UI thread, since this block runs on a
                // background thread.
                uiThread { it.findViewById<AVLoadingIndicatorView>(R.id.progressBarNews).visibility = View.VISIBLE }

                if (GlobalFunctions().checkInternetConnection(this@ActivityNews)) {
                    listOfNews = NewsHelper().getAllNews(this@ActivityNews)
                } else {
                    // The flag marks that the list already came from the database, so the finally
                    // block does not read it a second time.
                    fail = true
                    listOfNews = NewsHelper().getAllNewsFromDb(this@ActivityNews)
                }

            } catch (e: Exception) {
                // Any exception is shown as a toast, and the finally block still builds the screen
                // from whatever list is available.
                uiThread {
                    Toast.makeText(this@ActivityNews, e.message.toString(), Toast.LENGTH_SHORT)
                        .show()
                }
            } finally {

                // Whenever the flag is false, meaning the online path ran or an exception hit
                // before the offline branch, the list is replaced with the database content, so
                // the database is what gets displayed.
                if (!fail) { listOfNews = NewsHelper().getAllNewsFromDb(this@ActivityNews) }

                // The slider, the list adapter and the layout manager are set here on the UI
                // thread, and the progress indicator is hidden even when the list is empty.
                uiThread { activityUiThread ->
                    createNews(listOfNews)
                    activityUiThread.findViewById<RecyclerView>(R.id.recyclerViewNews).adapter = NewsListAdapter(listOfNews, this@ActivityNews)
                    val layoutManager = LinearLayoutManager(this@ActivityNews, RecyclerView.VERTICAL, false)
                    recyclerNews!!.layoutManager = layoutManager
                    activityUiThread.findViewById<AVLoadingIndicatorView>(R.id.progressBarNews).visibility = View.GONE
                }
            }
        }
    }

    //fun untuk create berita, dipanggil pada saat selesai execute getAllNews
    fun createNews(listOfNews :ArrayList<NewsModel>){
        // With an empty list the pager, dots and timer are left as they were.
        if (listOfNews.size > 0){
            adapter = NewsMoreAdapter(this, listOfNews)
            viewPagerNews!!.adapter = adapter

            //untuk slider dot
            dotscount =
                if (listOfNews.size > 3) {
                    // At most three dots are shown: five articles give 3 dots, and two articles
                    // give 2.
                    3
                } else {
                    listOfNews.size
                }

            // Old dots are removed so a refresh does not add a second set.
            sliderDots!!.removeAllViews()

            // The array is sized to the whole list, but only the first dotscount slots get views;
            // the rest stay null, and the safe calls on them do nothing.
            dots = arrayOfNulls(listOfNews.size)
            for (i in 0 until dotscount) {
                dots!![i] = ImageView(this)
                dots!![i]?.setImageDrawable(
                    ContextCompat.getDrawable(
                        applicationContext,
                        R.drawable.non_active_dot
                    )
                )

                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
                )

                params.setMargins(8, 0, 8, 0)
                sliderDots!!.addView(dots!![i], params)
            }
            // The first dot starts active because the pager opens on page 0.
            dots!![0]?.setImageDrawable(
                ContextCompat.getDrawable(
                    applicationContext,
                    R.drawable.active_dot
                )
            )

            viewPagerNews!!.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                // Every dot is reset before the selected one is lit. For a page past the third,
                // dots[position] is null, so no dot is lit; with five articles, page 4 shows all
                // three dots inactive.
                override fun onPageSelected(position: Int) {
                    for (i in 0 until dotscount) {
                        dots!![i]?.setImageDrawable(
                            ContextCompat.getDrawable(
                                applicationContext,
                                R.drawable.non_active_dot
                            )
                        )
                    }
                    dots!![position]?.setImageDrawable(ContextCompat.getDrawable(
                            this@ActivityNews,
                            R.drawable.active_dot
                        )
                    )
                }
                override fun onPageScrollStateChanged(state: Int) {}
            })

            // Cancels the timer from an earlier createNews call before starting a new one.
            sliderTimer?.cancel()
            val timer = Timer()
            sliderTimer = timer
            // The first step comes after 4000 ms and then every 6000 ms at a fixed rate.
            timer.scheduleAtFixedRate(SliderTimer(), 4000, 6000)
        }
    }

    /**
     * Runs on the Timer's own thread, so the pager is changed only inside runOnUiThread.
     */
    inner class SliderTimer : TimerTask() {
         override fun run() {
            this@ActivityNews.runOnUiThread {
                // Cycles only through the dotted pages: with dotscount 3 it goes 0→1→2→0. A page
                // the user swipes to beyond those returns to 0 on the next tick.
                if (viewPagerNews!!.currentItem < dotscount - 1) {
                    viewPagerNews!!.currentItem = viewPagerNews!!.currentItem + 1
                } else {
                    viewPagerNews!!.currentItem = 0
                }
            }
        }
    }

}
