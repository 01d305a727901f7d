package com.ralrovik.hr.Module.Calendar.View

import android.graphics.Bitmap
import com.ralrovik.hr.Module.Calendar.Utils.CurlView

/**
 * The rendered pages of the calendar PDF, one bitmap per page, for the CurlView.
 */
class PageProvider(private val images: ArrayList<Bitmap>) : CurlView.PageProvider {

    override fun getPageCount(): Int {
        return images.size
    }

    override fun getPage(index: Int): Bitmap? {
        return images.getOrNull(index)
    }
}
