// Stand-in for DecoView (com.hookedonplay.decoviewlib), not served by any registry: a View that
// draws each visible series as a ring arc (from the top, clockwise) filled to its current value,
// and plays events: after the event's delay it shows/hides series or animates one to a new value.
package com.hookedonplay.decoviewlib

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import com.hookedonplay.decoviewlib.charts.SeriesItem
import com.hookedonplay.decoviewlib.events.DecoEvent

class DecoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private class Series(val item: SeriesItem) {
        var value = item.initialValue
        var visible = item.initialVisibility
        var animator: ValueAnimator? = null
    }

    private val series = ArrayList<Series>()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }
    private val oval = RectF()

    /** Adds a series; returns its index, for events. */
    fun addSeries(item: SeriesItem): Int {
        series.add(Series(item))
        invalidate()
        return series.size - 1
    }

    /** Plays [event] once its delay has passed. */
    fun addEvent(event: DecoEvent) {
        Handler(Looper.getMainLooper()).postDelayed({ play(event) }, event.delay)
    }

    /** The current value of series [index]. */
    fun getValue(index: Int): Float = series[index].value

    private fun play(event: DecoEvent) {
        val targets = if (event.index < 0) series else listOfNotNull(series.getOrNull(event.index))
        for (s in targets) {
            when (event.eventType) {
                DecoEvent.EventType.EVENT_SHOW -> s.visible = event.display
                DecoEvent.EventType.EVENT_HIDE -> s.visible = false
                DecoEvent.EventType.EVENT_MOVE -> {
                    s.animator?.cancel()
                    val end = event.endPosition.coerceIn(s.item.minValue, s.item.maxValue)
                    val start = if (s.value.isNaN()) s.item.minValue else s.value
                    s.animator = ValueAnimator.ofFloat(start, end).apply {
                        duration = event.duration
                        addUpdateListener {
                            s.value = it.animatedValue as Float
                            invalidate()
                        }
                        start()
                    }
                }
            }
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val widest = series.maxOfOrNull { it.item.lineWidth } ?: return
        val size = Math.min(width - paddingLeft - paddingRight, height - paddingTop - paddingBottom).toFloat()
        if (size <= widest) return
        val left = paddingLeft + (width - paddingLeft - paddingRight - size) / 2 + widest / 2
        val top = paddingTop + (height - paddingTop - paddingBottom - size) / 2 + widest / 2
        oval.set(left, top, left + size - widest, top + size - widest)
        for (s in series) {
            if (!s.visible) continue
            val range = s.item.maxValue - s.item.minValue
            val fraction = ((s.value - s.item.minValue) / range).coerceIn(0f, 1f)
            if (fraction.isNaN() || fraction <= 0f) continue
            paint.color = s.item.color
            paint.strokeWidth = s.item.lineWidth
            canvas.drawArc(oval, -90f, 360f * fraction, false, paint)
        }
    }
}
