// Stand-in for EasingInterpolator's Ease (com.daasuu.ei), not served by any registry; shinebutton
// 1.0.0 uses Ease.QUART_OUT at run time.
package com.daasuu.ei

enum class Ease {
    LINEAR,
    QUART_IN,
    QUART_OUT,
    QUART_IN_OUT
}
