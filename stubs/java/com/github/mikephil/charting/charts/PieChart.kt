// Stand-in for MPAndroidChart's PieChart (com.github.mikephil.charting.charts), not served by any
// registry: the app only shows or hides it, so it is a plain View.
package com.github.mikephil.charting.charts

import android.content.Context
import android.util.AttributeSet
import android.view.View

class PieChart @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr)
