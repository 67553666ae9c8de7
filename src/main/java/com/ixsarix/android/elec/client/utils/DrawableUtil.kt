package com.ixsarix.android.elec.client.utils

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.support.v4.content.ContextCompat

/**
 * Builds backgrounds and state selectors in code.
 */
object DrawableUtil {

    /** the selected resource while selected, the normal one otherwise */
    fun getSelector(context: Context, normal: Int, selected: Int): Drawable {
        val drawable = StateListDrawable()
        drawable.addState(intArrayOf(android.R.attr.state_selected), ContextCompat.getDrawable(context, selected))
        drawable.addState(intArrayOf(), ContextCompat.getDrawable(context, normal))
        return drawable
    }

    /** the pressed drawable while pressed, the normal one otherwise */
    fun getSelector(normal: Drawable, pressed: Drawable): Drawable {
        val drawable = StateListDrawable()
        drawable.addState(intArrayOf(android.R.attr.state_pressed), pressed)
        drawable.addState(intArrayOf(), normal)
        return drawable
    }

    /** a rounded rectangle filled with the colour, with a stroke of the given width and colour */
    fun getDrawable(radius: Int, fillColor: Int, strokeWidth: Int, strokeColor: Int): Drawable {
        val drawable = GradientDrawable()
        drawable.cornerRadius = radius.toFloat()
        drawable.setColor(fillColor)
        drawable.setStroke(strokeWidth, strokeColor)
        return drawable
    }

    /** the colour with its alpha scaled by the factor */
    fun getAlphaColor(color: Int, alpha: Float): Int =
            Color.argb((Color.alpha(color) * alpha).toInt(), Color.red(color), Color.green(color), Color.blue(color))
}
