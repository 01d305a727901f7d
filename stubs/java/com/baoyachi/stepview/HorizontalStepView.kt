// Stand-in for StepView's HorizontalStepView (com.baoyachi.stepview), not served by any registry:
// a View that draws the steps in a row, each as its state's icon (complete, attention, default)
// joined by lines, with the step's name under it.
package com.baoyachi.stepview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import com.baoyachi.stepview.bean.StepBean

/**
 * Unlike StepView's HorizontalStepView, which is a LinearLayout holding an indicator view and one
 * TextView per step, this stub draws icons, lines and names itself on one canvas, so it has no
 * child views.
 */
class HorizontalStepView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val density = resources.displayMetrics.density
    private val iconSize = 20 * density
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = 2 * density }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }

    private var steps: List<StepBean> = emptyList()
    private var completedLineColor = Color.WHITE
    private var unCompletedLineColor = Color.GRAY
    private var completedTextColor = Color.WHITE
    private var unCompletedTextColor = Color.GRAY
    private var completeIcon: Drawable? = null
    private var defaultIcon: Drawable? = null
    private var attentionIcon: Drawable? = null

    init {
        setTextSize(9)
    }

    fun setStepViewTexts(stepsBeanList: List<StepBean>): HorizontalStepView = update { steps = ArrayList(stepsBeanList) }

    /** Text size in sp. */
    fun setTextSize(textSize: Int): HorizontalStepView = update {
        textPaint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize.toFloat(), resources.displayMetrics)
    }

    fun setStepsViewIndicatorCompletedLineColor(color: Int): HorizontalStepView = update { completedLineColor = color }

    fun setStepsViewIndicatorUnCompletedLineColor(color: Int): HorizontalStepView = update { unCompletedLineColor = color }

    fun setStepViewComplectedTextColor(color: Int): HorizontalStepView = update { completedTextColor = color }

    fun setStepViewUnComplectedTextColor(color: Int): HorizontalStepView = update { unCompletedTextColor = color }

    fun setStepsViewIndicatorCompleteIcon(drawable: Drawable?): HorizontalStepView = update { completeIcon = drawable }

    fun setStepsViewIndicatorDefaultIcon(drawable: Drawable?): HorizontalStepView = update { defaultIcon = drawable }

    fun setStepsViewIndicatorAttentionIcon(drawable: Drawable?): HorizontalStepView = update { attentionIcon = drawable }

    private inline fun update(change: () -> Unit): HorizontalStepView {
        change()
        requestLayout()
        invalidate()
        return this
    }

    private fun textHeight(): Float = textPaint.fontMetrics.let { it.descent - it.ascent }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val wanted = (paddingTop + paddingBottom + iconSize + 4 * density + textHeight()).toInt()
        setMeasuredDimension(width, resolveSize(wanted, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (steps.isEmpty()) return
        val cell = (width - paddingLeft - paddingRight).toFloat() / steps.size
        val cy = paddingTop + iconSize / 2
        val half = iconSize / 2
        // Lines first, so the icons sit on top: a line is "completed" once the step it leads to is reached.
        for (i in 0 until steps.size - 1) {
            linePaint.color = if (steps[i + 1].state != StepBean.STEP_UNDO) completedLineColor else unCompletedLineColor
            val x1 = paddingLeft + cell * (i + 0.5f) + half
            val x2 = paddingLeft + cell * (i + 1.5f) - half
            canvas.drawLine(x1, cy, x2, cy, linePaint)
        }
        val textY = paddingTop + iconSize + 4 * density - textPaint.fontMetrics.ascent
        steps.forEachIndexed { i, step ->
            val cx = paddingLeft + cell * (i + 0.5f)
            val icon = when (step.state) {
                StepBean.STEP_COMPLETED -> completeIcon
                StepBean.STEP_CURRENT -> attentionIcon
                else -> defaultIcon
            }
            val reached = step.state != StepBean.STEP_UNDO
            // With no icon set, this stub draws a circle in the line colour, filled for a
            // completed step and outlined otherwise, whereas StepView's indicator starts with its
            // own bundled drawables for each state.
            if (icon != null) {
                icon.setBounds((cx - half).toInt(), (cy - half).toInt(), (cx + half).toInt(), (cy + half).toInt())
                icon.draw(canvas)
            } else {
                linePaint.color = if (reached) completedLineColor else unCompletedLineColor
                linePaint.style = if (step.state == StepBean.STEP_COMPLETED) Paint.Style.FILL else Paint.Style.STROKE
                canvas.drawCircle(cx, cy, half - linePaint.strokeWidth, linePaint)
                linePaint.style = Paint.Style.FILL
            }
            textPaint.color = if (reached) completedTextColor else unCompletedTextColor
            canvas.drawText(step.name ?: "", cx, textY, textPaint)
        }
    }
}
