/*
 * Shows electrical-fire readings for one company and meter over a time window of at most one hour,
 * as a table, a line chart and a list of upper limits. onCreate sets the default window to the
 * last hour, builds the tabs and listeners, then loads. Each load stores the response in data and
 * redraws the current tab through clickTab, which fans out to fillTable, fillLineChart and
 * fillDesc. Selecting a tab only re-renders the stored data and does not fetch again. sTime, eTime
 * and meterId are changed by the pickers and the line dialog, and the next query reads them.
 */
package com.ixsarix.android.elec.client.activity

import android.os.Bundle
import android.support.design.widget.TabLayout
import com.ixsarix.android.elec.client.R
import com.ixsarix.android.elec.client.adapter.VHTableAdapter
import com.ixsarix.android.elec.client.base.BaseActivity
import com.ixsarix.android.elec.client.bean.ELEC_FIRE_PARAM_TYPE
import com.ixsarix.android.elec.client.bean.ElectricalFireParamType
import com.ixsarix.android.elec.client.bean.ElectricalFireResult
import com.ixsarix.android.elec.client.bean.ElectricalFireTable1
import com.ixsarix.android.elec.client.utils.ChartUtil
import com.ixsarix.android.elec.client.utils.DataUtil
import com.ixsarix.android.elec.client.utils.DateUtil
import com.ixsarix.android.elec.client.utils.RxUtil
import com.ixsarix.android.elec.client.widget.LineSelectDialog
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import kotlinx.android.synthetic.main.activity_electical_fire.*
import java.util.Calendar
import java.util.Date

class ElectricalFireActivity : BaseActivity() {
    /**
     * Index into ELEC_FIRE_PARAM_TYPE, kept so that loadData redraws the same tab after a reload.
     */
    var currentTab: Int = 0
    /**
     * Null until the first load succeeds. clickTab returns while it is null; the fill methods
     * dereference it with !!, so they assume a response is already stored.
     */
    var data: ElectricalFireResult? = null
    var companyId: String = ""
    var meterId: String = ""
    /**
     * Window bounds as text in pattern; they are sent to the api as they are and parsed back by
     * checkData.
     */
    var sTime: String = ""
    var eTime: String = ""
    val pattern = "yyyy-MM-dd HH:mm"
    val ONE_HOUR = 60 * 60 * 1000
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_electical_fire)
        initData()
        initTab()
        initListeners()
        loadData()
    }

    private fun initListeners() {
        v_sTime.setOnClickListener {
            showDataPickerDialog(sTime, true)
        }
        v_eTime.setOnClickListener {
            showDataPickerDialog(eTime, false)
        }
        // Changing the times or the line does nothing by itself; only this button reloads, and
        // only after checkData passes.
        btn_query.setOnClickListener {
            if (checkData()) {
                loadData()
            }
        }
        v_line.setOnClickListener {
            LineSelectDialog()
                .init(companyId) {
                    tv_line.text = it.name
                    // Replaces the meter used by the next query, but the shown data stays until
                    // the query button is pressed.
                    meterId = it.id!!
                }
                .show(supportFragmentManager, "TransQuery")
        }
    }

    /**
     * The times have minute precision, so 10:00 to 11:00 gives exactly ONE_HOUR and passes, 10:01
     * to 10:00 fails as negative, and 10:00 to 11:01 fails as too long; each failure shows a
     * toast.
     */
    private fun checkData(): Boolean {
        val sDate = DateUtil.getDate(sTime, pattern)
        val eDate = DateUtil.getDate(eTime, pattern)
        val interval = eDate!!.time - sDate!!.time
        var msg = ""
        if (interval < 0) {
            msg = "开始事件应小于结束时间"
            showToast(msg)
            return false

        } else if (interval > ONE_HOUR) {
            msg = "时间间隔不能超过一小时"
            showToast(msg)
            return false
        } else {
            return true
        }
    }

    private fun showDataPickerDialog(time: String, isSTime: Boolean) {
        // Opens at the current value of the chosen bound; isSTime decides whether the result goes
        // to sTime or to eTime, each with its label.
        SlideDateTimePicker.Builder(supportFragmentManager)
            .setInitialDate(DateUtil.getDate(time, pattern))
            .setListener(object : SlideDateTimeListener() {
                override fun onDateTimeSet(date: Date?) {
                    if (isSTime) {
                        sTime = DateUtil.getFormatDate(date!!, pattern)
                        tv_sTime.text = sTime
                    } else {
                        eTime = DateUtil.getFormatDate(date!!, pattern)
                        tv_eTime.text = eTime
                    }
                }

            })
            .build()
            .show()
    }

    private fun initTab() {
        // One tab per parameter type in list order, so a tab position indexes ELEC_FIRE_PARAM_TYPE
        // directly in clickTab.
        for (paramType in ELEC_FIRE_PARAM_TYPE) {
            tabLayout.addTab(tabLayout.newTab().setText(paramType.name))
        }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {}

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabSelected(tab: TabLayout.Tab?) {
                currentTab = tab!!.position
                clickTab(currentTab)
            }
        })
    }

    /**
     * Rows in table1 are changed in place, so each redraw overwrites the position, line name and
     * address set by the previous tab before the table and chart are rebuilt.
     */
    private fun clickTab(position: Int) {
        val type = ELEC_FIRE_PARAM_TYPE[position]
        val unit = "单位：${type.unit}"
        ChartUtil.initBarLineChart(lineChart, unit)
        val lineName = data?.table3?.lineName
        val address = data?.table3?.collectAddress
        // Before a load has succeeded there is nothing to show; loadData redraws currentTab later.
        val table1 = data?.table1 ?: return
        table1.forEach {
            it.position = position
            it.lineName = lineName
            it.collectAddress = address
        }
        tv_line.text = lineName
        fillTable(table1)
        fillLineChart(table1)
        fillDesc(type)
    }

    /**
     * Each table2 entry whose code is in type.codes adds the first four characters of its name and
     * its upper limit. Every second entry ends its line, so three entries give two lines. Names
     * shorter than four characters would make substring throw.
     */
    private fun fillDesc(type: ElectricalFireParamType) {
        var desc = ""
        var index = 0
        val table2 = data?.table2!!
        val filtered = table2.filter {
            type.codes.contains(it.code)
        }
        filtered.forEach {
            index++
            // two limit values per line
            val ext = if (index % 2 == 0) "   \n" else "   "
            val s = it.name!!.substring(0, 4)
            desc += "$s" + "上限值：${it.maxValue}" + ext
        }
        val len = desc.length
        // With an even count the text ends in a newline; only that final newline is removed, and
        // the spaces before it stay.
        if (len > 1) {
            val s = desc.substring(len - 1)
            if (s == "\n") {
                desc = desc.substring(0, len - 1)
            }
        }
        tv_desc.text = desc
    }

    /**
     * Uses the current companyId, meterId and window; on success it replaces data and redraws the
     * selected tab.
     */
    private fun loadData() {
        val electricalFire =
            api.getElectricalFire(companyId, meterId, sTime, eTime)
        RxUtil.subscribe(electricalFire, this) {
            data = it
            clickTab(currentTab)

        }
    }

    private fun fillTable(table1: List<ElectricalFireTable1>) {
        if (table1.isNotEmpty()) {
            val titles = arrayListOf<String>()
            titles.add("线路名称")
            val contentData = arrayListOf<ArrayList<String>>()
            for (tName in table1[0].getTNames()) {
                titles.add(tName)
            }

            // table2 codes are uppercased in place here, and clickTab runs this before fillDesc,
            // so fillDesc compares type.codes against the uppercased codes.
            val maxMap = hashMapOf<String, Float>()
            val table2 = data!!.table2!!
            table2.forEach {
                it.code = it.code!!.toUpperCase()
                maxMap[it.code!!.toUpperCase()] = DataUtil.parseFloat(it.maxValue)

            }
            table1.forEach {
                val column = arrayListOf<String>()
                // All rows share this one map of upper limits keyed by the uppercased code.
                it.maxMap = maxMap
                column.add(it.getColumnTitle())
                column.add(it.collectAddress!!)
                column.add(it.reportDate!!)
                it.getTValues().forEach {
                    column.add(it)
                }
                contentData.add(column)
            }
            val adapter = VHTableAdapter(this, titles, contentData)
            vhTable.setAdapter2(adapter)
        }


    }

    private fun fillLineChart(list: List<ElectricalFireTable1>) {
        // The chart is cleared and its zoom reset even when the list is empty, so an empty result
        // leaves a blank chart.
        lineChart.clear()
        lineChart.fitScreen()
        val colors = arrayOf(0xfffff10e.toInt(), 0xff8ec31e.toInt(), 0xff86379c.toInt(), 0xff2aa7df.toInt())

        if (list.size > 0) {
            lineChart.data = ChartUtil.createLineData(list, colors)
            // X values are row indices. Each label is that row's reportDate with slashes turned
            // into dashes to match the parse pattern, shown as HH:mm; indices outside the list get
            // an empty label.
            lineChart.xAxis.valueFormatter = IAxisValueFormatter { value, axis ->
                var desc = ""
                val index = value.toInt()
                if (index < list.size && index >= 0) {
                    var lineTime = list[index].reportDate
                    lineTime = lineTime!!.replace("/", "-")
                    val date = DateUtil.getDate(lineTime, "yyyy-MM-dd HH:mm:ss")
                    desc = DateUtil.getFormatDate(date!!, "HH:mm")
                }
                desc
            }
            lineChart.fitScreen()
            lineChart.animateXY(500, 500)
        }
    }

    private fun initData() {
        setNavTitle("电气火灾")
        setBackAction()

        // companyId must be passed in the intent; every query and the line dialog use it.
        companyId = intent.getStringExtra("companyId")
        val unit = "单位：℃"
        ChartUtil.initBarLineChart(lineChart, unit)
        vhTable.isNested = true
        // The default window runs from one hour before now to now, exactly ONE_HOUR, so it passes
        // checkData unchanged.
        val c = Calendar.getInstance()
        eTime = DateUtil.getFormatDate(c, pattern)
        c.add(Calendar.HOUR_OF_DAY, -1)
        sTime = DateUtil.getFormatDate(c, pattern)
        tv_eTime.text = eTime
        tv_sTime.text = sTime
    }
}
