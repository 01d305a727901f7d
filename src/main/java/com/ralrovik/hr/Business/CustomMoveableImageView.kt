/*
 * Drags the view using raw screen coordinates. ACTION_DOWN records the press point and the offset
 * from the finger to the view's position. Each ACTION_MOVE places the view at finger plus that
 * offset, kept inside the parent. ACTION_UP treats the touch as a click or a drag depending on how
 * far the finger ended from the press point. The fields carry state from one touch event to the
 * next, so they are only valid after a DOWN.
 */
package com.ralrovik.hr.Business

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image button the user can drag around inside its parent (the chatbot button). A touch that
 * hardly moves counts as a click.
 */
class CustomMoveableImageView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * Movement on each axis must stay under this many pixels for a click; for example, a 9 by 3
     * move clicks and a 12 by 0 move drags.
     */
    private val clickDragTolerance = 10f
    private var downRawX = 0f
    private var downRawY = 0f
    private var dX = 0f
    private var dY = 0f

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Without a View parent there are no bounds to clamp to, so the default touch handling is
        // used.
        val parentView = parent as? View ?: return super.onTouchEvent(event)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downRawX = event.rawX
                downRawY = event.rawY
                // These are offsets from the finger to the view's left and top; for example, a
                // view at x 50 pressed at raw x 300 gives dX -250, so moving to raw x 320 places
                // it at 70.
                dX = x - downRawX
                dY = y - downRawY
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                // Keep the whole view inside the parent.
                val newX = (event.rawX + dX).coerceIn(0f, (parentView.width - width).toFloat().coerceAtLeast(0f))
                val newY = (event.rawY + dY).coerceIn(0f, (parentView.height - height).toFloat().coerceAtLeast(0f))
                // A zero duration makes the view follow the finger without lag.
                animate().x(newX).y(newY).setDuration(0).start()
                return true
            }
            MotionEvent.ACTION_UP -> {
                val upDX = event.rawX - downRawX
                val upDY = event.rawY - downRawY
                if (Math.abs(upDX) < clickDragTolerance && Math.abs(upDY) < clickDragTolerance) {
                    // Going through performClick lets click listeners and accessibility services
                    // see the tap.
                    return performClick()
                }
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    override fun performClick(): Boolean {
        return super.performClick()
    }
}
