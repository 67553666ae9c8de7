/*
 * Draws a transformer's load factor as a line chart, either for one real-time point or for a day
 * or month range, chosen through a DatePickerHelper set up in initData. The picker callbacks store
 * sTime, eTime and timeType on the activity and then fetch at once. loadData repeats the last
 * stored choice, so it fetches nothing until a callback has set sTime. Both paths call the same
 * getTransLoadFactor endpoint; they differ only in the range they send and in which LoadFactor
 * field labels the x axis.
 */
package com.ixsarix.android.elec.client.activity

import android.os.Bundle
import com.ixsarix.android.elec.client.R
import com.ixsarix.android.elec.client.base.BaseTransActivity
import com.ixsarix.android.elec.client.bean.LoadFactor
import com.ixsarix.android.elec.client.bean.TimeType
import com.ixsarix.android.elec.client.common.DatePickerHelper
import com.ixsarix.android.elec.client.utils.ChartUtil
import com.ixsarix.android.elec.client.utils.RxUtil
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import kotlinx.android.synthetic.main.activity_trans_economic_operation.*

class TransEconomicOperationActivity : BaseTransActivity() {

    // Stays null until a picker callback fires, and loadData takes null to mean nothing is
    // selected yet.
    var sTime: String? = null
    var eTime: String? = null
    // Chooses the branch in loadData and is sent as the first argument of getTransLoadFactor.
    var timeType: String? = TimeType.REAL_TIME

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trans_economic_operation)
        initData()
    }

    override fun loadData() {
        if (sTime != null) {
            if (TimeType.REAL_TIME == timeType) {
                loadRealTimeData(sTime)
            } else {
                loadDayOrMonthData(sTime, eTime, timeType)
            }
        }
    }

    private fun loadDayOrMonthData(sTime: String?, eTime: String?, timeType: String?) {
        RxUtil.subscribe(api.getTransLoadFactor(timeType!!, companyId, transNo, sTime, eTime), this) {
            fillDayOrMonthChart(it.table1)
        }
    }

    private fun fillDayOrMonthChart(list: List<LoadFactor>?) {
        // Resets any zoom or pan left from the previous chart before the old data is cleared and
        // the new data is set.
        lineChart.fitScreen()
        lineChart.clear()
        if (list!!.size != 0) {
            // Maps each float x value to a list index by truncation, for example 2.7 becomes index
            // 2 and shows the third entry's time. Values outside the list, such as axis padding,
            // get an empty label.
            lineChart.xAxis.valueFormatter = object : IAxisValueFormatter {
                override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                    val index = value.toInt()
                    return if (index in list.indices) list[index].time!! else ""
                }
            }
            lineChart.data = ChartUtil.createLineData(list)
            lineChart.animateXY(500, 500)
        }
    }

    private fun loadRealTimeData(sTime: String?) {
        // sTime is sent as both ends of the range, so the request covers a single point rather
        // than a span.
        RxUtil.subscribe(api.getTransLoadFactor(timeType!!, companyId, transNo, sTime, sTime), this) {
            fillLineChart(it.table1)
        }
    }

    private fun fillLineChart(list: List<LoadFactor>?) {
        lineChart.clear()
        if (list!!.size != 0) {
            lineChart.data = ChartUtil.createLineData(list)
            lineChart.xAxis.valueFormatter = object : IAxisValueFormatter {
                override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                    val index = value.toInt()
                    // Real-time labels use simpleDate, while the day or month chart uses time.
                    return if (index in list.indices) list[index].simpleDate else ""
                }
            }
            lineChart.animateXY(500, 500)
            lineChart.fitScreen()
        }
    }

    override fun initData() {
        super.initData()
        setNavTitle("变压器·经济运行")
        ChartUtil.initBarLineChart(lineChart, "")
        // Each callback saves the selection before it loads, so a later loadData call repeats the
        // same query.
        DatePickerHelper(this@TransEconomicOperationActivity, v_time_query, tabLayout)
                .realTimeCall {
                    sTime = it
                    timeType = TimeType.REAL_TIME
                    loadRealTimeData(sTime)
                }
                .dayOrMonthCall { start, end, type ->
                    sTime = start
                    eTime = end
                    timeType = type
                    loadDayOrMonthData(start, end, type)
                }
                .init()
    }
}
