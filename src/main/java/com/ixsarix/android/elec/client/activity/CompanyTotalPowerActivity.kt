/*
 * Shows a company's electricity use per month for a chosen range, as a table plus a pie chart of
 * peak, valley and tip shares. initData sets the default range, formats it into the two date
 * TextViews, sets up the pie chart and loads once. After that, the query button reloads only when
 * DateUtil.checkDate accepts the range. loadData sends the text shown in the TextViews, not the
 * Calendars. table1 of the response fills the table, and table2 feeds the pie.
 */
package com.ixsarix.android.elec.client.activity

import android.graphics.Color
import android.os.Bundle
import android.widget.TextView
import com.ixsarix.android.elec.client.R
import com.ixsarix.android.elec.client.base.BaseActivity
import com.ixsarix.android.elec.client.bean.Power
import com.ixsarix.android.elec.client.bean.TimeType
import com.ixsarix.android.elec.client.utils.ChartUtil
import com.ixsarix.android.elec.client.utils.DateUtil
import com.ixsarix.android.elec.client.utils.RxUtil
import com.ixsarix.android.elec.client.utils.VHTableUtil
import com.ixsarix.android.elec.client.utils.ViewUtil
import com.ixsarix.android.elec.client.widget.RadiusButton
import com.ixsarix.android.elec.client.widget.VHTableView
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.PercentFormatter
import java.util.ArrayList
import java.util.Calendar

class CompanyTotalPowerActivity : BaseActivity() {

    /**
     * Format used for the text in the date TextViews, which loadData sends to the API.
     */
    val datePattern = "yyyy-MM"

    var companyId: String? = ""

    /**
     * Both start at the current time, and initData then shifts them. Each is passed to the picker
     * along with its TextView, and both are checked by checkDate before a query.
     */
    var startTime: Calendar = Calendar.getInstance()
    var endTime: Calendar = Calendar.getInstance()

    /**
     * labels and colors are indexed in the same order as the pie entries: peak, valley, tip.
     */
    val labels = arrayOf("峰电量", "谷电量", "尖电量")
    val colors = arrayListOf(0xFF697F95.toInt(), 0xFFF9D275.toInt(), 0xFFFF8397.toInt())


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_company_total_power)

        initData()
        initListeners()

    }

    private fun initListeners() {
        findViewById<TextView>(R.id.tv_start)
                .setOnClickListener { showDatePickDialog(startTime, findViewById(R.id.tv_start)) }
        findViewById<TextView>(R.id.tv_end)
                .setOnClickListener { showDatePickDialog(endTime, findViewById(R.id.tv_end)) }
        findViewById<RadiusButton>(R.id.btn_query)
                .setOnClickListener {
                    // If checkDate rejects the range with TimeType.MONTH, no request is made.
                    if (DateUtil.checkDate(startTime, endTime, TimeType.MONTH, this))
                        loadData()
                }

    }

    private fun showDatePickDialog(date: Calendar, dateView: TextView) {
        // The empty callback means picking a date only updates the fields. A reload waits for the
        // query button.
        ViewUtil.showDataPicker(this, date, dateView, TimeType.MONTH) {}
    }


    private fun initData() {
        setNavTitle("总用电量")
        setBackAction()

        companyId = intent.getStringExtra("companyId")

        // If the screen is opened in month M, the range runs from M-13 to M-1, which is 13 months.
        startTime.add(Calendar.MONTH, -13)
        endTime.add(Calendar.MONTH, -1)

        findViewById<TextView>(R.id.tv_start)
                .text = DateUtil.getFormatDate(startTime, datePattern)
        findViewById<TextView>(R.id.tv_end)
                .text = DateUtil.getFormatDate(endTime, datePattern)

        ChartUtil.initPieChart(findViewById(R.id.pieChart))

        // The first load uses the default range and does not go through checkDate.
        loadData()
    }

    private fun loadData() {
        // Reading the displayed text means the request always matches what the user sees in the
        // two fields.
        val startTimeStr = findViewById<TextView>(R.id.tv_start).text.toString()
        val endTimeStr = findViewById<TextView>(R.id.tv_end).text.toString()
        val observable = api.getCompanyTotalPower(companyId, TimeType.MONTH, startTimeStr, endTimeStr)
        RxUtil.subscribe(observable, this) { // On Next
            fillTableData(it.table1)
            // The response's table2 is asserted non-null before drawing.
            renderPieChart(it.table2!!)
        }

    }

    private fun renderPieChart(p: Power) {
        findViewById<PieChart>(R.id.pieChart).clear()

        // If peakPower is null, the chart stays cleared and empty. Entries are added in label
        // order, so entry i takes colors[i].
        if (p.peakPower != null) {
            val entries = ArrayList<PieEntry>()
            entries.add(PieEntry(p.peakPower!!.toFloat(), labels[0]))
            entries.add(PieEntry(p.valleyPower!!.toFloat(), labels[1]))
            entries.add(PieEntry(p.tipPower!!.toFloat(), labels[2]))

            val pieDataSet = PieDataSet(entries, "")
            pieDataSet.colors = colors
            val data = PieData(pieDataSet)
            data.setValueTextSize(8f)
            data.setValueTextColor(Color.BLACK)
            // Slice values are formatted by PercentFormatter.
            data.setValueFormatter(PercentFormatter())
            findViewById<PieChart>(R.id.pieChart).data = data
            findViewById<PieChart>(R.id.pieChart).animateX(1000, Easing.EasingOption.EaseInOutQuad)
        }
    }

    private fun fillTableData(data: List<Power>?) {
        // A new adapter is built from table1 on every load, replacing the previous table contents.
        // A null list is passed straight to createMonthPowerAdapter.
        val adapter = VHTableUtil.createMonthPowerAdapter(this, data)
        findViewById<VHTableView>(R.id.vhTable).adapter = adapter
    }
}
