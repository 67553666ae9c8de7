/*
 * Inflates a fixed icon-and-label row into this LinearLayout and fills the icon and the text from
 * attributes set in the layout XML.
 */
package com.ixsarix.android.elec.client.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ixsarix.android.elec.client.R

class PersonalItemView2 : LinearLayout {
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_personal_item2, this)

        // Reads the PersonalItemView attribute set, taking index 0 as the icon and index 1 as the
        // label; a missing attribute gives null, which leaves the view empty.
        var ta = context.obtainStyledAttributes(attrs, R.styleable.PersonalItemView)

        var icon = ta.getDrawable(0)
        var viewText = ta.getString(1)

        val tvName = findViewById<TextView>(R.id.tv_name)
        val ivIcon = findViewById<ImageView>(R.id.iv_icon)
        tvName.text = viewText
        ivIcon.setImageDrawable(icon)
        ta.recycle()

    }
}
