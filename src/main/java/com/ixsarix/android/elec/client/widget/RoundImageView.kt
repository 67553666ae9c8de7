/*
 * Clips the image's drawing to a circle centred in the view, whose diameter is the view's shorter
 * side.
 */
package com.ixsarix.android.elec.client.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet

/**
 * An image shown in a circle.
 */
class RoundImageView(context: Context, attrs: AttributeSet) : AppCompatImageView(context, attrs) {
    private val circle = Path()

    override fun onDraw(canvas: Canvas) {
        // The path is rebuilt on each draw so a resize is followed, and reset keeps earlier
        // circles from accumulating in it.
        circle.reset()
        circle.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW)
        // save/restore keeps the clip from outliving the image's own drawing.
        canvas.save()
        canvas.clipPath(circle)
        super.onDraw(canvas)
        canvas.restore()
    }
}
