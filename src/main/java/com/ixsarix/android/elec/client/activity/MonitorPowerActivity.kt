/*
 * Shows a company's per-monitoring-point electricity figures for a single day or month, with one
 * tab for each. A tab click sets the period type and a default date, writes the formatted date
 * into tv_date, then calls loadData. loadData reads tv_date's text back as the query time, so the
 * label and the request always match. The date picker also calls loadData when the user changes
 * the date. Tapping a table row opens the detail screen with the meter, the period type and the
 * date.
 */
package com.ixsarix.android.elec.client.activity

import android.os.Bundle
import android.support.design.widget.TabLayout

import com.ixsarix.android.elec.client.R
import com.ixsarix.android.elec.client.adapter.VHTableAdapter
import com.ixsarix.android.elec.client.base.BaseMonitorActivity
import com.ixsarix.android.elec.client.bean.MeterPower
import com.ixsarix.android.elec.client.bean.ResultTableList
import com.ixsarix.android.elec.client.bean.TimeType
import com.ixsarix.android.elec.client.utils.DateUtil
import com.ixsarix.android.elec.client.utils.RxUtil
import com.ixsarix.android.elec.client.utils.VHTableUtil
import com.ixsarix.android.elec.client.utils.ViewUtil
import kotlinx.android.synthetic.main.activity_monitor_power.*

import java.util.Calendar

class MonitorPowerActivity : BaseMonitorActivity() {

    /**
     * Set only in clickTab, so clickTab must run before anything reads it; initData runs it for
     * tab 0.
     */
    lateinit var date: Calendar
    var timeType = TimeType.DAY

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_monitor_power)
        initData()
    }

    override fun initData() {
        super.initData()

        setNavTitle("监测点·电量")
        ViewUtil.initTabLayout(tabLayout, "日数据", "月数据")
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabReselected(tab: TabLayout.Tab) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                clickTab(tab.position)
            }

        })

        // Loads the first tab's data at startup and sets date before any row click can read it.
        clickTab(0)
    }

    override fun initListeners() {
        super.initListeners()

        v_date.setOnClickListener{
            ViewUtil.showDataPicker(this, date, tv_date, timeType, { loadData() })
        }
    }

    private fun clickTab(position: Int) {
        // A new Calendar on each tab switch discards any date picked earlier; on March 15, tab 0
        // shows March 14 and tab 1 shows February.
        date = Calendar.getInstance()
        if (position == 0) {
            timeType = TimeType.DAY
            date.add(Calendar.DAY_OF_YEAR, -1)

        } else {
            timeType = TimeType.MONTH
            date.add(Calendar.MONTH, -1)
        }
        tv_date.text = DateUtil.getFormatDateWithTimeType(date, timeType)
        loadData()
    }

    override fun loadData() {

        val sTime = tv_date.text.toString()

        // The same text is sent as both start and end, so the query covers one period.
        RxUtil.subscribe(api.getMonitorPower(companyId, timeType, sTime, sTime, queryText),
                this, callback = { t: ResultTableList<MeterPower> ->
            val items = t.table1!!
            val adapter = VHTableUtil.createVHTableAdapter("  监测点  ", this, items)
            vhTable.adapter = adapter
            adapter?.onRowClickListener = object : VHTableAdapter.OnRowClickListener{
                // items belongs to this response, so the positions match the rows just bound.
                override fun onRowClick(position: Int) {
                    val bundle = Bundle()
                    bundle.putString("meterId", items[position].meterId)
                    bundle.putString("meterName", items[position].meterName)
                    bundle.putString("timeType", timeType)
                    bundle.putLong("date", date.timeInMillis)
                    bundle.putString("companyId", companyId)
                    toActivity(MonitorPowerDetailActivity::class.java, bundle)
                }
            }
        })
    }
}
