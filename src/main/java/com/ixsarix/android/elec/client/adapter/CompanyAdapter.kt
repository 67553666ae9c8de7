/*
 * Lists companies by name, with a selected or unselected icon taken from each item's select flag.
 */
package com.ixsarix.android.elec.client.adapter

import android.content.Context
import android.view.View

import com.ixsarix.android.elec.client.R
import com.ixsarix.android.elec.client.bean.Company

import kotlinx.android.synthetic.main.item_company.view.*

class CompanyAdapter(data: MutableList<Company>?, mContext: Context?) : CommonAdapter<Company>(data, mContext) {
    override fun bindData(v: View?, position: Int) {
        var company = data.get(position)
        v?.tv_name?.setText(company.name)
        // Only the icon reflects selection; changing select needs a rebind to show.
        val id = if (company.select) R.drawable.zhifumethod_select else R.drawable.zhifumethod
        v?.iv_select?.setImageResource(id)
    }

    override fun getLayoutId(): Int {
        return R.layout.item_company
    }
}
