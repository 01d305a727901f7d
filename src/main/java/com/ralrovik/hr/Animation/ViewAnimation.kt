package com.ralrovik.hr.Animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

/**
 * Small view animations of the floating action menus: turning the button and sliding its options
 * in and out.
 */
class ViewAnimation {

    /** Turns the button to 135 degrees when rotate is true, back to 0 otherwise; returns rotate. */
    fun rotateFab(v: View, rotate: Boolean): Boolean {
        v.animate().setDuration(200)
                .setListener(object : AnimatorListenerAdapter() {})
                .rotation(if (rotate) 135f else 0f)
        return rotate
    }

    /** Shows the view, sliding it up into place while it fades in. */
    fun showIn(v: View) {
        v.visibility = View.VISIBLE
        v.alpha = 0f
        v.translationY = v.height.toFloat()
        v.animate()
                .setDuration(200)
                .translationY(0f)
                .setListener(object : AnimatorListenerAdapter() {})
                .alpha(1f)
                .start()
    }

    /** Slides the view down while it fades out, then hides it. */
    fun showOut(v: View) {
        v.visibility = View.VISIBLE
        v.alpha = 1f
        v.translationY = 0f
        v.animate()
                .setDuration(200)
                .translationY(v.height.toFloat())
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        v.visibility = View.GONE
                        super.onAnimationEnd(animation)
                    }
                })
                .alpha(0f)
                .start()
    }
}
