/*
 * Builds the button's background once, at inflation, as two rounded drawables from DrawableUtil.
 * The pressed one uses the same colour at 0.6 alpha.
 */
package com.ixsarix.android.elec.client.widget

import android.content.Context
import android.support.v7.widget.AppCompatButton
import android.util.AttributeSet
import android.view.View
import com.ixsarix.android.elec.client.R
import com.ixsarix.android.elec.client.utils.DrawableUtil

/**
 * A button with a rounded solid background (styleable RadiusButton: radius, background colour), paler
 * while pressed.
 */
class RadiusButton(context: Context, attrs: AttributeSet) : AppCompatButton(context, attrs) {

    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.RadiusButton)
        // The attributes are read by raw index 0 and 1, so index 0 is taken as the radius and
        // index 1 as the colour; a missing one gives 0.
        val radius = ta.getDimensionPixelSize(0, 0)
        val color = ta.getColor(1, 0)
        ta.recycle()
        val press = DrawableUtil.getAlphaColor(color, 0.6f)
        setBackgroundDrawable(DrawableUtil.getSelector(DrawableUtil.getDrawable(radius, color, 0, color),
                DrawableUtil.getDrawable(radius, press, 0, press)))
    }

    /**
     * GONE rather than INVISIBLE, so a hidden button takes no room in the layout.
     */
    fun setVisible(visible: Boolean) {
        visibility = if (visible) View.VISIBLE else View.GONE
    }
}
