/*
 * Single-method callback that is handed the selected CompanyDevice.
 */
package com.ixsarix.android.elec.client.bean

interface DeviceItemSelectedListener {
    fun onItemSelected(item: CompanyDevice)
}
