/*
 * Monitor dashboard for one company: refresh reads companyId from a bundle, reloads meterList and
 * fills the power and count labels from a monitor-info request, but only while isLogin() is true.
 * Each tile opens a detail activity with a bundle holding companyId and the meter list, and the
 * real-time tiles add a dataType choosing power factor, current or voltage. All tiles but the
 * alert one go through checkAndToActivity, so they do nothing until the meter request has returned
 * rows. init calls refresh with the fragment arguments before setting the listeners.
 */
package com.ixsarix.android.elec.client.fragment

import android.app.Activity
import android.os.Bundle
import com.ixsarix.android.elec.client.R
import com.ixsarix.android.elec.client.activity.CompanyAlertListActivity
import com.ixsarix.android.elec.client.activity.MonitorLoadActivity
import com.ixsarix.android.elec.client.activity.MonitorPowerActivity
import com.ixsarix.android.elec.client.activity.MonitorRealTimeDataActivity
import com.ixsarix.android.elec.client.base.BaseFragment
import com.ixsarix.android.elec.client.bean.Meter
import com.ixsarix.android.elec.client.bean.MonitorDataType
import com.ixsarix.android.elec.client.bean.MonitorInfoResult
import com.ixsarix.android.elec.client.bean.ResultTableList
import com.ixsarix.android.elec.client.utils.RxUtil
import kotlinx.android.synthetic.main.fragment_monitor.*

class MonitorFragment : BaseFragment() {

    // Cleared and refilled by refresh and put into every tile's bundle under "meterList".
    val meterList = ArrayList<Meter>()
    // Stays "" unless refresh runs while logged in, so bundles then carry an empty id.
    var companyId: String? = ""

    override fun getLayout(): Int {
        return R.layout.fragment_monitor
    }

    override fun init() {
        refresh(arguments)
        initListeners()
    }

    private fun initListeners() {
        v1.setOnClickListener {
            val bundle = createBundle()
            bundle.putInt("dataType", MonitorDataType.POWER_FACTOR)
            checkAndToActivity(MonitorRealTimeDataActivity::class.java, bundle)
        }
        v2.setOnClickListener {
            checkAndToActivity(MonitorPowerActivity::class.java, createBundle())
        }
        v4.setOnClickListener {
            checkAndToActivity(MonitorLoadActivity::class.java, createBundle())
        }
        v5.setOnClickListener {
            val bundle = createBundle()
            bundle.putInt("dataType", MonitorDataType.CURRENT)
            checkAndToActivity(MonitorRealTimeDataActivity::class.java, bundle)
        }
        v6.setOnClickListener {
            val bundle = createBundle()
            bundle.putInt("dataType", MonitorDataType.VOLTAGE)
            checkAndToActivity(MonitorRealTimeDataActivity::class.java, bundle)
        }
        // The alert list opens even when no meters have loaded, unlike the other tiles.
        v_alert.setOnClickListener {
            val bundle = createBundle()
            toActivity(CompanyAlertListActivity::class.java, bundle)
        }
    }

    private fun createBundle(): Bundle {
        val bundle = Bundle()
        bundle.putString("companyId", companyId)
        bundle.putSerializable("meterList", meterList)
        return bundle
    }

    override fun refresh(bundle: Bundle) {
        if (isLogin()) {
            // Clearing first keeps the guarded tiles inert until the new meter list arrives.
            meterList.clear()
            companyId = bundle.getString("companyId")
            // The meter and monitor-info requests are sent independently, so either may finish
            // first.
            RxUtil.subscribe(api.getMeterList(companyId, "", "", ""), null) { t: ResultTableList<Meter> ->
                meterList.addAll(t.table1!!)
            }
            RxUtil.subscribe(api.getMonitorInfo(companyId), null) { it: MonitorInfoResult ->
                tv_power.text = "${it.meterInfo?.value ?: ""}路"
                tv_count.text = "${it.meterInfo?.count ?: 0}起"
            }
        }
    }

    fun checkAndToActivity(clazz: Class<out Activity>, bundle: Bundle) {
        // An empty list means no meter result has arrived yet or none was returned, so the tap is
        // ignored.
        if (meterList.size != 0) {
            toActivity(clazz, bundle)
        }
    }
}
