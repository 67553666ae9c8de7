/*
 * Gives a LinearLayout a rounded, solid background from XML attributes, and adds a pressed state
 * at 60% alpha when the view is clickable.
 */
package com.ixsarix.android.elec.client.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.LinearLayout
import com.ixsarix.android.elec.client.R
import com.ixsarix.android.elec.client.utils.DrawableUtil

class RadiusLinearLayout : LinearLayout {
    /**
     * Set from XML at construction only; changing it later does not repaint the background.
     */
    var bgColor = Color.WHITE

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.RadiusLinearLayout)
        val radius = ta.getDimensionPixelSize(0, 0)
        bgColor = ta.getColor(1, 0)

        setCustomBackground(radius, bgColor)
        ta.recycle()
    }

    private fun setCustomBackground(radius: Int, backgroundColor: Int) {

        val bgNor = DrawableUtil.getDrawable(radius, backgroundColor, 0, backgroundColor)
        val pressColor = DrawableUtil.getAlphaColor(backgroundColor, 0.6f)
        val bgPress = DrawableUtil.getDrawable(radius, pressColor, 0, pressColor)
        // isClickable already reflects android:clickable, because the super constructor applies
        // it, so only a view declared clickable gets the pressed selector.
        if (isClickable) {
            setBackgroundDrawable(DrawableUtil.getSelector(bgNor, bgPress))
        } else {
            setBackgroundDrawable(bgNor)
        }
    }

}
