/*
 * Shows a company summary screen with a running-days counter, a horizontal bar chart of power
 * totals, and two tabs that switch between a daily-load line chart and a monthly-power bar chart,
 * plus six buttons that open detail screens. init configures the views and charts, then calls
 * refresh with the fragment arguments. refresh stores companyId and starts the network loads,
 * whose RxUtil.subscribe callbacks fill the charts. companyId and tabIndex are shared state: the
 * loads and the buttons read companyId, and refresh uses tabIndex to reload the chart on the
 * current tab. Nothing loads unless isLogin() is true.
 */
package com.ixsarix.android.elec.client.fragment

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.ixsarix.android.elec.client.R
import com.ixsarix.android.elec.client.activity.CompanyAlertListActivity
import com.ixsarix.android.elec.client.activity.CompanyFactorActivity
import com.ixsarix.android.elec.client.activity.CompanyLoadActivity
import com.ixsarix.android.elec.client.activity.CompanyTotalPowerActivity
import com.ixsarix.android.elec.client.activity.ElectricalFireActivity
import com.ixsarix.android.elec.client.activity.LoginActivity
import com.ixsarix.android.elec.client.activity.PatrolReportActivity
import com.ixsarix.android.elec.client.base.BaseFragment
import com.ixsarix.android.elec.client.bean.CompanyLoad
import com.ixsarix.android.elec.client.bean.Power
import com.ixsarix.android.elec.client.bean.ResultTableList2
import com.ixsarix.android.elec.client.bean.TimeType
import com.ixsarix.android.elec.client.common.MinAxisFormatter
import com.ixsarix.android.elec.client.utils.ChartUtil
import com.ixsarix.android.elec.client.utils.DrawableUtil
import com.ixsarix.android.elec.client.utils.RxUtil
import com.ixsarix.android.elec.client.utils.SizeUtil
import com.ixsarix.android.elec.client.widget.CountView
import com.ixsarix.android.elec.client.widget.RadiusButton
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.HorizontalBarChart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.formatter.IAxisValueFormatter

/**
 * com.ixsarix.android.elec.client.fragment.SummaryFragment
 *
 * @Description : 概览
 */
class SummaryFragment : BaseFragment() {
    override fun getLayout(): Int {
        return R.layout.fragment_summary
    }
    /**
     * Position of the selected tab: 0 is daily load and anything else is monthly power. The tab
     * listener updates it, and refresh reads it to reload the matching chart.
     */
    private var tabIndex = 0
    /**
     * Set only in refresh from the "companyId" argument. Every API call and every detail-screen
     * navigation reads it.
     */
    var companyId: String = ""
    /**
     * Index 0 colours the today series and the power bars, and index 1 colours the yesterday
     * series.
     */
    var colors: Array<Int> = arrayOf(0xFF31AEFE.toInt(), 0xFFAFBBBD.toInt())

    fun getTabIndex(): Int {
        return tabIndex
    }

    fun setTabIndex(value: Int) {
        this.tabIndex = value
    }

    /**
     * When logged in, both login prompt views are hidden, companyId is taken from the bundle, and
     * both the current tab's chart and the summary data are requested. When logged out, the method
     * changes nothing.
     */
    override fun refresh(bundle: Bundle) {
        if (isLogin()) {
            val visibility = if (isLogin()) View.GONE else View.VISIBLE
            findViewById<View>(R.id.v_login1).visibility = visibility
            findViewById<View>(R.id.v_login2).visibility = visibility
            if (isLogin()) {
                companyId = bundle.getString("companyId")
                clickTab(tabIndex)
                loadCompanyPowerAndRunDays()
            }
        }
    }

    override fun init() {
        // The "%.0f" pattern shows the animated day count as a whole number.
        findViewById<CountView>(R.id.tv_days).setPattern("%.0f")
        findViewById<HorizontalBarChart>(R.id.hBarChart).setNoDataText("")
        initButtons()
        initTabLayout()
        initCharts()
        // This runs after the tab layout and charts are set up, so the loaded data lands on
        // configured charts. The listeners are attached afterwards, but they read companyId only
        // when a button is clicked.
        refresh(arguments)
        initListeners()
    }

    private fun initButtons() {
        // Each button gets one third and a half of the screen width. For example, a 1080 px screen
        // gives 308.57, which is truncated to 308 px. All six buttons share one LayoutParams
        // instance.
        val width = SizeUtil.getScreenWidth(activity).toFloat() / 3.5
        val params = LinearLayout.LayoutParams(width.toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        val btns = arrayOf(findViewById<Button>(R.id.btn1),
                findViewById<Button>(R.id.btn2),
                findViewById<Button>(R.id.btn3),
                findViewById<Button>(R.id.btn4),
                findViewById<Button>(R.id.btn5),
                findViewById<Button>(R.id.btn6))
        btns.forEach {
            it.layoutParams = params
        }
    }

    private fun initListeners() {
        // One Bundle is shared by all six buttons. Each click writes the current companyId before
        // navigating, so a later refresh is reflected in later clicks.
        val bundle = Bundle()
        findViewById<Button>(R.id.btn1).setOnClickListener {
            bundle.putString("companyId", companyId)
            toActivity(CompanyLoadActivity::class.java, bundle)
        }
        findViewById<Button>(R.id.btn2).setOnClickListener {
            bundle.putString("companyId", companyId)
            toActivity(CompanyTotalPowerActivity::class.java, bundle)
        }
        findViewById<Button>(R.id.btn3).setOnClickListener {
            bundle.putString("companyId", companyId)
            toActivity(CompanyFactorActivity::class.java, bundle)
        }
        findViewById<Button>(R.id.btn4).setOnClickListener {
            bundle.putString("companyId", companyId)
            toActivity(CompanyAlertListActivity::class.java, bundle)
        }
        //巡检报告
        findViewById<Button>(R.id.btn6).setOnClickListener {
            bundle.putString("companyId", companyId)
            toActivity(PatrolReportActivity::class.java, bundle)
        }
        //电气火灾
        findViewById<Button>(R.id.btn5).setOnClickListener {
            bundle.putString("companyId", companyId)
            toActivity(ElectricalFireActivity::class.java, bundle)
        }

        // Each login prompt view holds its own btn_login, so the lookup is scoped to its
        // container. Both buttons start LoginActivity with the same second argument, 1.
        findViewById<View>(R.id.v_login1).findViewById<RadiusButton>(R.id.btn_login).setOnClickListener{
            toActivity(LoginActivity::class.java, 1)
        }
        findViewById<View>(R.id.v_login2).findViewById<RadiusButton>(R.id.btn_login).setOnClickListener{
            toActivity(LoginActivity::class.java, 1)
        }
    }

    /**
     * 获取运行天数、电量概况
     */
    private fun loadCompanyPowerAndRunDays() {
        // table1 supplies the run-day count shown in tv_days, and table2 supplies the list drawn
        // as horizontal bars.
        RxUtil.subscribe(api.getCompanyPowerAndRunDay(companyId),activity) {
            findViewById<CountView>(R.id.tv_days)?.apply {
                this.showNumberWithAnimation(it.table1?.days!!.toFloat())
            }
            fillHBarChart(it.table2)
        }
    }

    private fun fillHBarChart(list: List<Power>?) {
        val arr: java.util.ArrayList<BarEntry> = ArrayList()
        var barIndex = 0f
        val barWidth = 9f
        // Bars sit 10 units apart and are 9 units wide, which leaves a 1-unit gap. Bar i is placed
        // at x = i * 10.
        val spaceForBar = 10f
        list?.forEach {
            val x = barIndex++ * spaceForBar
            arr.add(BarEntry(x, it.totalPower!!.toFloat()))
        }
        findViewById<HorizontalBarChart>(R.id.hBarChart).xAxis.valueFormatter =
                object : IAxisValueFormatter {
                    override fun getFormattedValue(value: Float, axis: AxisBase?): String? {
                        // The formatter maps an axis value back to a list index. Only exact
                        // multiples of spaceForBar get a label. For example, 20 gives index 2 and
                        // shows list[2].simpleDate, while 15 gives index 1 but 1 * 10 ≠ 15, so it
                        // shows "".
                        val index = (value / spaceForBar).toInt()
                        if (value == index * spaceForBar) {
                            return list?.get(index)?.simpleDate
                        }
                        return ""
                    }
                }
        val set = BarDataSet(arr, "电量概况(kWh)").apply {
            color = colors[0]
        }

        val data = BarData(set)
        data.setBarWidth(barWidth)
        // Turning off highlighting means tapping a bar does not mark it.
        set.isHighlightEnabled = false
        //设置数据文字大小
        data.setValueTextSize(8f)
        // Assigning data alone does not redraw the chart; invalidate triggers the repaint.
        findViewById<HorizontalBarChart>(R.id.hBarChart).data = data
        findViewById<HorizontalBarChart>(R.id.hBarChart).invalidate()
    }

    private fun initCharts() {
        ChartUtil.initBarLineChart(findViewById<LineChart>(R.id.lineChart), "日负荷(kW)")
        ChartUtil.initBarLineChart(findViewById<BarChart>(R.id.barChart), "月电量(kWh)")
        ChartUtil.initHBar(findViewById<HorizontalBarChart>(R.id.hBarChart))
    }

    private fun initTabLayout() {
        val dayLoadTab = findViewById<TabLayout>(R.id.tabLayout).newTab()
        val monthPowerTab = findViewById<TabLayout>(R.id.tabLayout).newTab()
        dayLoadTab.customView = createCustomTab(R.drawable.icon_hometab_rfh,
                R.drawable.icon_hometab_rfh_sel, "日负荷")
        monthPowerTab.customView = createCustomTab(R.drawable.icon_hometab_ydl,
                R.drawable.icon_hometab_ydl_sel, "月电量")
        findViewById<TabLayout>(R.id.tabLayout).addTab(dayLoadTab)
        findViewById<TabLayout>(R.id.tabLayout).addTab(monthPowerTab)
        // The selector icon follows the view's selected state, so this keeps the month tab showing
        // its unselected icon.
        monthPowerTab.customView!!.isSelected = false
        findViewById<TabLayout>(R.id.tabLayout).apply {
            // The listener is added after both tabs, so adding the tabs does not call clickTab.
            // Reselecting the current tab does nothing, so it does not reload.
            this.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    tabIndex = tab.position
                    clickTab(tabIndex)
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {}
                override fun onTabReselected(tab: TabLayout.Tab) {}
            })
        }
    }

    //0日，1月
    private fun clickTab(position: Int) {
        // Both charts are hidden first and then only the chosen one is shown, so exactly one is
        // visible after a logged-in call. Position 0 loads daily load, and any other position
        // loads monthly power.
        if (isLogin()) {
            findViewById<LineChart>(R.id.lineChart).visibility = View.GONE
            findViewById<BarChart>(R.id.barChart).visibility = View.GONE
            if (position == 0) {
                findViewById<LineChart>(R.id.lineChart).visibility = View.VISIBLE
                loadCompanyDayLoad()
            } else {
                findViewById<BarChart>(R.id.barChart).visibility = View.VISIBLE
                loadCompanyMonthPower()
            }
        }
    }

    private fun loadCompanyMonthPower() {
        RxUtil.subscribe(api.getCompanyMonthPower(companyId),activity) {
            // The two series are labelled "此月" and "上月", and TimeType.DAY is passed to
            // ChartUtil.fillPowerBarChart.
            ChartUtil.fillPowerBarChart(it,findViewById<BarChart>(R.id.barChart), arrayOf("此月", "上月"), TimeType.DAY)
        }
    }

    private fun loadCompanyDayLoad() {
        RxUtil.subscribe(api.getCompanyDayLoad(companyId),activity) {
            fillLineChart(it)
        }
    }

    /**
     * Each entry uses time as x and load as y. The CompanyLoad object is attached as the entry's
     * data. A null result or null table gives an empty series for that day.
     */
    private fun fillLineChart(result: ResultTableList2<CompanyLoad>?) {
        if (findViewById<LineChart>(R.id.lineChart) != null) {
            val todayEntries = ArrayList<Entry>()
            val yesterdayEntries = ArrayList<Entry>()
            result?.table1?.forEach {
                todayEntries.add(Entry(it.time!!.toFloat(), it.load!!.toFloat(), it))
            }
            result?.table2?.forEach {
                yesterdayEntries.add(Entry(it.time!!.toFloat(), it.load!!.toFloat(), it))
            }
            val xAxis = findViewById<LineChart>(R.id.lineChart).xAxis
            xAxis.valueFormatter = MinAxisFormatter()
            val todaySet = ChartUtil.createLineDataSet(todayEntries, "今日", colors[0])
            val yesterdaySet = ChartUtil.createLineDataSet(yesterdayEntries, "昨日", colors[1])
            findViewById<LineChart>(R.id.lineChart).data = LineData(todaySet, yesterdaySet)
            // fitScreen resets any zoom or pan left from an earlier load before the one-second
            // animation on both axes.
            findViewById<LineChart>(R.id.lineChart).fitScreen()
            findViewById<LineChart>(R.id.lineChart).animateXY(1000, 1000)
        }
    }

    /**
     * Inflates the icon-and-label tab view. The image is a drawable from DrawableUtil.getSelector
     * built from both icons, so it switches icons with the view's selected state.
     */
    fun createCustomTab(icon: Int, selectedIcon: Int, name: String): View {
        val tab = View.inflate(activity, R.layout.view_icon_tab, null)
        val drawable =
                DrawableUtil.getSelector(activity, icon, selectedIcon)
        tab.findViewById<ImageView>(R.id.iv_icon).setImageDrawable(drawable)
        tab.findViewById<TextView>(R.id.tv_name).setText(name)
        return tab
    }

}
