/*
 * Builds an icon-and-label row from XML attributes and paints it with a rounded, left-to-right,
 * two-colour gradient background.
 */
package com.ixsarix.android.elec.client.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ixsarix.android.elec.client.R

class ProductItemView : LinearLayout {
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_personal_item, this)

        var ta = context.obtainStyledAttributes(attrs, R.styleable.ProductItemView)
        // Unset colours and an unset radius fall back to 0, so a missing colour is fully
        // transparent and a missing radius gives square corners.
        var color1 = ta.getColor(1, 0)
        var color2 = ta.getColor(2, 0)
        var viewText = ta.getString(3)
        var icon = ta.getDrawable(4)
        var radius = ta.getDimensionPixelSize(0, 0)

        val tvName = findViewById<TextView>(R.id.tv_name)
        val ivIcon = findViewById<ImageView>(R.id.iv_icon)
        tvName.text = viewText
        ivIcon.setImageDrawable(icon)

        val colors = intArrayOf(color1, color2)//定义颜色数组
        // The gradient runs from color1 at the left edge to color2 at the right, and assigning it
        // to background replaces any background given in XML.
        val bg = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors)
        bg.cornerRadius = radius.toFloat()
        background = bg
        ta.recycle()

    }
}
