/*
 * Shows a transformer's monthly electricity use over a chosen month range as a table plus a pie
 * chart of peak, valley and tip shares. The start and end Calendars are changed in place by the
 * month picker, and their formatted yyyy-MM texts are what loadData actually sends. The query
 * button checks the range before loading. initData sets the default range and the pie chart before
 * handing over to the base class.
 */
package com.ixsarix.android.elec.client.activity

import android.graphics.Color
import android.os.Bundle
import android.widget.TextView

import com.ixsarix.android.elec.client.R
import com.ixsarix.android.elec.client.base.BaseTransActivity
import com.ixsarix.android.elec.client.bean.Power
import com.ixsarix.android.elec.client.bean.TimeType
import com.ixsarix.android.elec.client.utils.ChartUtil
import com.ixsarix.android.elec.client.utils.DateUtil
import com.ixsarix.android.elec.client.utils.RxUtil
import com.ixsarix.android.elec.client.utils.VHTableUtil
import com.ixsarix.android.elec.client.utils.ViewUtil
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.PercentFormatter
import kotlinx.android.synthetic.main.activity_trans_power.*

import java.util.Calendar

class TransPowerActivity: BaseTransActivity() {
    /**
     * Both begin at the current moment, and initData then shifts them into the default range.
     */
    var startTime: Calendar = Calendar.getInstance();
    var endTime: Calendar = Calendar.getInstance();

    /**
     * Labels and colors match by index the order of entries in fillChart: peak, valley, tip.
     */
    val labels = arrayOf("峰电量", "谷电量", "尖电量");
    val colors: ArrayList<Int> = arrayListOf(
            0xFF697F95.toInt(),
            0xFFF9D275.toInt(),
            0xFFFF8397.toInt()
    );


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trans_power)
        initData()
    }

    /**
     * 初始化数据
     */
    override fun initData() {
        //默认查询13个月前至上个月的数据
        startTime.add(Calendar.MONTH, -13)
        // Going back 13 months for the start and 1 for the end gives a 13-month inclusive window
        // that ends last month.
        endTime.add(Calendar.MONTH, -1)

        // These texts, not the Calendars, become the request parameters in loadData.
        tv_start.text = DateUtil.getFormatDate(startTime, "yyyy-MM")
        tv_end.text = DateUtil.getFormatDate(endTime, "yyyy-MM")

        //饼图初始化
        ChartUtil.initPieChart(pieChart)

        setNavTitle("变压器·电量");

        super.initData()
    }

    override fun initListeners() {
        super.initListeners()

        /**
         * 选择开始时间
         */
        v_start.setOnClickListener {
            showDataPicker(startTime, tv_start)
        }

        /**
         * 选择结束时间
         */
        v_end.setOnClickListener {
            showDataPicker(endTime, tv_end)
        }

        /**
         * 查询按钮点击事件
         */
        btn_query.setOnClickListener {
            // An invalid start/end pair stops here without any request.
            if(!DateUtil.checkDate(startTime, endTime, TimeType.MONTH, this)) return@setOnClickListener

            loadData();
        }

    }

    /**
     * 日期选择器
     */
    private fun showDataPicker(date: Calendar, dateView: TextView?) {
        // dateView must be non-null, or the !! throws.
        ViewUtil.showDataPicker(this, date, dateView!!, TimeType.MONTH){ }
    }


    /**
     * 重写BaseTransActivity,的loadData方法
     * 加载网络数据
     */
    override fun loadData() {
        // The range is read from the displayed yyyy-MM strings.
        var sTime = tv_start.text.toString();
        var eTime = tv_end.text.toString();

        //请求接口，并更新报表中的数据
        val obs = api.getTransPower(companyId, TimeType.MONTH, sTime, eTime, transNo)

        RxUtil.subscribe(obs, this) {
            fillTable(it.table1)
            // A missing table2 throws here.
            fillChart(it.table2!!)
        }
    }


    /**
     * 填充电量图表
     */
    private fun fillChart(p: Power){
        // Clearing first means a null peakPower leaves an empty chart rather than stale slices.
        pieChart.clear();
        if(p.peakPower == null) return;
        val arr = ArrayList<PieEntry>();

        arr.add(PieEntry(p.peakPower!!.toFloat(), labels[0]));
        // Only peakPower is checked, so valleyPower and tipPower must also be non-null whenever
        // peakPower is.
        arr.add(PieEntry(p.valleyPower!!.toFloat(), labels[1]));
        arr.add(PieEntry(p.tipPower!!.toFloat(), labels[2]));

        val set = PieDataSet(arr, "")
        set.colors = colors;

        val data = PieData(set);
        data.setValueTextSize(8f);
        data.setValueTextColor(Color.BLACK);
        // Slice values are shown with a percent sign.
        data.setValueFormatter(PercentFormatter())
        pieChart.data = data;
        pieChart.animateX(1000, Easing.EasingOption.EaseInOutQuad);

    }

    /**
     * 填充表格
     */
    private fun fillTable(list: List<Power>?){
        // A new adapter replaces the old one on every query.
        val adapter = VHTableUtil.createMonthPowerAdapter(this, list)
        vhTable.adapter = adapter
    }

}
