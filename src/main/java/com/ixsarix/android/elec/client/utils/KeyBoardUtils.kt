/*
 * Hides the soft keyboard for the window that holds the given EditText, using that view's window
 * token.
 */
package com.ixsarix.android.elec.client.utils

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

object KeyBoardUtils {

    fun closeKeybord(editText: EditText, context: Context) {
        val im = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        im.hideSoftInputFromWindow(editText.windowToken, 0)
    }
}
