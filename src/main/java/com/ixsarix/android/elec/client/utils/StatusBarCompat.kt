/*
 * Sets the window's status bar colour.
 */
package com.ixsarix.android.elec.client.utils

import android.app.Activity
import android.os.Build

object StatusBarCompat {
    /**
     * 状态栏颜色与标题栏一致
     */
    fun compat(activity: Activity, color: Int) {
        // The property exists only from Lollipop; on older versions nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.window.statusBarColor = color
        }
    }
}
