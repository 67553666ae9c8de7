/*
 * Watches the window's global layouts and tells one listener each time the soft keyboard appears
 * or disappears, judged by how much of the root view lies below the visible frame.
 */
package com.ixsarix.android.elec.client.common

import android.app.Activity
import android.graphics.Rect
import android.view.ViewTreeObserver

/**
 * Tells its listener when the soft keyboard shows or hides, from how much of the window stays visible.
 */
class KeyboardChangeListener(activity: Activity) : ViewTreeObserver.OnGlobalLayoutListener {

    interface KeyBoardListener {
        fun onKeyboardChange(isShow: Boolean, keyboardHeight: Int)
    }

    private val content = activity.window.decorView
    private var listener: KeyBoardListener? = null
    private var shown = false

    init {
        content.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    fun setKeyBoardListener(listener: KeyBoardListener) {
        this.listener = listener
    }

    override fun onGlobalLayout() {
        val visible = Rect()
        content.getWindowVisibleDisplayFrame(visible)
        // The height hidden below the visible frame; a 2000 px root with visible bottom 1200 gives
        // 800, above the fifth (400), so the keyboard counts as shown.
        val height = content.rootView.height - visible.bottom
        val show = height > content.rootView.height / 5
        // Only changes are reported, and a hide always reports height 0.
        if (show != shown) {
            shown = show
            listener?.onKeyboardChange(show, if (show) height else 0)
        }
    }
}
