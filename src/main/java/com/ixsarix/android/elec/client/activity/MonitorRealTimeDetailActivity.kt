/*
 * Shows one day of real-time monitoring detail for a single meter as a line chart plus a table,
 * both filled from one API response. onCreate reads the intent extras into the fields, sets up the
 * chart and makes the first request. Every later refresh reads the query date back from tv_date
 * and uses the current meterId. Picking a date, or returning from MonitorQueryActivity with a new
 * meter, both trigger another refresh.
 */
package com.ixsarix.android.elec.client.activity

import android.content.Intent
import android.os.Bundle

import com.ixsarix.android.elec.client.R
import com.ixsarix.android.elec.client.base.BaseActivity
import com.ixsarix.android.elec.client.bean.Meter
import com.ixsarix.android.elec.client.bean.MonitorRealTimeData
import com.ixsarix.android.elec.client.bean.MonitorRealTimeTable
import com.ixsarix.android.elec.client.bean.ResultCode
import com.ixsarix.android.elec.client.bean.TimeType
import com.ixsarix.android.elec.client.utils.ChartUtil
import com.ixsarix.android.elec.client.utils.DateUtil
import com.ixsarix.android.elec.client.utils.RxUtil
import com.ixsarix.android.elec.client.utils.VHTableUtil
import com.ixsarix.android.elec.client.utils.ViewUtil
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import kotlinx.android.synthetic.main.activity_monitor_real_time_detail.*

import java.util.ArrayList
import java.util.Calendar

class MonitorRealTimeDetailActivity : BaseActivity() {

    /**
     * Starts as the current moment, so the first load is for today; the date picker updates this
     * Calendar and tv_date together.
     */
    val date: Calendar = Calendar.getInstance()
    /**
     * Stays -1 when the extra is missing; it is sent to the API unchanged.
     */
    var dataType: Int = -1
    lateinit var item: MonitorRealTimeData
    /**
     * Starts as the passed item's id and is replaced when a meter is selected on the query screen.
     */
    lateinit var meterId: String
    lateinit var companyId: String
    lateinit var meterList: ArrayList<Meter>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_monitor_real_time_detail)
        initData()
        initListeners()
    }

    private fun initListeners() {
        v_date.setOnClickListener {
            ViewUtil.showDataPicker(this, date, tv_date, TimeType.DAY, { refresh() })
        }

        v_monitor.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("companyId", companyId)
            toActivity(MonitorQueryActivity::class.java, bundle, 1)
        }
    }

    /**
     * Must fill the lateinit fields before refresh at the end, since refresh reads companyId and
     * meterId.
     */
    private fun initData() {
        item = intent.getSerializableExtra("item") as MonitorRealTimeData
        meterList = intent.getSerializableExtra("meterList") as ArrayList<Meter>
        meterId = item.getId()
        companyId = intent.getStringExtra("companyId")
        dataType = intent.getIntExtra("dataType", -1)

        setBackAction()
        setNavTitle(item.dataTypeName + "详情")
        tv_monitor.text = item.getName()
        // This text is the query date itself: refresh sends it to the API, so the yyyy-MM-dd
        // pattern is what the server receives.
        tv_date.text = DateUtil.getFormatDate(date, "yyyy-MM-dd")
        ChartUtil.initBarLineChart(lineChart, "")
        lineChart.setNoDataText("")
        refresh()
    }

    fun refresh() {
        // Chart data comes from table1 and table data from table2 of the same response.
        RxUtil.subscribe(api.getMonitorRealTimeDetail(companyId, tv_date.text.toString(), dataType, meterId), this,
                callback = {
                    fillChart(it.table1!!)
                    fillTable(it.table2!!)
                })
    }

    private fun fillChart(list: List<MonitorRealTimeData>) {
        // Clearing first means an empty result leaves a blank chart instead of the previous
        // series.
        lineChart.clear()
        if (list.size == 0) {
            return
        }

        lineChart.data = ChartUtil.createLineData(list)
        // Each x value is treated as an index into list, e.g. 2.0 gives list[2].simpleDate; values
        // outside 0 until size get an empty label.
        lineChart.xAxis.valueFormatter = object : IAxisValueFormatter {
            override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                val index = value.toInt()
                if (index < list.size && index >= 0) {
                    return list[index].simpleDate
                }
                return ""
            }
        }

        // Resets any zoom left from earlier data so the new series fits the view.
        lineChart.fitScreen()
        lineChart.animateXY(500, 500)
    }

    private fun fillTable(list: List<MonitorRealTimeTable>) {
        val adapter = VHTableUtil.createVHTableAdapter("　　 项目　　  ", this, list)
        vhTable.setAdapter(adapter)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == ResultCode.TRANS_SELECTED) {
            // Only meterId and name are read from the result.
            meterId = data!!.getStringExtra("meterId")
            tv_monitor.text = data.getStringExtra("name")
            refresh()
        }
    }
}
