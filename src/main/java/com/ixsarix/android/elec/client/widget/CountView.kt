package com.ixsarix.android.elec.client.widget

import android.animation.ValueAnimator
import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet

/**
 * A number that counts up from 0 to the value it is given, written with the pattern (a format such
 * as "%.2f").
 */
class CountView(context: Context, attrs: AttributeSet) : AppCompatTextView(context, attrs) {
    private var pattern = "%.2f"

    fun setPattern(pattern: String) {
        this.pattern = pattern
    }

    fun showNumberWithAnimation(number: Float) {
        val animator = ValueAnimator.ofFloat(0f, number)
        animator.duration = 1000
        animator.addUpdateListener { text = String.format(pattern, it.animatedValue as Float) }
        animator.start()
    }
}
