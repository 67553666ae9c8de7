/*
 * Shows a transformer's power factor for one chosen day as a line chart and a table, both filled
 * from one getTransFactor response. The day is held in the date Calendar and copied as text into
 * tv_date. loadData reads that text back, so tv_date has to be filled before any load. Tapping
 * v_date opens a day picker, which updates date and tv_date and then reloads.
 */
package com.ixsarix.android.elec.client.activity

import android.os.Bundle
import com.ixsarix.android.elec.client.R
import com.ixsarix.android.elec.client.adapter.VHTableAdapter
import com.ixsarix.android.elec.client.base.BaseTransActivity
import com.ixsarix.android.elec.client.bean.TimeType
import com.ixsarix.android.elec.client.bean.TransFactor
import com.ixsarix.android.elec.client.bean.TransFactorItem
import com.ixsarix.android.elec.client.utils.ChartUtil
import com.ixsarix.android.elec.client.utils.DateUtil
import com.ixsarix.android.elec.client.utils.RxUtil
import com.ixsarix.android.elec.client.utils.ViewUtil
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import kotlinx.android.synthetic.main.activity_trans_factor.*
import java.util.ArrayList
import java.util.Calendar

class TransFactorActivity : BaseTransActivity() {

    /**
     * Starts at the current time, and the date picker changes it in place.
     */
    val date: Calendar = Calendar.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trans_factor)
        initData()
        ChartUtil.initBarLineChart(lineChart, "")
    }

    override fun initListeners() {
        super.initListeners()
        v_date.setOnClickListener {
            ViewUtil.showDataPicker(this, date, tv_date, TimeType.DAY) {
                loadData()
            }
        }
    }

    override fun initData() {
        // loadData sends this text as the query date, so it is filled from date before the base
        // initData runs.
        tv_date.text = DateUtil.getFormatDate(date, "yyyy-MM-dd")
        super.initData()
        setNavTitle("变压器·功率因数")
    }

    override fun loadData() {
        // This local shadows the Calendar field, so the request sends the text shown on screen,
        // not the Calendar.
        val date = tv_date.text.toString()
        RxUtil.subscribe(api.getTransFactor(companyId, date, transNo), this) {
            fillLineChart(it.table1)
            fillTable(it.table2)
        }
    }

    /**
     * Builds a transposed table. The first column holds the item names from the first entry's
     * tNames, and each entry in the list adds one column headed by its typeName. For example, two
     * entries whose tNames are [A, B] give rows [A, e1.tValues[0], e2.tValues[0]] and [B,
     * e1.tValues[1], e2.tValues[1]].
     */
    private fun fillTable(list: List<TransFactorItem>?) {
        if (list?.size == 0) {
            vhTable.cleanup()
        } else {
            val titles = ArrayList<String>().apply {
                add("     项目     ")
            }
            val contentData = ArrayList<ArrayList<String>>()
            val rows = ArrayList<ArrayList<String>>()
            // 每行先放项目名
            list!![0].getTNames().forEach {
                rows.add(ArrayList<String>().apply {
                    add(it)
                })
            }
            // 加内容
            list.forEach {
                titles.add(it.typeName)
                // Needs every entry's tValues to have at least as many values as the first entry's
                // tNames.
                rows.forEachIndexed { i, row ->
                    row.add(it.getTValues()[i])
                }
            }
            rows.forEach {
                contentData.add(it)
            }
            vhTable.setAdapter(VHTableAdapter(this, titles, contentData))
        }
    }

    private fun fillLineChart(list: List<TransFactor>?) {
        lineChart.clear()
        lineChart.data = ChartUtil.createLineData(list!!)
        lineChart.xAxis.valueFormatter = object : IAxisValueFormatter {
            override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                val index = value.toInt()
                // The float x value is truncated to an index, and indexes at or past list.size get
                // an empty label.
                return if (index < list.size) list[index].simpleTime else ""
            }
        }
        lineChart.animateXY(500, 500)
        lineChart.fitScreen()
    }

}
