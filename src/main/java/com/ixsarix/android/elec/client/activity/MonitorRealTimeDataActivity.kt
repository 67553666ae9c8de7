/*
 * Shows a table of live readings of one kind, voltage, current or power factor, across a company's
 * monitor points, and opens a detail screen for a tapped row. The kind code comes from the
 * "dataType" intent extra and picks the title. It is sent with companyId and queryText to the
 * request. Each returned row is stamped with that code before it becomes a table adapter. initData
 * runs after setContentView because fillTable looks up the table view.
 */
package com.ixsarix.android.elec.client.activity

import android.os.Bundle
import com.ixsarix.android.elec.client.R
import com.ixsarix.android.elec.client.base.BaseMonitorActivity
import com.ixsarix.android.elec.client.bean.MonitorDataType
import com.ixsarix.android.elec.client.bean.MonitorRealTimeData
import com.ixsarix.android.elec.client.bean.ResultTableList
import com.ixsarix.android.elec.client.utils.RxUtil
import com.ixsarix.android.elec.client.utils.VHTableUtil
import com.ixsarix.android.elec.client.widget.VHTableView

class MonitorRealTimeDataActivity : BaseMonitorActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_monitor_real_time_data)
        initData()
    }

    override fun initData() {
        super.initData()
        setBackAction()
        // Defaults to -1 when the extra is missing; no case matches it, so the title ends with an
        // empty suffix.
        dataType = intent.getIntExtra("dataType", -1)
        var dataTypeStr = ""
        when (dataType) {
            MonitorDataType.VOLTAGE -> dataTypeStr = "电压"
            MonitorDataType.CURRENT -> dataTypeStr = "电流"
            MonitorDataType.POWER_FACTOR -> dataTypeStr = "功率因数"
        }
        setNavTitle("监测点·${dataTypeStr}")
        loadData()
    }

    /**
     * Holds -1 until initData reads the intent, so loadData must not run before that.
     */
    var dataType = -1
    override fun loadData() {
        RxUtil.subscribe(api.getMonitorRealTimeData(companyId, dataType, queryText), this) { t: ResultTableList<MonitorRealTimeData> ->
            fillTable(t.table1!!)
        }
    }

    private fun fillTable(list: List<MonitorRealTimeData>) {
        for(item in list){
            // Stamps every row with the requested type, so each row passed on to the detail screen
            // carries it.
            item.dataType = dataType
        }
        val adapter = VHTableUtil.createVHTableAdapter("   监测点   ", this, list)
        // `it` is the clicked row index into list, the same list the adapter was built from.
        adapter?.setOnRowClickListener {
            val bundle = Bundle()
            bundle.putString("companyId", companyId)
            bundle.putInt("dataType",dataType)
            bundle.putSerializable("item", list[it])
            // Passes the whole meterList along with the single row.
            bundle.putSerializable("meterList", meterList)
            toActivity(MonitorRealTimeDetailActivity::class.java, bundle)
        }
        val vhTableView = findViewById<VHTableView>(R.id.vhTable)
        vhTableView.adapter = adapter
    }
}
