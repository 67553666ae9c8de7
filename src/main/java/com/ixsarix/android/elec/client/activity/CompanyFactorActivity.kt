/*
 * Shows a company's power factor for one chosen year as both a line chart and a month-by-month
 * table. onCreate runs initData, initListeners and loadData in that order, because loadData needs
 * companyId and the year text that initData sets. Each load requests the company factor report for
 * the year shown in tv_year, then passes the same table1 list to the chart and to the table.
 * Picking a new year from the picker reloads both views.
 */
package com.ixsarix.android.elec.client.activity

import android.os.Bundle

import com.ixsarix.android.elec.client.R
import com.ixsarix.android.elec.client.adapter.VHTableAdapter
import com.ixsarix.android.elec.client.base.BaseActivity
import com.ixsarix.android.elec.client.bean.CompanyFactor
import com.ixsarix.android.elec.client.bean.TimeType
import com.ixsarix.android.elec.client.utils.ChartUtil
import com.ixsarix.android.elec.client.utils.DateUtil
import com.ixsarix.android.elec.client.utils.RxUtil
import com.ixsarix.android.elec.client.utils.ViewUtil
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import kotlinx.android.synthetic.main.activity_company_factor.*

import java.util.ArrayList
import java.util.Calendar

class CompanyFactorActivity : BaseActivity() {
    lateinit var companyId: String
    /**
     * Calendar handed to the date picker; loadData reads the year from tv_year's text, not from
     * this field.
     */
    var year = Calendar.getInstance()
    val pattern = "yyyy"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_company_factor)

        initData()
        initListeners()
        loadData()
    }

    private fun initListeners() {
        v_year.setOnClickListener {
            ViewUtil.showDataPicker(this, year, tv_year, TimeType.YEAR) {
                loadData()
            }
        }
    }

    private fun loadData() {
        val date = tv_year.text.toString()
        // Both views are filled inside this callback from one response, so the chart and the table
        // always show the same rows.
        RxUtil.subscribe(api.getCompanyFactor(companyId, date), this) {
            fillLineChart(it.table1)
            fillTableView(it.table1)
        }
    }

    private fun fillTableView(list: List<CompanyFactor>?) {
        // Only an empty non-null list clears the table. A null list falls through and builds an
        // adapter with headers and no rows.
        if (list?.size == 0) {
            vhTable.setAdapter(null)
            return
        }
        val titles = ArrayList<String>()
        titles.add("   月份   ")
        titles.add("总有功kWh")
        titles.add("总无功kVarh")
        titles.add("功率因数")
        val contentData = ArrayList<ArrayList<String>>()
        list?.apply {
            forEach {
                val item = ArrayList<String>()
                // Each row holds four cells in header order: report date, total active, total
                // reactive and factor.
                item.add(it.reportDate!!)

                it.totalPower.also { item.add(it.toString()) }
                it.totalQ.also { item.add(it.toString()) }

                it.factor.also { item.add(it.toString()) }
                contentData.add(item)
            }
        }
        val adapter = VHTableAdapter(this, titles, contentData)
        vhTable.setAdapter(adapter)
    }

    private fun fillLineChart(list: List<CompanyFactor>?) {
        lineChart.clear()
        val arr = ArrayList<Entry>()
        // X values run 0, 1, 2… so each entry's x is its index in list, and the formatter below
        // maps it back.
        var position = 0f
        list?.forEach {
            arr.add(Entry(position++, it.factor!!.toFloat(), it))
        }
        // X axis labels show the report date of the entry at that index
        lineChart.xAxis.valueFormatter = object : IAxisValueFormatter {
            override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                val index = value.toInt()
                // For example, an axis value of 2.0 gives index 2 and shows the third item's
                // reportDate; an out-of-range index gives an empty label.
                if (index >= 0 && index < list!!.size) {
                    return list[index].reportDate!!
                }
                return ""
            }
        }
        val set = LineDataSet(arr, "功率因数")
        // The ARGB literal is a Long in Kotlin because it exceeds Int range, so toInt() is needed
        // for the color.
        set.color = 0xFF32AFFF.toInt()
        // Data is attached only when entries exist; otherwise the chart stays cleared and shows
        // the empty no-data text.
        if (set.entryCount > 0) {
            set.setDrawCircles(false)
            set.setDrawValues(false)
            lineChart.data =
                LineData(set)
        }
        lineChart.fitScreen()
        lineChart.animateY(1000)
    }

    private fun initData() {
        companyId = intent.getStringExtra("companyId")
        setNavTitle("功率因数")
        setBackAction()
        tv_year.text = DateUtil.getFormatDate(year, pattern)
        ChartUtil.initBarLineChart(lineChart, "")
        lineChart.setNoDataText("")
    }
}
