/*
 * Shows each CompanyLine as one row whose tv_name text view holds the line's name.
 */
package com.ixsarix.android.elec.client.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import com.ixsarix.android.elec.client.R
import com.ixsarix.android.elec.client.bean.CompanyLine

class CompanyLineAdapter(data:MutableList<CompanyLine>?, mContext:Context?):CommonAdapter<CompanyLine>(data,mContext) {
    override fun bindData(v: View?, position: Int) {
        // A null data list or a null view throws at the !! here rather than binding a blank row.
        val item = data!![position]
        v!!.findViewById<TextView>(R.id.tv_name).text = item.name
    }

    override fun getLayoutId(): Int = R.layout.item_company_line
}
