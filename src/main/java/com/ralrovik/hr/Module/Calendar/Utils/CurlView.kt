package com.ralrovik.hr.Module.Calendar.Utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * Shows the pages of a PageProvider one at a time, fitted to the view, and turns them like paper:
 * dragging from the right half to the left curls the page over to the next one, dragging from the
 * left half to the right brings the previous one back. The page can be zoomed and moved with
 * setScale, setDx and setDy followed by applyScaleAndTranslation; while zoomed, a drag moves the
 * page instead of turning it.
 */
class CurlView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /** Told after the user has turned to another page, with the curl that did it. */
    interface IndexChangedObserver {
        fun onIndexChanged(curlState: Int)
    }

    /** Gives the pages to show. */
    interface PageProvider {
        fun getPageCount(): Int
        fun getPage(index: Int): Bitmap?
    }

    companion object {
        const val CURL_NONE = 0
        const val CURL_LEFT = 1
        const val CURL_RIGHT = 2
    }

    private var pageProvider: PageProvider? = null
    private var indexChangedObserver: IndexChangedObserver? = null
    private var mCurrentIndex = 0

    private var scale = 1f
    private var dx = 0f
    private var dy = 0f
    private var appliedScale = 1f
    private var appliedDx = 0f
    private var appliedDy = 0f

    private var curlState = CURL_NONE
    private var downX = 0f
    private var downY = 0f
    private var touchX = 0f
    private var startDx = 0f
    private var startDy = 0f

    private val bitmapPaint = Paint(Paint.FILTER_BITMAP_FLAG or Paint.ANTI_ALIAS_FLAG)
    private val backPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val pageRect = RectF()

    val currentIndex: Int
        get() = mCurrentIndex

    fun setPageProvider(provider: PageProvider) {
        pageProvider = provider
        mCurrentIndex = mCurrentIndex.coerceIn(0, Math.max(0, provider.getPageCount() - 1))
        invalidate()
    }

    fun setIndexChangedObserver(observer: IndexChangedObserver?) {
        indexChangedObserver = observer
    }

    /** Shows the page at index at once, without a curl. */
    fun setCurrentIndex(index: Int) {
        val count = pageProvider?.getPageCount() ?: 0
        mCurrentIndex = if (count == 0) 0 else index.coerceIn(0, count - 1)
        curlState = CURL_NONE
        invalidate()
    }

    fun setScale(scale: Float) {
        this.scale = scale
    }

    fun setDx(dx: Float) {
        this.dx = dx
    }

    fun setDy(dy: Float) {
        this.dy = dy
    }

    /** Shows the page with the scale and offsets set since the last call. */
    fun applyScaleAndTranslation() {
        appliedScale = scale
        appliedDx = dx
        appliedDy = dy
        invalidate()
    }

    /** Where the page sits: fitted into the view, keeping its proportions, centred. */
    private fun fitPage(bitmap: Bitmap) {
        val viewW = width.toFloat()
        val viewH = height.toFloat()
        val ratio = Math.min(viewW / bitmap.width, viewH / bitmap.height)
        val w = bitmap.width * ratio
        val h = bitmap.height * ratio
        pageRect.set((viewW - w) / 2, (viewH - h) / 2, (viewW + w) / 2, (viewH + h) / 2)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val provider = pageProvider ?: return
        if (provider.getPageCount() == 0) return
        val current = provider.getPage(mCurrentIndex) ?: return
        fitPage(current)

        canvas.save()
        canvas.translate(appliedDx, appliedDy)
        canvas.scale(appliedScale, appliedScale, width / 2f, height / 2f)

        when (curlState) {
            CURL_RIGHT -> {
                // The next page lies underneath; the current one is folded back at the middle
                // between the finger and its right edge.
                val fold = (touchX.coerceIn(pageRect.left, pageRect.right) + pageRect.right) / 2
                provider.getPage(mCurrentIndex + 1)?.let { canvas.drawBitmap(it, null, pageRect, bitmapPaint) }
                canvas.save()
                canvas.clipRect(pageRect.left, pageRect.top, fold, pageRect.bottom)
                canvas.drawBitmap(current, null, pageRect, bitmapPaint)
                canvas.restore()
                drawBack(canvas, 2 * fold - pageRect.right, fold)
            }
            CURL_LEFT -> {
                // The previous page comes back over the current one from the left edge.
                val fold = (pageRect.left + touchX.coerceIn(pageRect.left, pageRect.right)) / 2
                canvas.drawBitmap(current, null, pageRect, bitmapPaint)
                provider.getPage(mCurrentIndex - 1)?.let {
                    canvas.save()
                    canvas.clipRect(pageRect.left, pageRect.top, fold, pageRect.bottom)
                    canvas.drawBitmap(it, null, pageRect, bitmapPaint)
                    canvas.restore()
                }
                drawBack(canvas, fold, 2 * fold - pageRect.left)
            }
            else -> canvas.drawBitmap(current, null, pageRect, bitmapPaint)
        }
        canvas.restore()
    }

    /** The back of the turning sheet, between from and to, shaded towards the fold. */
    private fun drawBack(canvas: Canvas, from: Float, to: Float) {
        val left = Math.min(from, to)
        val right = Math.max(from, to)
        if (right - left < 1f) return
        backPaint.shader = LinearGradient(left, 0f, right, 0f,
            Color.rgb(235, 235, 235), Color.rgb(180, 180, 180), Shader.TileMode.CLAMP)
        canvas.drawRect(left, pageRect.top, right, pageRect.bottom, backPaint)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val count = pageProvider?.getPageCount() ?: 0
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                touchX = event.x
                startDx = appliedDx
                startDy = appliedDy
                curlState = CURL_NONE
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                if (appliedScale > 1f) {
                    // Zoomed in: move the page.
                    dx = startDx + event.x - downX
                    dy = startDy + event.y - downY
                    applyScaleAndTranslation()
                    return true
                }
                touchX = event.x
                if (curlState == CURL_NONE) {
                    if (downX > width / 2f && event.x < downX && mCurrentIndex < count - 1) {
                        curlState = CURL_RIGHT
                    } else if (downX <= width / 2f && event.x > downX && mCurrentIndex > 0) {
                        curlState = CURL_LEFT
                    }
                }
                invalidate()
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val state = curlState
                curlState = CURL_NONE
                // The page turns when the finger is let go past the middle.
                var turned = false
                if (state == CURL_RIGHT && event.x < width / 2f && mCurrentIndex < count - 1) {
                    mCurrentIndex++
                    turned = true
                } else if (state == CURL_LEFT && event.x > width / 2f && mCurrentIndex > 0) {
                    mCurrentIndex--
                    turned = true
                }
                invalidate()
                if (turned) {
                    indexChangedObserver?.onIndexChanged(state)
                }
                if (state == CURL_NONE && Math.abs(event.x - downX) < 10 && Math.abs(event.y - downY) < 10) {
                    performClick()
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
