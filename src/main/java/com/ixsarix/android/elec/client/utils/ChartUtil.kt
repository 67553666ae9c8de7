/*
 * Styles MPAndroidChart charts and fills them from the app's result beans. The init methods only
 * set axes, legends, markers and descriptions. The fill and create methods turn bean lists into
 * entries and data sets, so they can be called on a chart whether or not it was initialised here.
 * fillRealTimeLoadLineChart and fillPowerBarChart replace the chart's data in place; the
 * createLineData methods return LineData for the caller to assign. Series colours are picked by
 * index from the shared colors and barColors arrays, and barColors is a var, so reassigning it
 * affects every later bar chart.
 */
package com.ixsarix.android.elec.client.utils

import android.graphics.Color
import android.graphics.Paint

import com.ixsarix.android.elec.client.bean.LineChartDataSet
import com.ixsarix.android.elec.client.bean.Power
import com.ixsarix.android.elec.client.bean.RealTimeLoad
import com.ixsarix.android.elec.client.bean.RealTimeLoadResult
import com.ixsarix.android.elec.client.bean.ResultTableList2
import com.ixsarix.android.elec.client.bean.TimeType
import com.ixsarix.android.elec.client.common.MinAxisFormatter
import com.ixsarix.android.elec.client.widget.MyMarkerView
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.BarLineChartBase
import com.github.mikephil.charting.charts.HorizontalBarChart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IAxisValueFormatter

import java.util.Calendar

/**
 * 图表工具类,创建不同属性的表
 */
object ChartUtil {

    /** 折线图颜色 */
    val colors = arrayOf(
        0xFF32AFFF.toInt(),
        0xFFF9D275.toInt(),
        0xFFF48EB2.toInt(),
        0xFF697F95.toInt()
    )

    /**
     * Index 0 colours the table1 bars and index 1 the table2 bars in fillPowerBarChart, so any
     * replacement array needs at least two entries.
     */
    var barColors = arrayOf(0xFF31AEFE.toInt(), 0xFFAFBBBD.toInt())

    /**
     * Draws the load of the day sTime names from table1 and of the day before from table2 on one
     * chart; sTime must parse as yyyy-MM-dd or the !! below throws.
     */
    fun fillRealTimeLoadLineChart(result: RealTimeLoadResult, lineChart: LineChart, sTime: String) {
        // Clearing and resetting the zoom first stops a previous refill's data or viewport from
        // carrying over.
        lineChart.clear()
        lineChart.fitScreen()
        val currentDayEntries = ArrayList<Entry>()
        val previousDayEntries = ArrayList<Entry>()

        result.table1?.forEach {
            // Every row needs non-null time and load, or the !! throws. The row is kept as entry
            // data so it can be read back from a selected entry.
            val x = it.time!!.toFloat()
            val y = it.load!!.toFloat()
            val entry = Entry(x, y)
            entry.data = it
            currentDayEntries.add(entry)
        }

        result.table2?.forEach {
            val x = it.time!!.toFloat()
            val y = it.load!!.toFloat()
            val entry = Entry(x, y)
            entry.data = it
            previousDayEntries.add(entry)
        }

        // The x values are the rows' time fields, and MinAxisFormatter turns them into axis
        // labels.
        lineChart.xAxis.valueFormatter = MinAxisFormatter()

        //当天
        val currentDay = createLineDataSet(currentDayEntries, sTime, colors[0])
        //前一天
        val date = DateUtil.getDate(sTime, "yyyy-MM-dd")!!
        // Stepping back one DAY_OF_YEAR lets Calendar cross month and year boundaries, so the
        // first day of a month labels the second series with the last day of the month before.
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = date.time
        calendar.add(Calendar.DAY_OF_YEAR, -1)
        val previousDay = LineDataSet(previousDayEntries, DateUtil.getFormatDate(calendar, "yyyy-MM-dd"))
        currentDay.color = colors[0]
        previousDay.color = colors[1]
        currentDay.setDrawValues(false)
        previousDay.setDrawValues(false)
        currentDay.setDrawCircles(false)
        previousDay.setDrawCircles(false)
        val lineData = LineData()
        // An empty series is left out so the legend shows no label for a day without data; if both
        // are empty, the chart gets an empty LineData.
        if (currentDay.entryCount > 0) {
            lineData.addDataSet(currentDay)
        }
        if (previousDay.entryCount > 0) {
            lineData.addDataSet(previousDay)
        }
        lineChart.data = lineData
        lineChart.animateXY(1000, 1000)
    }

    fun fillPowerBarChart(
        t: ResultTableList2<Power>?,
        barChart: BarChart,
        titles: Array<String>,
        timeType: String
    ) {
        // 33 slots for days and 13 otherwise allow indices up to 32 or 12; any simpleDate index
        // outside that range throws ArrayIndexOutOfBoundsException.
        val length = if (TimeType.DAY == timeType) 33 else 13
        // Every slot starts at y -100 so both series have an entry at each index and stay aligned
        // for grouping; the left axis is floored at 0, so these placeholders fall below the
        // visible range.
        val arr1 = Array<BarEntry>(length) { BarEntry(it.toFloat(), -100f) }
        val arr2 = Array<BarEntry>(length) { BarEntry(it.toFloat(), -100f) }
        // maxSize ends up as the highest index in either table, but never below 1. For example, if
        // monthly rows reach index 7, labels 8 to 12 come out empty.
        var maxSize = 1
        t?.table1?.forEach {
            // simpleDate gives the slot index, so a later row with the same index replaces the
            // earlier one.
            val bIndex = it.simpleDate.toInt()
            if (bIndex > maxSize) {
                maxSize = bIndex
            }
            val x = bIndex.toFloat()
            val y = it.totalPower!!.toFloat()
            arr1[bIndex] = BarEntry(x, y, it)
        }

        t?.table2?.forEach {
            val bIndex = it.simpleDate.toInt()
            if (bIndex > maxSize) {
                maxSize = bIndex
            }
            val x = bIndex.toFloat()
            val y = it.totalPower!!.toFloat()
            arr2[bIndex] = BarEntry(x, y, it)
        }

        val xAxis = barChart.xAxis
        val leftAxis = barChart.axisLeft
        leftAxis.axisMinimum = 0f //设置y轴最小值
        // The formatter reads maxSize only after both loops have finished, so it sees the final
        // highest index.
        xAxis.valueFormatter = object : IAxisValueFormatter {
            override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                val index = value.toInt()
                return if (index > maxSize) "" else index.toString()
            }

        }
        // titles must hold at least two names, one per series.
        val barDataSet1 = BarDataSet(arr1.asList(), titles[0])
        val barDataSet2 = BarDataSet(arr2.asList(), titles[1])

        barDataSet1.color = barColors[0]
        barDataSet2.color = barColors[1]
        barDataSet1.setDrawValues(false)
        barDataSet2.setDrawValues(false)
        val data = BarData(barDataSet1, barDataSet2)
        //设置两个柱形图组在x轴的宽度占比
        val barWidth = 0.45f
        data.barWidth = barWidth
        //设置间距和组宽
        data.groupBars(0f, 0.06f, 0.02f)
        barChart.data = data
        barChart.fitScreen()
        barChart.animateY(500)
    }


    /**
     * 创建折线图实例
     * */
    fun createLineData(list: List<LineChartDataSet>): LineData {
        if (list.size == 0) {
            return LineData()
        }
        val names = list[0].getNames()
        val lineData = LineData()
        names.forEachIndexed { index, s ->
            var i = 0f
            val arr = ArrayList<Entry>()
            list.forEach {
                // For example, three items give entries at x 0, 1 and 2, each holding that item's
                // value at this name's position; the item itself is attached as entry data.
                val entry = Entry(i++, it.getValues()[index])
                entry.data = it
                arr.add(entry)
            }
            val dataSet = LineDataSet(arr, s)
            dataSet.color = colors[index]
            dataSet.circleColor = colors[index]
            dataSet.lineWidth = 2f
            //只有一个点时显示圆点
            dataSet.setDrawCircles(list.size == 1)
            dataSet.setDrawValues(false)
            lineData.addDataSet(dataSet)
        }
        lineData.setDrawValues(false)
        return lineData
    }

    /**
     * 多条折线图数据，自定义颜色集合
     * */
    fun createLineData(
        list: List<LineChartDataSet>,
        colors: Array<Int>
    ): LineData {
        // Works like the single-argument version, but the caller's colors array must hold an entry
        // for every name.
        if (list.size == 0) {
            return LineData()
        }
        val names = list[0].getNames()
        val lineData = LineData()
        names.forEachIndexed { index, s ->
            var i = 0f
            val arr = ArrayList<Entry>()
            list.forEach {
                val entry = Entry(i++, it.getValues()[index])
                entry.data = it
                arr.add(entry)
            }
            val dataSet = LineDataSet(arr, s)
            dataSet.color = colors[index]
            dataSet.circleColor = colors[index]
            dataSet.lineWidth = 2f
            //只有一个点时显示圆点
            dataSet.setDrawCircles(list.size == 1)
            dataSet.setDrawValues(false)
            lineData.addDataSet(dataSet)
        }
        lineData.setDrawValues(false)
        return lineData
    }

    fun createLineDataSet(
        data: ArrayList<Entry>,
        title: String,
        color: Int
    ): LineDataSet {
        val dataSet = LineDataSet(data, title)
        dataSet.color = color
        dataSet.lineWidth = 2f
        // Circles are drawn only for a single point, which would otherwise be invisible with no
        // line to draw; the circle takes the line's colour.
        dataSet.setDrawCircles(data.size == 1)
        dataSet.circleColor = color
        dataSet.setDrawValues(false)
        return dataSet
    }

    /**
     *   初始化 Left Right Bottom alarm Popwindow 折线柱形 叠加表
     */
    fun initBarLineChart(mChart: BarLineChartBase<*>, title: String) {
        // Delegates with the marker turned on.
        initBarLineChart(mChart, title, true)
    }

    /**
     *   初始化 Left Right Bottom alarm Popwindow 折线柱形 叠加表
     */
    fun initBarLineChart(
        mChart: BarLineChartBase<*>,
        title: String,
        showMarker: Boolean
    ) {
        // Without a marker, tapping a point shows no popup, and any marker already set on the
        // chart is left in place.
        if (showMarker) {
            val mv = MyMarkerView(mChart.context)
            mChart.marker = mv
            mv.setChartView(mChart) // For bounds control
        }
        mChart.setNoDataText("暂无数据")

        mChart.description.text = title
        mChart.description.textAlign = Paint.Align.LEFT
        // The description is left-aligned at pixel position 60,30, so it sits near the top left
        // rather than in the library's default bottom-right spot.
        mChart.description.setPosition(60f, 30f)
        mChart.description.textColor= 0xFF333333.toInt()
        mChart.description.textSize= 11f
        mChart.axisRight.isEnabled = false

        mChart.xAxis.setDrawGridLines(false)
        mChart.xAxis.position = XAxis.XAxisPosition.BOTTOM
        mChart.axisRight.setDrawGridLines(false)
        mChart.axisLeft.setDrawGridLines(false)
        // The x axis starts at 0, and granularity keeps its labels on whole steps, matching the
        // integer x values the fill and create methods produce.
        mChart.xAxis.axisMinimum = 0f
        mChart.xAxis.isGranularityEnabled = true

        //调整图例的显示
        val l = mChart.legend
        l.form = Legend.LegendForm.LINE
        l.textSize = 11f
        l.textColor = Color.DKGRAY
        l.verticalAlignment = Legend.LegendVerticalAlignment.TOP //图例 垂直方向上的显示位置
        l.horizontalAlignment = Legend.LegendHorizontalAlignment.RIGHT //水平上的显示位置
        l.orientation = Legend.LegendOrientation.HORIZONTAL //排列的方向，属于X轴向上还是Y轴上的排列
        l.setDrawInside(false)
    }

    /**
     * 水平柱形图初始化
     */
    fun initHBar(mChart: HorizontalBarChart) {
        mChart.setDrawBarShadow(false)
        mChart.setDrawValueAboveBar(true)
        mChart.description.isEnabled = false
        // 设置可见的条目的最大部分数字在指定值上面的。
        mChart.setMaxVisibleValueCount(60)
        // 禁止缩放
        mChart.setPinchZoom(false)
        //y轴的左右两侧
        val rightAxis = mChart.axisRight
        rightAxis.isEnabled = false
        rightAxis.setDrawGridLines(false)
        val yAxis = mChart.axisLeft
        yAxis.setDrawGridLines(false)
        yAxis.isEnabled = false

        mChart.setDrawGridBackground(false)

        // 禁止缩放，默认为true
        mChart.setPinchZoom(false)
        // 禁止双击缩放，默认为true
        mChart.setDoubleTapToZoomEnabled(false)
        val xl = mChart.xAxis
        xl.position = XAxis.XAxisPosition.BOTTOM_INSIDE
        xl.xOffset = 0f // 偏移量
        xl.setDrawAxisLine(true) // 是否画轴线
        xl.setDrawGridLines(false) // 是否画网格线
        // A granularity of 10 keeps x labels at least 10 units apart, even when zoomed in.
        xl.granularity = 10f

        val yl = mChart.axisLeft
        yl.setDrawAxisLine(true)
        yl.setDrawGridLines(true)
        yl.axisMinimum = 0f

        val yr = mChart.axisRight
        yr.setDrawAxisLine(true)
        yr.setDrawGridLines(false)
        yr.axisMinimum = 0f

        // Fitting the bars pads the x range by half a bar width on each side, so the first and
        // last bars are not clipped.
        mChart.setFitBars(true)
        mChart.animateY(1000)

        //调整图例的显示
        val l = mChart.legend
        l.verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
        l.horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT
        l.orientation = Legend.LegendOrientation.HORIZONTAL
        l.setDrawInside(false)
        l.formSize = 8f
        l.xEntrySpace = 4f
    }

    /**
     * 饼图初始化
     */
    fun initPieChart(mChart: PieChart) {
        // 是否显示小数百分比
        mChart.setUsePercentValues(true)

        // 饼状图是否显示空心
        mChart.setDrawHoleEnabled(true)

        // 空心的颜色
        mChart.holeColor = Color.WHITE
        // 空心的半径，设置为0不显示空心
        mChart.holeRadius = 50f
        // 透明圈的半径，设置为0，透明圈则不显示
        mChart.transparentCircleRadius = 0f

        // Taps neither highlight nor rotate slices, so the pie only displays data.
        mChart.setHighlightPerTapEnabled(false)
        // 是否旋转饼图
        mChart.setRotationEnabled(false)
        //图表中显示的描述内容
        mChart.description.isEnabled = false
        // An empty no-data text leaves the view blank until data is set.
        mChart.setNoDataText("")
        //调整图例的显示
        val l = mChart.legend
        l.verticalAlignment = Legend.LegendVerticalAlignment.TOP
        l.horizontalAlignment = Legend.LegendHorizontalAlignment.RIGHT
        l.orientation = Legend.LegendOrientation.VERTICAL
        l.setDrawInside(false)
        l.xEntrySpace = 7f
        l.yEntrySpace = 0f
        l.yOffset = 0f
        // Slice labels are hidden, so slice names appear only in the vertical legend at the top
        // right.
        mChart.setDrawEntryLabels(false)
    }
}
