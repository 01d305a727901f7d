// Stand-in for CarouselLayoutManager's zoom effect (com.azoft.carousellayoutmanager), not served
// by any registry: scales each child down and fades it with its distance from the centre.
package com.azoft.carousellayoutmanager

import android.view.View

open class CarouselZoomPostLayoutListener : CarouselLayoutManager.PostLayoutListener {
    override fun transformChild(child: View, itemPositionToCenterDiff: Float, orientation: Int) {
        val distance = Math.min(Math.abs(itemPositionToCenterDiff), 2f)
        val scale = 1f - 0.2f * distance
        child.scaleX = scale
        child.scaleY = scale
        child.alpha = 1f - 0.25f * distance
    }
}
