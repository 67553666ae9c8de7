/*
 * Shows one company's load figures. Three animated counters (month, year and history) are filled
 * once from getCompanyLoadMax. After that, DatePickerHelper drives the queries: a real-time pick
 * calls loadRealTimeData, and a day or month range calls loadDayOrMonthData. Both paths fill the
 * same max/min text rows from table3 and redraw the shared lineChart. companyId must be read from
 * the intent before any request is made, because every API call sends it.
 */
package com.ixsarix.android.elec.client.activity

import android.os.Bundle
import android.widget.TextView
import com.ixsarix.android.elec.client.R
import com.ixsarix.android.elec.client.base.BaseActivity
import com.ixsarix.android.elec.client.bean.CompanyLoadMaxMin
import com.ixsarix.android.elec.client.bean.LoadSummary
import com.ixsarix.android.elec.client.common.DatePickerHelper
import com.ixsarix.android.elec.client.utils.ChartUtil
import com.ixsarix.android.elec.client.utils.RxUtil
import com.ixsarix.android.elec.client.widget.CountView
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter

class CompanyLoadActivity : BaseActivity() {

    /**
     * Set once in initData from the "companyId" intent extra and sent with all three API calls.
     */
    var companyId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_company_load)

        initData()

        adjustNavigationBar(findViewById(R.id.v_bottom))
    }

    private fun initData() {
        setNavTitle("总负荷")
        setBackAction()

        // This must run before loadSummaryLoad and the DatePickerHelper setup, since both issue
        // requests that use companyId.
        companyId = intent.getStringExtra("companyId")

        setToolBarColor(resources.getColor(R.color.colorPrimary))

        // The chart is configured once here. Later loads only clear it and replace its data.
        ChartUtil.initBarLineChart(findViewById(R.id.lineChart), "单位：kW")

        loadSummaryLoad()

        // The real-time callback receives one time string. The day/month callback receives start,
        // end and the time type chosen through the tab layout.
        DatePickerHelper(this, findViewById(R.id.v_time_query), findViewById(R.id.tabLayout))
                .realTimeCall { loadRealTimeData(it) }
                .dayOrMonthCall { sTime, eTime, timeType -> loadDayOrMonthData(sTime, eTime, timeType) }
                .init()

    }


    private fun loadSummaryLoad() {
        RxUtil.subscribe(api.getCompanyLoadMax(companyId), this) {
            it!!
            val table1 = it.table1
            // Each counter animates to its value from table1, converted to Float.
            findViewById<CountView>(R.id.cv_month).showNumberWithAnimation(table1!!.month!!.toFloat())
            findViewById<CountView>(R.id.cv_year).showNumberWithAnimation(table1.year!!.toFloat())
            findViewById<CountView>(R.id.cv_history).showNumberWithAnimation(table1.history!!.toFloat())
        }
    }

    /**
     * 实时查询
     */
    private fun loadRealTimeData(time: String) {
        // The same time is sent as both start and end, so the query covers that single moment.
        RxUtil.subscribe(api.queryCompanyRealTimeLoad(companyId, time, time), this) {
            fillTableData(it?.table3)
            ChartUtil.fillRealTimeLoadLineChart(it, findViewById(R.id.lineChart), time)
        }
    }

    private fun fillTableData(table3: CompanyLoadMaxMin?) {
        // The safe calls set null text when table3 or a field is missing, which leaves the
        // TextView empty. A max of 12 displays as "12.0" because of toFloat().toString().
        findViewById<TextView>(R.id.tv_max_load).text = table3?.max?.toFloat()?.toString()
        findViewById<TextView>(R.id.tv_max_date).text = table3?.maxDate

        findViewById<TextView>(R.id.tv_min_load).text = table3?.min?.toFloat()?.toString()
        findViewById<TextView>(R.id.tv_min_date).text = table3?.minDate
    }

    /*************************************************************
     * 日，月查询
     */
    private fun loadDayOrMonthData(sTime: String, eTime: String, timeType: String) {
        val observable = api.queryCompanyLoad(companyId, timeType, sTime, eTime)
        RxUtil.subscribe(observable, this) {
            fillTableData(it?.table3)
            renderDayOrMonthChart(it?.table1)
        }
    }

    /**
     * 日，月绘制
     */
    private fun renderDayOrMonthChart(it: List<LoadSummary>?) {
        // Clearing and resetting the zoom first means a new query never shows stale data or an old
        // zoom level. An empty list leaves the chart blank.
        findViewById<LineChart>(R.id.lineChart).clear()
        findViewById<LineChart>(R.id.lineChart).fitScreen()

        it!!

        if (it.size != 0) {
            val xAxis = findViewById<LineChart>(R.id.lineChart).xAxis
            // Maps each x value to the label of the entry at that index, so value 2.0 shows
            // it[2].time. Indices outside 0 until size get an empty label.
            xAxis.valueFormatter = object : IAxisValueFormatter {
                override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                    val index = value.toInt()
                    return if (index < it.size && index >= 0)
                        it[index].time!!
                    else
                        ""
                }
            }

            // The line data is built from the same list the formatter indexes, so x positions and
            // labels stay aligned.
            findViewById<LineChart>(R.id.lineChart).data = ChartUtil.createLineData(it)
            findViewById<LineChart>(R.id.lineChart).animateXY(500, 500)
        }

    }
}
