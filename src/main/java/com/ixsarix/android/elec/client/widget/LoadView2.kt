/*
 * startLoad spins the image endlessly, one turn per 800 ms; stopLoad clears the animation.
 */
package com.ixsarix.android.elec.client.widget

import android.content.Context
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation

/**
 * A loading indicator: its image turns while loading.
 */
class LoadView2(context: Context, attrs: AttributeSet) : AppCompatImageView(context, attrs) {

    fun startLoad() {
        // Pivots at half the view's width and height, turning a full circle.
        val turn = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        turn.duration = 800
        turn.repeatCount = Animation.INFINITE
        // Constant speed, so repeats join without pausing.
        turn.interpolator = LinearInterpolator()
        startAnimation(turn)
    }

    fun stopLoad() {
        clearAnimation()
    }
}
