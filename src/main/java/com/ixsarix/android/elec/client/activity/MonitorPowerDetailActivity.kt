/*
 * Shows a meter's power use for a chosen day or month period. A bar chart compares the current
 * period with the previous one, and tapping a bar loads a line chart of that bar's finer-grained
 * readings. initData seeds the meter, company, time type and date from intent extras. loadData
 * then fetches the comparison, keeps both series for later bar lookups and highlights the bar
 * matching the selected date. The date picker rewrites tv_date and reloads, so tv_date must hold
 * the label before each load, because loadData reads the request date from its text.
 */
package com.ixsarix.android.elec.client.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log

import com.ixsarix.android.elec.client.R
import com.ixsarix.android.elec.client.base.BaseActivity
import com.ixsarix.android.elec.client.bean.Power
import com.ixsarix.android.elec.client.bean.ResultCode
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
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import kotlinx.android.synthetic.main.activity_monitor_power_detail.*

import java.util.Calendar

class MonitorPowerDetailActivity:BaseActivity(){

    lateinit var timeType:String

    /**
     * Series from the last loadData response. Bar dataset index 0 maps to powerList1 and any other
     * index to powerList2, so a tapped bar can be traced back to its reportDate.
     */
    var powerList1:List<Power>?=null
    var powerList2:List<Power>?=null
    /**
     * Selected period, taken from the "date" extra (0 if absent) and changed in place by the date
     * picker.
     */
    val date = Calendar.getInstance()
    lateinit var meterId:String
    lateinit var companyId : String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_monitor_power_detail)
        initData()
        loadData()
        initListeners()
    }

    private fun initListeners() {
        v_date.setOnClickListener{
            ViewUtil.showDataPicker(this@MonitorPowerDetailActivity,date, tv_date,timeType){
                loadData()
            }
        }
        v_monitor.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("companyId", companyId)
            toActivity(MonitorQueryActivity::class.java, bundle,1)
        }

        barChart.setHighlightPerDragEnabled(false)
        barChart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onNothingSelected() {

            }
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                // A bar is matched to the Power whose simpleDate parses to the same integer as its
                // x. For example, a bar at x=15 picks the item with simpleDate "15", and every
                // match starts a detail load.
                val x = e!!.x.toInt()
                if (h?.dataSetIndex == 0) {
                    powerList1?.forEach { item ->
                        if (item.simpleDate.toInt() == x) {
                            loadDetailData(item.reportDate!!)
                        }
                    }
                } else {
                    powerList2?.forEach { item ->
                        if (item.simpleDate.toInt() == x) {
                            loadDetailData(item.reportDate!!)
                        }
                    }
                }
            }
        })
    }

    private fun initData() {
        setNavTitle("电量详情")
        setBackAction()
        val monitorName = intent.getStringExtra("meterName")
        date.timeInMillis = intent.getLongExtra("date", 0)
        meterId = intent.getStringExtra("meterId")
        timeType = intent.getStringExtra("timeType")
        companyId = intent.getStringExtra("companyId")

        tv_date.setText(DateUtil.getFormatDateWithTimeType(date, timeType))
        tv_monitor.setText(monitorName)
        val dayOrMonth = if (timeType == TimeType.DAY) "日" else "月"
        tv_message.text = "点击柱形图显示当"+dayOrMonth+"电量的变化曲线！"
        ChartUtil.initBarLineChart(barChart,"电量kWh")
        ChartUtil.initBarLineChart(lineChart, "")
    }

    fun loadData() {
        // Cleared first so a detail curve from the previous period does not stay on screen while
        // the new bars load.
        lineChart.clear()
        RxUtil.subscribe(api.getMonitorPowerDetail(companyId,tv_date.text.toString(),timeType,meterId), this) {
            var titles:Array<String>
            // Labels for the two bar datasets: day mode compares this month with last month,
            // otherwise this year with last year.
            if(timeType == TimeType.DAY){
                titles = arrayOf("此月","上月")
            }else{
                titles = arrayOf("此年","上年")
            }
            powerList1 = it.table1
            powerList2 = it.table2
            ChartUtil.fillPowerBarChart(it,barChart,titles,timeType)
            setHighlightValue(it.table1)
        }
    }

    private fun setHighlightValue(table1: List<Power>?) {
        // In day mode the bar key is the day of month; otherwise it is the month, plus one because
        // Calendar.MONTH counts from zero, so March gives 3.
        val day = if(timeType == TimeType.DAY)date.get(Calendar.DAY_OF_MONTH) else date.get(Calendar.MONTH)+1
        table1?.forEach {
            if(it.simpleDate.toInt() == day){
                // Highlights only in dataset 0, the current period, and only when table1 holds an
                // entry for that key.
                barChart.highlightValue(day.toFloat(),0)
            }
        }
    }

    fun loadDetailData(date: String) {
        Log.i("MonitorPowerDetail","loadDetailData..."+date)

        // Passes timeType through so the response covers the readings inside the tapped day or
        // month.
        RxUtil.subscribe(api.getMonitorPowerDetailDayOrMonth(companyId, date, timeType, meterId), this){
            fillLineChart(it.table1!!)
        }
    }

    private fun fillLineChart(list: List<Power>) {
        lineChart.clear()
        if (list.size == 0) {
            return
        }
        val powerList = ArrayList<Entry>()
        // X positions are list indices 0, 1, 2, and so on, not dates. The formatter maps them
        // back: value 2.0 shows list[2].simpleDate, and ticks outside the list get a blank label.
        var index = 0.0f
        list.forEach {
            powerList.add(Entry(index ++, it.totalPower!!.toFloat(), it))
        }
        lineChart.xAxis.valueFormatter = object : IAxisValueFormatter {
            override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                val index = value.toInt()
                return if (index >= 0 && index < list.size) list.get(index).simpleDate else ""
            }
        }
        lineChart.data = LineData(LineDataSet(powerList, "电量").apply {
            setDrawCircles(false)
            setDrawValues(false)
        })
        lineChart.animateXY(500, 500)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The meter picked on MonitorQueryActivity replaces the shown one.
        if (resultCode == ResultCode.TRANS_SELECTED) {
            meterId = data!!.getStringExtra("meterId")
            tv_monitor.text = data.getStringExtra("name")
            loadData()
        }
    }
}
