/*
 * Converts optional text to Float, giving 0 for null or empty input.
 */
package com.ixsarix.android.elec.client.utils

import android.text.TextUtils

object DataUtil {

    fun parseFloat(value: String?): Float {
        return if (TextUtils.isEmpty(value)) 0f else value!!.toFloat()
    }
}
