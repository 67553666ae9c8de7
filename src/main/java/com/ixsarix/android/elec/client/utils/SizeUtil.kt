/*
 * Screen width and dp-to-pixel conversion.
 */
package com.ixsarix.android.elec.client.utils

import android.content.Context

object SizeUtil {

    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    /**
     * 3 dp at density 1.5 gives 4.5, and adding 0.5 rounds it to 5; a null context throws.
     */
    fun dip2px(context: Context?, dpValue: Float): Int =
            (dpValue * context!!.resources.displayMetrics.density + 0.5f).toInt()
}
