/*
 * Shows load data for one meter as two line charts: an overview series for the date and time type
 * passed in the intent, and a detail series for whichever overview point the user taps. onCreate
 * reads the intent extras and prepares both charts, then wires the listeners, then runs the first
 * load. loadDayOrMonthData clears both charts, fetches the overview into lineChart1 and highlights
 * one point. Tapping a point uses its x value as an index into loadList to fetch the detail series
 * into lineChart2. loadList is shared by the fill, the axis labels and the tap handler, so taps
 * resolve only after an overview response has arrived.
 */
package com.ixsarix.android.elec.client.activity

import android.content.Intent
import android.os.Bundle
import com.ixsarix.android.elec.client.R
import com.ixsarix.android.elec.client.base.BaseActivity
import com.ixsarix.android.elec.client.bean.LoadDetail2
import com.ixsarix.android.elec.client.bean.MeterLoad
import com.ixsarix.android.elec.client.bean.ResultTableList2
import com.ixsarix.android.elec.client.bean.ResultCode
import com.ixsarix.android.elec.client.bean.TimeType
import com.ixsarix.android.elec.client.utils.ChartUtil
import com.ixsarix.android.elec.client.utils.DateUtil
import com.ixsarix.android.elec.client.utils.RxUtil
import com.ixsarix.android.elec.client.utils.ViewUtil
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import kotlinx.android.synthetic.main.activity_monitor_load_detail.*
import java.util.Calendar

class MonitorLoadDetailActivity : BaseActivity() {
    /**
     * Selected moment, set from the "date" extra in initData and changed by the date picker;
     * requests send tv_date's text, which is formatted from this calendar.
     */
    val date: Calendar = Calendar.getInstance()
    lateinit var meterId: String
    lateinit var timeType: String
    lateinit var companyId: String
    /**
     * Stays null until the first non-empty overview response; later empty responses keep the
     * previous list.
     */
    var loadList: List<MeterLoad>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_monitor_load_detail)
        initData()
        initListeners()
        loadData()
    }

    private fun initListeners() {
        v_date.setOnClickListener {
            ViewUtil.showDataPicker(this, date, tv_date, timeType) { loadData() }
        }
        v_monitor.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("companyId", companyId)
            toActivity(MonitorQueryActivity::class.java, bundle, 1)
        }
        lineChart1.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                // The entry's x is truncated and used as a list index, so the code relies on point
                // positions matching list positions, as the axis formatter also does.
                val x = e!!.x.toInt()
                loadDetailData(loadList!![x].reportDate)
            }

            override fun onNothingSelected() {

            }

        })
    }

    private fun loadDetailData(date: String?) {
        // The detail request reuses the overview's company, time type and meter, and changes only
        // the date, which must be non-null.
        RxUtil.subscribe(api.getMonitorLoadDetailDayOrMonth(companyId, date!!, timeType, meterId), this) {
            fillLineChart2(it.table1)
        }
    }

    private fun fillLineChart2(array: List<LoadDetail2>?) {
        // Cleared first so an empty response leaves the detail chart blank instead of showing the
        // previous series.
        lineChart2.clear()
        if (array?.size!! > 0) {
            lineChart2.clear()
            lineChart2.data = ChartUtil.createLineData(array!!)
            lineChart2.xAxis.valueFormatter = object : IAxisValueFormatter {
                // For example, value 2.7 becomes index 2 and gets array[2].simpleDate, while -1 or
                // an index equal to the size gets an empty label.
                override fun getFormattedValue(value: Float, axis: AxisBase): String {
                    val index = value.toInt()
                    return when {
                        index < array.size && index >= 0 -> {
                            array[index].simpleDate
                        }
                        else -> {
                            ""
                        }
                    }
                }
            }
            lineChart2.animateXY(500, 500)
        }
    }

    fun loadData() {
        loadDayOrMonthData()
    }


    private fun loadDayOrMonthData() {

        lineChart2.clear()
        lineChart1.clear()

        // The date parameter is tv_date's text, so the format produced by DateUtil decides what is
        // queried.
        RxUtil.subscribe(api.getMonitorLoadDetail(companyId, tv_date.text.toString(), timeType, meterId), this) {
            if (it.table1!!.isNotEmpty()) {
                fillLineChart1(it)
                // Runs after the data is set so the highlighted index exists; in MPAndroidChart
                // this highlightValue overload notifies the selection listener, so the detail
                // chart loads without a tap.
                setHighlightValue(it.table1)
            }
        }
    }

    private fun fillLineChart1(result: ResultTableList2<MeterLoad>) {
        loadList = result.table1!!
        val data = ChartUtil.createLineData(loadList!!)
        lineChart1.xAxis.valueFormatter = object : IAxisValueFormatter {
            override fun getFormattedValue(value: Float, axis: AxisBase): String {
                val index = value.toInt()
                return when {
                    index < loadList!!.size && index >= 0 -> {
                        loadList!![index].simpleDate
                    }
                    else -> {
                        ""
                    }
                }
            }
        }
        lineChart1.data = data
        lineChart1.animateXY(500, 500)

    }

    // Real-time data highlights the first point; otherwise the point whose report date matches the shown date
    private fun setHighlightValue(list: List<MeterLoad>?) {

        val selectedDate = when(timeType) {
            TimeType.REAL_TIME -> {
                lineChart1.highlightValue(0F, 0)
                return
            }
            else -> tv_date.text.toString()
        }

        list?.forEachIndexed { index, load ->
            if (selectedDate == load.reportDate) {
                // Exact string comparison, so tv_date and reportDate must share a format; if
                // several dates match, the last match stays highlighted.
                lineChart1.highlightValue(index.toFloat(), 0)
            }
        }
    }

    private fun initData() {
        setNavTitle("负荷详情")
        setBackAction()

        val name = intent.getStringExtra("meterName")
        // Defaults to 0, which gives the epoch when the extra is absent.
        val date = intent.getLongExtra("date", 0)
        meterId = intent.getStringExtra("meterId")
        timeType = intent.getStringExtra("timeType")
        companyId= intent.getStringExtra("companyId")
        this.date.timeInMillis = date
        tv_date.text = DateUtil.getFormatDateWithTimeType(this.date, timeType)
        tv_monitor.text = name

        val text = when(timeType) {
            TimeType.MONTH -> "月"
            else -> "日"
        }

        // The hint says "月" (month) for monthly data and "日" (day) otherwise.
        tv_message.text = "点击折线图显示当" + text + "负荷的变化曲线！"

        // Only the overview chart gets a unit label; the detail chart's label is left empty.
        ChartUtil.initBarLineChart(lineChart1, "负荷kW")
        ChartUtil.initBarLineChart(lineChart2, "")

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
