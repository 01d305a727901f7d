/*
 * Hides the info penting shimmer loader and shows its placeholder layout in its place, using the
 * root view given at construction.
 */
package com.ralrovik.hr.Module.Home.View

import android.view.View
import android.widget.RelativeLayout
import com.ralrovik.hr.R
import com.facebook.shimmer.ShimmerFrameLayout

internal class InfoPentingUpdater(private val view: View) : Function1<FragmentHome, kotlin.Unit> {
    override fun invoke(home: FragmentHome) {
        view.findViewById<RelativeLayout>(R.id.relativeLayoutPlaceholderInfoPenting).visibility =
            View.VISIBLE
        // GONE rather than INVISIBLE, so the shimmer gives its space back to the placeholder.
        view.findViewById<ShimmerFrameLayout>(R.id.shimmerLoadingProgressInfoPenting).visibility =
            View.GONE
    }
}
