/*
 * Hosts three swipeable tabs of personal data in a ViewPager, with a toolbar whose Up arrow and
 * the hardware back key both go back. onCreate builds a SectionsPagerAdapter, attaches it to the
 * pager, can jump to the second page when the launching intent asks for it, and links the
 * TabLayout to the pager. The adapter's getItem, getPageTitle and getCount must agree on the same
 * three positions.
 */
package com.ralrovik.hr.Module.DataPersonal.View

import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout

class ActivityDataPersonal : AppCompatActivity() {

    /**
     * Assigned in onCreate before the pager is built; reading it earlier throws because it is
     * lateinit.
     */
    private lateinit var mSectionsPagerAdapter: SectionsPagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.ralrovik.hr.R.layout.activity_data_personal)

        val toolbar = findViewById<Toolbar>(com.ralrovik.hr.R.id.toolbar)
        setSupportActionBar(toolbar)

        // Create the adapter that will return a fragment for each of the three
        // primary sections of the activity.
        mSectionsPagerAdapter = SectionsPagerAdapter(supportFragmentManager)

        // Set up the ViewPager with the sections adapter.
        val mViewPager = findViewById<ViewPager>(com.ralrovik.hr.R.id.container)
        mViewPager.adapter = mSectionsPagerAdapter

        // The "tab" extra defaults to false, which leaves page 0 showing; true opens index 1, the
        // "Data Keluarga" page.
        if (intent.getBooleanExtra("tab", false)) {
            findViewById<ViewPager>(com.ralrovik.hr.R.id.container).currentItem = 1
        }

        // The !! relies on setSupportActionBar above having installed the toolbar as the action
        // bar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        supportActionBar!!.title = "Data Personal"


        val tabLayout = findViewById<TabLayout>(com.ralrovik.hr.R.id.tabs)
        // The tab labels come from SectionsPagerAdapter.getPageTitle, so tab order follows the
        // adapter's positions.
        tabLayout.setupWithViewPager(findViewById<ViewPager>(com.ralrovik.hr.R.id.container))
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here.
        if (item.itemId == android.R.id.home){
            // Up is handled like back, and the item is still passed to the superclass, whose
            // result is returned.
            onBackPressed()
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back runs onBackPressed here, and the event is then also handed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed()
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * A [FragmentPagerAdapter] that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    inner class SectionsPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, 1) {

        /**
         * Each call builds a new fragment. Positions 0 to 2 map to the three tabs, and any other
         * position falls back to the personal-data fragment.
         */
        override fun getItem(position: Int): Fragment {
            when(position){
                0 -> return FragmentWebViewDataPersonal()
                1 -> return FragmetWebViewDataKeluarga()
                2 -> return FragmentWebViewDataKekaryawanan()
                else -> return FragmentWebViewDataPersonal()
            }
        }

        /**
         * The positions match getItem. Any position outside 0 to 2 gets an empty title.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            when(position){
                0 -> return "Data Pribadi"
                1 -> return "Data Keluarga"
                2 -> return "Kekaryawanan"
                else -> return ""
            }
        }

        /**
         * Must equal the number of positions that getItem and getPageTitle handle.
         */
        override fun getCount(): Int {
            // Show 3 total pages.
            return 3
        }
    }
}
