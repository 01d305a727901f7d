/*
 * Each run moves the home news ViewPager forward one page and wraps back to the first page after
 * the last, using the fragment's dotscount as the page count.
 */
package com.ralrovik.hr.Module.Home.View

import androidx.viewpager.widget.ViewPager
import com.ralrovik.hr.R

internal class SliderRunnable (private val timer: FragmentHome.SliderTimer) : Runnable {
    override fun run() {
        // The fragment's view can be gone while the timer still fires, so a null view skips the
        // step.
        if (timer.home.view != null) {
            // With dotscount 3, runs move the page 0→1→2→0.
            if (timer.home.view!!.findViewById<ViewPager>(R.id.viewPagerNews).currentItem < timer.home.dotscount - 1) {
                timer.home.view!!.findViewById<ViewPager>(R.id.viewPagerNews).currentItem =
                    timer.home.view!!.findViewById<ViewPager>(R.id.viewPagerNews).currentItem + 1
            } else {
                timer.home.view!!.findViewById<ViewPager>(R.id.viewPagerNews).currentItem = 0
            }
        }
    }
}
