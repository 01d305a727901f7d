/*
 * Shows the transport screen as three swipeable tabs. onCreate sets the toolbar as the action bar
 * and attaches a SectionsPagerAdapter to the ViewPager. It then links the TabLayout to that same
 * pager, so the tab labels come from getPageTitle; the adapter must be set before
 * setupWithViewPager for this. Each time the screen opens, a view entry is logged through
 * GlobalFunctions.addLogActivity.
 */
package com.ralrovik.hr.Module.Transportasi.View

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.ralrovik.hr.Business.GlobalFunctions
import com.ralrovik.hr.R
import com.google.android.material.tabs.TabLayout

class ActivityTabTransportasi : AppCompatActivity() {

    private var mSectionsPagerAdapter: SectionsPagerAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tab_transportasi)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        // Create the adapter that will return a fragment for each of the three
        // primary sections of the activity.
        mSectionsPagerAdapter = SectionsPagerAdapter(supportFragmentManager)

        // Set up the ViewPager with the sections adapter.
        findViewById<ViewPager>(R.id.container).adapter = mSectionsPagerAdapter
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = "Transportasi"

        findViewById<TabLayout>(R.id.tabs).setupWithViewPager(findViewById<ViewPager>(R.id.container))

        // The description formats to "Lihat Transportasi" and the last argument to "Transportasi".
        GlobalFunctions().addLogActivity(
            "View",
            String.format("Lihat %s", "Transportasi"),
            String.format("%s", "Transportasi"))
    }

    /**
     * Maps page index to fragment and title: 0 is Monitoring, 1 is Booking and 2 is Menu. Because
     * getCount fixes the pager at three pages, the else branches only cover indexes outside 0 to
     * 2.
     */
    inner class SectionsPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        /**
         * FragmentPagerAdapter calls this only when the fragment manager does not already hold the
         * page's fragment, so a new instance is built the first time each page is needed.
         */
        override fun getItem(position: Int): Fragment {
            when(position) {
                0 -> {
                    return FragmentTransportasiMonitoring()
                }
                1 -> {
                    return FragmentTransportasiBooking()
                }
                2 -> {
                    return FragmentTransportasiMenu()
                }
                else -> return FragmentTransportasiMonitoring()
            }
        }

        override fun getPageTitle(position: Int): CharSequence? {
            when(position) {
                0 -> {
                    return "Monitoring"
                }
                1 -> {
                    return "Booking"
                }
                2 -> {
                    return "Menu"
                }
                else -> return ""
            }
        }

        override fun getCount(): Int {
            // Show 3 total pages.
            return 3
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The up arrow behaves like the back button and closes this activity, and the call
                // still falls through to the superclass.
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

}
