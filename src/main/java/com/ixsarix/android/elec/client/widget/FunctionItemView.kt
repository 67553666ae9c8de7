/*
 * Inflates a fixed layout into this frame and fills its title, subtitle and icon once, from XML
 * attributes, at construction.
 */
package com.ixsarix.android.elec.client.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.ixsarix.android.elec.client.R

class FunctionItemView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {
    init {
        LayoutInflater.from(context).inflate(R.layout.view_function_item, this)
        // The typed array is read by index (0 title, 1 subtitle, 2 icon) and recycled afterwards.
        // Nothing updates these views later, and the constructor needs a non-null AttributeSet.
        val a = context.obtainStyledAttributes(attrs, R.styleable.FunctionItemView)
        // indices within R.styleable.FunctionItemView
        val icon = a.getDrawable(2)
        val title = a.getString(0)
        val subTitle = a.getString(1)
        val tv_title = findViewById<TextView>(R.id.tv_title)
        val tv_subTitle = findViewById<TextView>(R.id.tv_subTitle)
        val iv_icon = findViewById<ImageView>(R.id.iv_icon)
        tv_title.text = title
        tv_subTitle.text = subTitle
        iv_icon.setImageDrawable(icon)
        a.recycle()
    }
}
