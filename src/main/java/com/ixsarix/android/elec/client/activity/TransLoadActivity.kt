/*
 * Shows a transformer's load for a chosen time, either real-time or a day/month range, by filling
 * a statistics table and a line chart. The DatePickerHelper callbacks store sTime, eTime and
 * timeType and then request data straight away. The overridden loadData reads those same stored
 * fields to repeat the query, and it does nothing until a start time exists. Real-time results go
 * to ChartUtil's real-time chart, while day/month results draw their curve from table1. Both kinds
 * of result fill the table from table3.
 */
package com.ixsarix.android.elec.client.activity

import android.os.Bundle

import com.ixsarix.android.elec.client.R
import com.ixsarix.android.elec.client.base.BaseTransActivity
import com.ixsarix.android.elec.client.bean.LoadSummary
import com.ixsarix.android.elec.client.bean.RealTimeLoadResult
import com.ixsarix.android.elec.client.bean.TimeType
import com.ixsarix.android.elec.client.bean.TransLoadTable
import com.ixsarix.android.elec.client.common.DatePickerHelper
import com.ixsarix.android.elec.client.utils.ChartUtil
import com.ixsarix.android.elec.client.utils.RxUtil
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import kotlinx.android.synthetic.main.activity_trans_load.*

class TransLoadActivity: BaseTransActivity() {
    /**
     * 类型 - 实时、日、月
     * @see TimeType
     */
    var timeType: String? = TimeType.REAL_TIME;
    // Stays null until the picker first reports a time, and loadData skips loading while it is
    // null.
    var sTime: String? = null
    var eTime: String? = null;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trans_load)
        initData()
    }

    /**
     * 重写父类的loadData，
     * 请求网络数据，根据sTime/eTime/timeType来请求数据
     */
    override fun loadData() {
        sTime?.let {
            // The stored timeType picks the endpoint, so a reload repeats whichever kind of query
            // was last chosen.
            if(TimeType.REAL_TIME == timeType){
                loadRealTimeData(it);
            }else {
                loadDayOrMonthData(it, eTime, timeType)
            }
        }
    }

    /**
     * 加载日/月数据， 并填充到日月负荷走势图，日月表格中
     */
    private fun loadDayOrMonthData(sTime: String, eTime: String?, timeType: String?) {
        // timeType must be non-null here, or the !! throws before any request is made.
        val obs = api.getTransDayOrMonthLoad(timeType!!, companyId, transNo, sTime, eTime);

        RxUtil.subscribe(obs, this){
                //填充报表1
                fillTableData(it.table3)

                //填充日/月负荷走势曲线
                fillDayOrMonthChart(it.table1);
        }
    }

    /**
     * 填充日/月负荷图表
     */
    private fun fillDayOrMonthChart(list: List<LoadSummary>?){
        // Clearing and resetting the zoom come before the empty check, so an empty list leaves a
        // blank chart instead of the previous curve.
        lineChart.clear();
        lineChart.fitScreen()
        // A null table1 throws here.
        if (list!!.size == 0) return;

        lineChart.xAxis.valueFormatter = object : IAxisValueFormatter {
            /**
             * 把x轴坐标转换成列表中的日期，
             * index 表示第几个数据
             */
            override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                // X values are list positions, so 2.0 maps to list[2].time, and a value at or past
                // list.size, such as axis padding, gets an empty label.
                val index = value.toInt()

                return if (index < list.size) {
                    list[index].time!!;
                } else {
                    ""
                }
            }
        }

        lineChart.data = ChartUtil.createLineData(list);
        lineChart.animateXY(500, 500)
    }


    /**
     * 填充表格数据
     * 变压器负荷报表
     */
    private fun fillTableData(data: TransLoadTable?) {
        // A null table leaves the previous texts on screen.
        data?.apply {
            tv_max_load.text = loadMax;
            tv_max_date.text = maxDate;
            tv_min_load.text = loadMin;
            tv_min_date.text = minDate;

            tv_pvd_value.text = pvdValue;
            tv_pvr_value.text = pvrValue;
            tv_load_rate.text = loadRate;
            tv_avg_load.text= avgLoad;

        }
    }

    /**
     * 加载实时负荷数据
     * 并填充到实时负荷表格，及实时负荷走势曲线中
     */
    private fun loadRealTimeData(sTime: String?) {
        // The same sTime is sent as both start and end, so the real-time query covers a single
        // point in time.
        val obs = api.getTransRealTimeLoad(timeType!!, companyId, transNo, sTime, sTime);

        RxUtil.subscribe(obs, this){
            //表格
            fillTableData(it.table3)

            //走势曲线图
            val result = (it as RealTimeLoadResult)
            ChartUtil.fillRealTimeLoadLineChart(result, lineChart, sTime!!);
        }
    }



    override fun initData() {
        super.initData()
        setNavTitle("变压器·负荷");

        ChartUtil.initBarLineChart(lineChart, "负荷kW")

        //时间选择：实时及日/月查询回调
        DatePickerHelper(this, v_time_query, tabLayout)
                .realTimeCall {
                    sTime = it
                    timeType = TimeType.REAL_TIME
                    loadRealTimeData(sTime)
                }
                .dayOrMonthCall { sTime, eTime, dateType ->
                    this.sTime = sTime
                    // The this. qualifiers are required because the lambda parameters sTime and
                    // eTime shadow the fields.
                    this.eTime = eTime
                    this.timeType = dateType
                    loadDayOrMonthData(sTime, eTime, dateType)
                }
                .init()
    }
}
