/*
 * Turns touch events on a view into swipe, pan and pinch-zoom callbacks for subclasses to
 * override. onTouch runs a small NONE/DRAG/ZOOM state machine to track the drag offset, and it
 * feeds every event to a ScaleGestureDetector whose listener updates the shared scale. Events
 * reach the GestureDetector, which turns flings into swipes, only while the view is nearly
 * unzoomed. After every event, onScaleDetected receives the current scale, offset and flag.
 */
package com.ralrovik.hr.Module.PKB.utils

import android.content.Context
import android.util.Log
import android.view.GestureDetector
import android.view.GestureDetector.SimpleOnGestureListener
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sign

open class OnSwipeListener(c: Context) : View.OnTouchListener {

    /**
     * onScale clamps the scale to the range between these two values.
     */
    private val MIN_ZOOM = 1f
    private val MAX_ZOOM = 4f

    private var startX = 0f
    private var startY = 0f
    private var dx = 0f
    private var dy = 0f
    private var prevDx = 0f
    private var prevDy = 0f
    private var scale = 1.0f
    private var lastScaleFactor = 0f

    private enum class Mode {
        NONE,
        DRAG,
        ZOOM
    }

    private val gestureDetector: GestureDetector

    private val scaleDetector: ScaleGestureDetector

    private var isMax = false

    private var mode = Mode.NONE

    open fun onSwipeRight() {}
    open fun onSwipeLeft() {}
    open fun onSwipeUp() {}
    open fun onSwipeDown() {}

    open fun onScaleDetected(
        scale: Float,
        dx: Float, dy: Float, isMax: Boolean
    ) {
    }

    open fun onScaleDown() {}

    private fun onClick() {}

    private fun onDoubleClick() {}

    private fun onLongClick() {}

    init {

        gestureDetector = GestureDetector(c, GestureListener())
        scaleDetector = ScaleGestureDetector(c, ScaleListener())
    }

    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        when (motionEvent.action and (MotionEvent.ACTION_MASK)) {
            // A drag starts only when zoomed in. Subtracting the previous offset lets a new drag
            // continue where the last one ended: with prevDx 40, a touch at x=100 gives startX=60,
            // and moving to 130 gives dx=70.
            MotionEvent.ACTION_DOWN -> if (scale > MIN_ZOOM) {
                mode = Mode.DRAG
                startX = motionEvent.x - prevDx;
                startY = motionEvent.y - prevDy;
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                mode = Mode.ZOOM
            }
            MotionEvent.ACTION_POINTER_UP -> {
                mode = Mode.DRAG
            }
            MotionEvent.ACTION_MOVE ->
                if (mode === Mode.DRAG) {
                    dx = motionEvent.x - startX
                    dy = motionEvent.y - startY
                }
            MotionEvent.ACTION_UP -> {
                mode = Mode.NONE
                // Storing the offset on lift is what lets the next ACTION_DOWN resume from it.
                prevDx = dx
                prevDy = dy
            }
        }
        scaleDetector.onTouchEvent(motionEvent)
        // Swipes are detected only when no pinch is active and the scale is between 1.0 and 1.3,
        // so panning a zoomed view does not fire swipe callbacks.
        if (!scaleDetector.isInProgress && scale >= MIN_ZOOM && scale <= MIN_ZOOM + 0.3f) {
            gestureDetector.onTouchEvent(motionEvent)
        }
        // Scale is clamped to at least MIN_ZOOM, so isMax is true whenever mode is DRAG or ZOOM.
        if ((mode == Mode.DRAG && scale >= MIN_ZOOM) || mode == Mode.ZOOM) {
            isMax = true
        } else {
            isMax = false
        }
        // This is reported on every event, even when nothing changed, with the latest dx and dy.
        this@OnSwipeListener.onScaleDetected(scale, dx, dy, isMax)
        return true
    }

    private inner class ScaleListener : ScaleGestureDetector.OnScaleGestureListener {

        override fun onScale(detector: ScaleGestureDetector?): Boolean {
            val scaleFactor = detector?.scaleFactor ?: 0f

            // A change of sign between two factors resets the last factor instead of scaling
            if (lastScaleFactor == 0f || (sign(scaleFactor) == sign(lastScaleFactor))) {
                // Multiplying then clamping keeps the scale in range: a scale of 3.5 with a factor
                // of 1.2 gives 4.2, which is stored as 4.
                scale *= scaleFactor
                scale = max(MIN_ZOOM, min(scale, MAX_ZOOM))
                lastScaleFactor = scaleFactor
            } else {
                lastScaleFactor = 0f
            }
            return true
        }

        override fun onScaleBegin(detector: ScaleGestureDetector?): Boolean {
            Log.i("testScale", "onScaleBegin")
            return true
        }

        override fun onScaleEnd(detector: ScaleGestureDetector?) {
            Log.i("testScale", "onScaleEnd")
        }
    }

    private inner class GestureListener : SimpleOnGestureListener() {

        private val SWIPE_THRESHOLD = 100

        /**
         * GestureDetector delivers later tap and fling callbacks for a gesture only if onDown
         * returns true.
         */
        override fun onDown(e: MotionEvent): Boolean {
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            this@OnSwipeListener.onDoubleClick()
            return super.onDoubleTap(e)
        }

        override fun onLongPress(e: MotionEvent) {
            this@OnSwipeListener.onLongClick()
            super.onLongPress(e)
        }

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            this@OnSwipeListener.onClick()
            return super.onSingleTapUp(e)
        }

        /**
         * The larger axis decides the direction, and both its distance and its velocity must
         * exceed 100. For example, diffX -150, diffY 40 and velocityX -800 give onSwipeLeft.
         * Screen y grows downward, so a negative diffY means up.
         */
        override fun onFling(
            e1: MotionEvent, e2: MotionEvent, velocityX: Float,
            velocityY: Float
        ): Boolean {
            try {
                val diffY = e2.y - e1.y
                val diffX = e2.x - e1.x
                if (abs(diffX) > abs(diffY)) {
                    if (abs(diffX) > SWIPE_THRESHOLD && abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffX > 0) {
                            this@OnSwipeListener.onSwipeRight()
                        } else {
                            this@OnSwipeListener.onSwipeLeft()
                        }
                    }
                } else if (abs(diffY) > SWIPE_THRESHOLD && abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                    if (diffY < 0) {
                        this@OnSwipeListener.onSwipeUp()
                    } else {
                        this@OnSwipeListener.onSwipeDown()
                    }
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }

            // Returning false leaves the fling unconsumed even when a swipe callback ran.
            return false
        }

        private val SWIPE_VELOCITY_THRESHOLD = 100
    }
}
