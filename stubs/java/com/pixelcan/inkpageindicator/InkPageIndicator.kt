// Stand-in for InkPageIndicator (com.pixelcan.inkpageindicator), not served by any registry: a
// View that draws one dot per page of its ViewPager, the current page's dot highlighted, and
// follows page changes and changes of the adapter's page count.
package com.pixelcan.inkpageindicator

import android.content.Context
import android.database.DataSetObserver
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

class InkPageIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val density = resources.displayMetrics.density
    private val dotDiameter = 8 * density
    private val gap = 12 * density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val unselectedColour = Color.parseColor("#80FFFFFF")
    private val selectedColour = Color.WHITE

    private var viewPager: ViewPager? = null
    private var adapter: PagerAdapter? = null
    private var pageCount = 0
    private var currentPage = 0

    private val pageListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            currentPage = position
            invalidate()
        }
    }

    private val adapterObserver = object : DataSetObserver() {
        override fun onChanged() = refresh()
    }

    private val adapterChangeListener = ViewPager.OnAdapterChangeListener { _, _, newAdapter -> watch(newAdapter) }

    fun setViewPager(viewPager: ViewPager) {
        this.viewPager?.let {
            it.removeOnPageChangeListener(pageListener)
            it.removeOnAdapterChangeListener(adapterChangeListener)
        }
        this.viewPager = viewPager
        viewPager.addOnPageChangeListener(pageListener)
        viewPager.addOnAdapterChangeListener(adapterChangeListener)
        watch(viewPager.adapter)
    }

    private fun watch(newAdapter: PagerAdapter?) {
        adapter?.unregisterDataSetObserver(adapterObserver)
        adapter = newAdapter
        newAdapter?.registerDataSetObserver(adapterObserver)
        refresh()
    }

    private fun refresh() {
        pageCount = adapter?.count ?: 0
        currentPage = viewPager?.currentItem ?: 0
        requestLayout()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val dots = if (pageCount > 0) pageCount * dotDiameter + (pageCount - 1) * gap else 0f
        val wantedWidth = (paddingLeft + paddingRight + dots).toInt()
        val wantedHeight = (paddingTop + paddingBottom + dotDiameter).toInt()
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (pageCount <= 0) return
        val total = pageCount * dotDiameter + (pageCount - 1) * gap
        val startX = paddingLeft + (width - paddingLeft - paddingRight - total) / 2 + dotDiameter / 2
        val cy = paddingTop + (height - paddingTop - paddingBottom) / 2f
        for (i in 0 until pageCount) {
            paint.color = if (i == currentPage) selectedColour else unselectedColour
            canvas.drawCircle(startX + i * (dotDiameter + gap), cy, dotDiameter / 2, paint)
        }
    }
}
