/*
 * Single-method callback that receives the chosen MonitorSelectItem as its argument.
 */
package com.ixsarix.android.elec.client.bean

interface MonitorItemSelectedListener {
        fun onItemSelected(item: MonitorSelectItem)
}
