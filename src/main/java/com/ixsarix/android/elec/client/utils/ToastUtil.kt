package com.ixsarix.android.elec.client.utils

import android.content.Context
import android.widget.Toast

object ToastUtil {
    /**
     * Shared by every call, so one Toast is reused and its text replaced rather than stacking new
     * toasts.
     */
    private var toast: Toast? = null
    private var oneTime: Long = 0
    private var twoTime: Long = 0
    private var oldMsg: String? = null

    fun show(context: Context, s: String) {
        if (toast == null) {
            // The first caller's context is kept inside this toast for all later calls.
            toast = Toast.makeText(context, s, Toast.LENGTH_SHORT)
            toast!!.show()
            oneTime = System.currentTimeMillis()
        } else {
            twoTime = System.currentTimeMillis()
            if (s == oldMsg) {
                // The same message shows again only after a short toast's 2 seconds.
                if (twoTime - oneTime > 2000) {
                    toast!!.show()
                }
            } else {
                oldMsg = s
                toast!!.setText(s)
                toast!!.show()
            }
        }
        // Each call's time becomes the base for the next comparison, so a repeated message waiting
        // for the gap counts from the previous call, not from its last showing: repeating it every
        // 1.5 s never shows it again.
        oneTime = twoTime
    }
}
