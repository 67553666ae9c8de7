/*
 * Fills one row of the building and company ranking with its name, score, ranking and room name.
 * Each view lookup uses safe calls, so a view missing from the row layout is skipped rather than
 * causing a crash.
 */
package com.ixsarix.android.elec.client.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import com.ixsarix.android.elec.client.R
import com.ixsarix.android.elec.client.bean.StatisticalCompany

/**
 * 楼栋、企业排名
 */

class StatisticalCompanyAdapter(data: MutableList<StatisticalCompany>?, mContext: Context?) : CommonAdapter<StatisticalCompany>(data, mContext) {
    override fun bindData(v: View?, position: Int) {
        val company = data[position]
        v?.findViewById<TextView>(R.id.tv_companyName)?.let {
            it.text = company.name
        }
        v?.findViewById<TextView>(R.id.tv_score)?.let {
            it.text = company.score.toString()
        }

        // The ranking comes from the StatisticalCompany data, not from the row position, so list
        // order does not change the number shown.
        v?.findViewById<TextView>(R.id.tv_position)?.let {
            it.text = company.ranking.toString()
        }

        v?.findViewById<TextView>(R.id.tv_box)?.let {
            it.text = company.roomName.toString()
        }


    }

    override fun getLayoutId(): Int {
        return R.layout.item_statistical_analysis
    }
}
