/*
 * Callback receiving the CompanyLine chosen as the selected line item.
 */
package com.ixsarix.android.elec.client.bean

interface LineItemSelectedListener {
    fun onItemSelected(item: CompanyLine)
}
