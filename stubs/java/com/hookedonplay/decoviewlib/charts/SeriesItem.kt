// Stand-in for DecoView's series (com.hookedonplay.decoviewlib.charts.SeriesItem), not served by
// any registry: one arc of a DecoView, its colour, range, start value, width and visibility.
package com.hookedonplay.decoviewlib.charts

class SeriesItem private constructor(builder: Builder) {
    val color: Int = builder.color
    val minValue: Float = builder.minValue
    val maxValue: Float = builder.maxValue
    val initialValue: Float = builder.initialValue
    val initialVisibility: Boolean = builder.initialVisibility
    val lineWidth: Float = builder.lineWidth

    class Builder(internal val color: Int) {
        internal var minValue = 0f
        internal var maxValue = 100f
        internal var initialValue = 0f
        internal var initialVisibility = true
        internal var lineWidth = 30f

        fun setRange(minValue: Float, maxValue: Float, initialValue: Float): Builder = apply {
            require(minValue < maxValue) { "minValue must be less than maxValue" }
            this.minValue = minValue
            this.maxValue = maxValue
            this.initialValue = initialValue
        }

        fun setInitialVisibility(visible: Boolean): Builder = apply { initialVisibility = visible }

        fun setLineWidth(lineWidth: Float): Builder = apply { this.lineWidth = lineWidth }

        fun build(): SeriesItem = SeriesItem(this)
    }
}
