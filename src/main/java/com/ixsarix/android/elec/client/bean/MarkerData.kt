/*
 * Supplies two texts: a leading line and the full body text.
 */
package com.ixsarix.android.elec.client.bean

interface MarkerData {
    fun getFirstText(): String
    fun getText(): String
}
