/*
 * Lists MonitorSelectItem entries with icon and name, and passes the item whose check button was
 * tapped to a caller-set listener. Two adapter-wide flags, showCheckBtn and isLast, decide for
 * every row whether the check button and the next arrow show. They are read only in bindData, so
 * changing them takes effect when rows are bound again.
 */
package com.ixsarix.android.elec.client.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.ixsarix.android.elec.client.R
import com.ixsarix.android.elec.client.bean.MonitorItemSelectedListener
import com.ixsarix.android.elec.client.bean.MonitorSelectItem
import com.ixsarix.android.elec.client.widget.RadiusButton

/**
 * @description监测数据选择
 */
class MonitorSelectAdapter(data: List<MonitorSelectItem>?, mContext: Context?) : CommonAdapter<MonitorSelectItem>(data, mContext) {

    /**
     * Applies to all rows alike, not per item; the default false hides the check button.
     */
    var showCheckBtn = false
    /**
     * When true, the next arrow is hidden on every row, not only the final one.
     */
    var isLast = false
    /**
     * When null, tapping the check button does nothing.
     */
    var checkListener: MonitorItemSelectedListener? = null

    override fun bindData(v: View?, position: Int) {
        val item = data[position]
        v?.let {
            it.findViewById<ImageView>(R.id.iv_icon)?.let {
                it.setImageResource(item.getIcon())
            }
        }

        v?.let {
            it.findViewById<TextView>(R.id.tv_name)?.let {
                it.text = item.getName()
            }
        }

        v?.let {
            it.findViewById<RadiusButton>(R.id.btn_check)?.let {
                it.visibility = if (showCheckBtn) View.VISIBLE else View.GONE
            }
        }

        v?.let {
            it.findViewById<RadiusButton>(R.id.btn_check)?.let {
                it.setOnClickListener {
                    checkListener?.onItemSelected(item)
                }
            }
        }

        v?.let {
            it.findViewById<ImageView>(R.id.iv_next)?.let {
                it.visibility = if (isLast) View.GONE else View.VISIBLE
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.item_monitor_select
    }
}
