/*
 * Inflates a fixed row layout into this LinearLayout and sets its name text and icon once from XML
 * attributes.
 */
package com.ixsarix.android.elec.client.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ixsarix.android.elec.client.R

class PersonalItemView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {
    init {
        LayoutInflater.from(context).inflate(R.layout.view_personal_item, this)
        // Index 0 is the icon and 1 the name, the reverse of FunctionItemView's order. The array
        // is recycled after both are read, and the constructor needs a non-null AttributeSet.
        val a = context.obtainStyledAttributes(attrs, R.styleable.PersonalItemView)
        // indices within R.styleable.PersonalItemView
        val icon = a.getDrawable(0)
        val name = a.getString(1)
        val tv_name = findViewById<TextView>(R.id.tv_name)
        val iv_icon = findViewById<ImageView>(R.id.iv_icon)
        tv_name.text = name
        iv_icon.setImageDrawable(icon)
        a.recycle()
    }
}
