/*
 * Scale and offset live in this view and are applied to every child as view properties, so layout
 * is untouched and only drawing and touch mapping change. ScaleGestureDetector drives the zoom
 * through onScale. onTouchEvent tracks single-finger drags relative to where the last drag ended,
 * held in prevDx and prevDy. onInterceptTouchEvent decides when a gesture is taken from the
 * children, and applyScaleAndTranslation clamps the offset on every change.
 */
package com.ralrovik.hr.Module.PKB.utils

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.FrameLayout

/**
 * A container whose content can be pinched to zoom (1x to 4x) and, once zoomed, dragged around
 * within its bounds. Single-finger touches at 1x go to the content as usual.
 */
class ZoomLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ScaleGestureDetector.OnScaleGestureListener {

    private val MIN_ZOOM = 1f
    private val MAX_ZOOM = 4f

    /**
     * The current zoom factor, which onScale keeps between MIN_ZOOM and MAX_ZOOM.
     */
    private var scale = 1f
    private var dx = 0f
    private var dy = 0f
    private var startX = 0f
    private var startY = 0f
    /**
     * The offset at the end of the last drag. A new drag adds its finger movement to it.
     */
    private var prevDx = 0f
    private var prevDy = 0f
    private var dragging = false

    private val scaleDetector = ScaleGestureDetector(context, this)

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Take over for a pinch, or for a drag while zoomed in.
        return ev.pointerCount > 1 || (scale > MIN_ZOOM && ev.actionMasked == MotionEvent.ACTION_MOVE)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Every event reaches the detector first, so a pinch is tracked even while the when below
        // handles drags.
        scaleDetector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // For example, prevDx 50 with the finger down at x 200 gives startX 150. Moving to
                // x 230 then yields dx 80, continuing from the earlier offset.
                startX = event.x - prevDx
                startY = event.y - prevDy
                dragging = scale > MIN_ZOOM
            }
            MotionEvent.ACTION_MOVE -> if (dragging && event.pointerCount == 1 && !scaleDetector.isInProgress) {
                dx = event.x - startX
                dy = event.y - startY
                applyScaleAndTranslation()
            }
            // A second finger starts a pinch, so dragging stops.
            MotionEvent.ACTION_POINTER_DOWN -> dragging = false
            MotionEvent.ACTION_POINTER_UP -> {
                // Continue dragging from where the remaining finger is.
                dragging = scale > MIN_ZOOM
                // With two fingers down, the finger that stays is index 1 when index 0 lifts, and
                // index 0 otherwise.
                val remaining = if (event.actionIndex == 0) 1 else 0
                // Basing start on the current dx keeps the content from jumping when the drag
                // resumes under the other finger.
                startX = event.getX(remaining) - dx
                startY = event.getY(remaining) - dy
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                // Saved so the next ACTION_DOWN continues from this offset.
                prevDx = dx
                prevDy = dy
            }
        }
        return true
    }

    override fun onScale(detector: ScaleGestureDetector): Boolean {
        // For example, scale 3.5 times a factor of 1.3 gives 4.55, which is clamped to 4.
        scale = (scale * detector.scaleFactor).coerceIn(MIN_ZOOM, MAX_ZOOM)
        applyScaleAndTranslation()
        return true
    }

    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
        return true
    }

    override fun onScaleEnd(detector: ScaleGestureDetector) {
        // Back at 1x the offset is cleared, so the content returns to its centred place.
        if (scale <= MIN_ZOOM) {
            dx = 0f
            dy = 0f
            prevDx = 0f
            prevDy = 0f
            applyScaleAndTranslation()
        }
    }

    /** Applies scale and offset to the content, keeping the content over the whole container. */
    private fun applyScaleAndTranslation() {
        // With the default centre pivot, the scaled child overhangs each side by half its extra
        // size. For example, width 400 at scale 2 allows dx from -200 to 200, and at scale 1 the
        // limit is 0.
        val maxDx = (width * (scale - 1)) / 2
        val maxDy = (height * (scale - 1)) / 2
        dx = dx.coerceIn(-maxDx, maxDx)
        dy = dy.coerceIn(-maxDy, maxDy)
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            child.scaleX = scale
            child.scaleY = scale
            child.translationX = dx
            child.translationY = dy
        }
    }
}
