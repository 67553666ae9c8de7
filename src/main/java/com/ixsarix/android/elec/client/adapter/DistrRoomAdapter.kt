/*
 * Shows each DistrRoomBean as one row whose label joins EQ_NAME with SUB_COUNT in parentheses.
 */
package com.ixsarix.android.elec.client.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import com.ixsarix.android.elec.client.R
import com.ixsarix.android.elec.client.bean.DistrRoomBean

class DistrRoomAdapter(data:MutableList<DistrRoomBean>?, mContext:Context?):CommonAdapter<DistrRoomBean>(data,mContext) {
    override fun bindData(v: View?, position: Int) {
        val item = data!![position]
        // For example, EQ_NAME "Room A" with SUB_COUNT 3 gives "Room A(3)". A null view skips
        // binding through the ?. calls.
        v?.findViewById<TextView>(R.id.tv_name)?.text = item.EQ_NAME+"("+item.SUB_COUNT+")"
    }

    override fun getLayoutId(): Int  = R.layout.item_distr_room
}
