/*
 * Shows each FormItem as a name/value pair in an item_form row. bindData fills the two TextViews
 * from the item at the given position.
 */
package com.ixsarix.android.elec.client.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import com.ixsarix.android.elec.client.R
import com.ixsarix.android.elec.client.bean.FormItem

class FormAdapter(data: List<FormItem>?, mContext: Context?) : CommonAdapter<FormItem>(data, mContext) {

    /**
     * A null row view, or a row lacking either TextView, is skipped without error.
     */
    override fun bindData(v: View?, position: Int) {
        v?.let {
            it.findViewById<TextView>(R.id.tv_name)?.let {
                it.text = data[position].name
            }
        }

        v?.let {
            it.findViewById<TextView>(R.id.tv_value)?.let {
                it.text = data[position].value
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.item_form
    }
}
