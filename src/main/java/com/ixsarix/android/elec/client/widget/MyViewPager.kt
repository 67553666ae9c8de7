/*
 * ViewPager that consumes touch events without handling them while scrollable is false, its
 * default, and passes them to ViewPager once it is true.
 */
package com.ixsarix.android.elec.client.widget

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

class MyViewPager(context: Context?, attrs: AttributeSet?) :
        ViewPager(context, attrs) {

    var scrollable: Boolean = false

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        if (!scrollable) {
            return true
        } else {
            return super.onTouchEvent(ev)
        }
    }
}
