/*
 * Shows each company device by its name in a plain list row; there is no click handling or
 * selection state.
 */
package com.ixsarix.android.elec.client.adapter

import android.content.Context
import android.view.View

import com.ixsarix.android.elec.client.R
import com.ixsarix.android.elec.client.bean.CompanyDevice

import kotlinx.android.synthetic.main.item_company_device.view.*

class CompanyDeviceAdapter(data: MutableList<CompanyDevice>?, mContext: Context?) : CommonAdapter<CompanyDevice>(data, mContext) {
    override fun bindData(v: View?, position: Int) {
        val item = data.get(position)
        // The row view is asserted non-null.
        v!!.tv_name.setText(item.name)
    }

    override fun getLayoutId(): Int {
        return R.layout.item_company_device
    }
}
