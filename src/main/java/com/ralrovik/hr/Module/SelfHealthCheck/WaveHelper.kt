/*
 * Animates a WaveView by driving three of its float properties through ObjectAnimators, which
 * reach the view through setters looked up by property name. All three are grouped in one
 * AnimatorSet built at construction. start shows the wave and plays the set, and cancel ends it;
 * both may be called repeatedly across pause and resume.
 */
package com.ralrovik.hr.Module.SelfHealthCheck

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator

import com.gelitenight.waveview.library.WaveView

import java.util.ArrayList

internal class WaveHelper(private val mWaveView: WaveView) {

    private var mAnimatorSet: AnimatorSet?=null

    init {
        initAnimation()
    }

    fun start() {
        mWaveView.setShowWave(true)
        if (mAnimatorSet != null) {
            mAnimatorSet!!.start()
        }
    }

    private fun initAnimation() {
        val animators = ArrayList<Animator>()
        // horizontal animation.
        // wave waves infinitely.
        val waveShiftAnim = ObjectAnimator.ofFloat(
            mWaveView, "waveShiftRatio", 0f, 1f
        )
        waveShiftAnim.repeatCount = ValueAnimator.INFINITE
        // One full horizontal shift per second, looping with linear timing so the wave moves at a
        // constant speed.
        waveShiftAnim.duration = 1000
        waveShiftAnim.interpolator = LinearInterpolator()
        animators.add(waveShiftAnim)
        // vertical animation.
        // water level increases from 0 to center of WaveView
        val waterLevelAnim = ObjectAnimator.ofFloat(
            mWaveView, "waterLevelRatio", 0f, 0.5f
        )
        // Runs once, rising to half height over 10 seconds and slowing near the end, then holds
        // there while the other two keep looping.
        waterLevelAnim.duration = 10000
        waterLevelAnim.interpolator = DecelerateInterpolator()
        animators.add(waterLevelAnim)
        // amplitude animation.
        // wave grows big then grows small, repeatedly
        val amplitudeAnim = ObjectAnimator.ofFloat(
            mWaveView, "amplitudeRatio", 0.0001f, 0.1f
        )
        amplitudeAnim.repeatCount = ValueAnimator.INFINITE
        // Reversing gives 5 seconds of growth and 5 of shrinking, a 10 second cycle between 0.0001
        // and 0.1.
        amplitudeAnim.repeatMode = ValueAnimator.REVERSE
        amplitudeAnim.duration = 5000
        amplitudeAnim.interpolator = LinearInterpolator()
        animators.add(amplitudeAnim)
        mAnimatorSet = AnimatorSet()
        mAnimatorSet!!.playTogether(animators)
    }

    fun cancel() {
        if (mAnimatorSet != null) {
            mAnimatorSet!!.end()
        }
    }
}
