/*
 * Pinch zoom scales the whole view, keeping the running zoom between 1 and 4. While zoomed in, the
 * view stops its parent from taking over the touch.
 */
package com.ixsarix.android.elec.client.widget

import android.content.Context
import android.support.v7.widget.AppCompatImageView
import android.view.MotionEvent
import android.view.ScaleGestureDetector

/**
 * An image that zooms with two fingers (from its fitted size up to four times).
 */
class TouchImageView(context: Context) : AppCompatImageView(context) {
    private var zoom = 1f
    private val detector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(d: ScaleGestureDetector): Boolean {
            // Example: zoom 3 with a scale factor of 1.5 gives 4.5, clamped to 4; shrinking below
            // 1 is clamped back to 1.
            zoom = Math.max(1f, Math.min(4f, zoom * d.scaleFactor))
            scaleX = zoom
            scaleY = zoom
            return true
        }
    })

    override fun onTouchEvent(event: MotionEvent): Boolean {
        detector.onTouchEvent(event)
        // At zoom 1 the parent may intercept, for example to scroll; above 1 the drags stay with
        // this view.
        parent?.requestDisallowInterceptTouchEvent(zoom > 1f)
        return true
    }
}
