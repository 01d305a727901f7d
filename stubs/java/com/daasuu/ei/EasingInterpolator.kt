// Stand-in for EasingInterpolator (com.daasuu.ei), not served by any registry; shinebutton 1.0.0
// uses new EasingInterpolator(Ease.QUART_OUT) at run time. Computes the easing curve of its Ease.
package com.daasuu.ei

import android.view.animation.Interpolator

class EasingInterpolator(val ease: Ease) : Interpolator {
    override fun getInterpolation(input: Float): Float {
        val t = input.toDouble()
        val value = when (ease) {
            Ease.LINEAR -> t
            Ease.QUART_IN -> t * t * t * t
            Ease.QUART_OUT -> 1 - Math.pow(1 - t, 4.0)
            Ease.QUART_IN_OUT -> if (t < 0.5) 8 * t * t * t * t else 1 - Math.pow(-2 * t + 2, 4.0) / 2
        }
        return value.toFloat()
    }
}
