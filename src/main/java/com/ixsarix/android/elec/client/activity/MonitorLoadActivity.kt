/*
 * Shows load readings for monitoring points in a table, with three tabs for real-time, daily and
 * monthly views. Selecting a tab resets date and timeType, writes the formatted date into tv_date,
 * and calls loadData. loadData reads that text back as the query time and chooses between the
 * real-time and the day/month API call. Results fill vhTable, and tapping a row opens
 * MonitorLoadDetailActivity with that meter plus the current timeType, date and companyId. Because
 * the date picker, loadData and row clicks all read date, timeType and tv_date, clickTab must run
 * before any of them.
 */
package com.ixsarix.android.elec.client.activity

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.view.View
import com.ixsarix.android.elec.client.R
import com.ixsarix.android.elec.client.adapter.VHTableAdapter
import com.ixsarix.android.elec.client.base.BaseMonitorActivity
import com.ixsarix.android.elec.client.bean.MonitorLoadTableCellData
import com.ixsarix.android.elec.client.bean.TimeType
import com.ixsarix.android.elec.client.utils.DateUtil
import com.ixsarix.android.elec.client.utils.RxUtil
import com.ixsarix.android.elec.client.utils.VHTableUtil
import com.ixsarix.android.elec.client.utils.ViewUtil
import kotlinx.android.synthetic.main.activity_monitor_load.*
import java.util.Calendar

class MonitorLoadActivity : BaseMonitorActivity() {

    /**
     * Reassigned by every clickTab call, and initData runs clickTab(0), so it is set before the
     * picker or a row click can read it.
     */
    lateinit var date: Calendar
    /**
     * This DAY default is replaced right away by clickTab(0) during onCreate.
     */
    var timeType = TimeType.DAY

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_monitor_load)
        initData()
    }

    override fun initData() {
        super.initData()

        setNavTitle("监测点·负荷")
        ViewUtil.initTabLayout(tabLayout, "实时数据", "日数据", "月数据")

        tabLayout!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                clickTab(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })

        // Loads the first tab directly instead of waiting for a selection callback.
        clickTab(0)
    }

    override fun initListeners() {
        super.initListeners()
        v_date.setOnClickListener {
            // The callback reloads after picking, and loadData reads tv_date, so the query uses
            // whatever text tv_date then shows.
            ViewUtil.showDataPicker(this@MonitorLoadActivity, date, tv_date, timeType, {
                loadData()
            })
        }
    }

    private fun clickTab(position: Int) {
        // Each tab starts from a fresh Calendar, so a date picked on another tab does not carry
        // over; for example, on the month tab in March the date becomes February.
        date = Calendar.getInstance()
        // Day and month tabs start at the previous day / month
        when(position) {
            0 -> {
                timeType = TimeType.REAL_TIME
            }
            1 -> {
                timeType = TimeType.DAY
                date.add(Calendar.DAY_OF_YEAR, -1)
            }

            2 -> {
                timeType = TimeType.MONTH
                date.add(Calendar.MONTH, -1)
            }
        }
        // This formatted text is the query value that loadData reads back.
        tv_date.text = DateUtil.getFormatDateWithTimeType(date, timeType)
        loadData()
    }

    private fun fillTableData(list: List<MonitorLoadTableCellData>) {
        val adapter = VHTableUtil.createVHTableAdapter("监测点", this@MonitorLoadActivity, list)
        vhTable.setAdapter(adapter)
        // The row index goes straight into list, and date is read at click time, so any date
        // picked since the table loaded is what gets passed.
        adapter?.onRowClickListener = object : VHTableAdapter.OnRowClickListener {
            override fun onRowClick(row: Int) {
                val bundle = Bundle()
                bundle.putString("meterId", list[row].meterId)
                bundle.putString("meterName", list[row].meterName)
                bundle.putString("timeType", timeType)
                bundle.putLong("date", date.timeInMillis)
                bundle.putString("companyId", companyId)
                toActivity(MonitorLoadDetailActivity::class.java, bundle)
            }
        }
    }

    private fun loadRealTimeData(sTime: String?) {
        // The same formatted date is sent as both time bounds.
        val obRealTime = api.getMonitorRealTimeLoad(companyId, timeType, sTime, sTime, queryText)
        RxUtil.subscribe(obRealTime, this) { t ->
            fillTableData(t.table1!!)
        }
    }

    private fun loadDayOrMonthData(sTime: String?) {
        val obLoad = api.getMonitorLoad(companyId, timeType, sTime, sTime, queryText)
        RxUtil.subscribe(obLoad, this) {
            fillTableData(it.table1!!)
        }
    }

    override fun loadData() {
        val sTime = tv_date.text.toString()
        if (timeType == TimeType.REAL_TIME) {
            // The date selector is hidden in the real-time view and shown again for the day and
            // month views.
            v_date.visibility = View.GONE
            loadRealTimeData(sTime)
        } else {
            v_date.visibility = View.VISIBLE
            loadDayOrMonthData(sTime)
        }
    }

}
