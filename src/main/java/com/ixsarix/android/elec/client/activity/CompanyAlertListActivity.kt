/*
 * Shows a company's alerts in two swipeable tabs, one real-time list and one history list, with
 * tab labels taken from the adapter's page titles. The companyId from the launching intent is
 * handed to both fragments through their arguments. Results that come back to this activity are
 * routed by result code. Query filters go to the history fragment only when its tab is showing. A
 * processed-alert notice always goes to the real-time fragment at index 0.
 */
package com.ixsarix.android.elec.client.activity

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.ViewGroup
import com.ixsarix.android.elec.client.R
import com.ixsarix.android.elec.client.base.BaseActivity
import com.ixsarix.android.elec.client.base.BaseFragment
import com.ixsarix.android.elec.client.bean.ResultCode
import com.ixsarix.android.elec.client.fragment.HistoryAlertListFragment
import com.ixsarix.android.elec.client.fragment.RealTimeAlertListFragment
import kotlinx.android.synthetic.main.activity_company_alert_list.*

class CompanyAlertListActivity : BaseActivity() {

    lateinit var companyId: String
    // Index order matters: titles must line up with these entries, and onActivityResult assumes
    // index 0 is the real-time list.
    val fragments: Array<BaseFragment> = arrayOf(RealTimeAlertListFragment(), HistoryAlertListFragment())
    val titles: Array<String> = arrayOf("实时报警", "历史报警")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_company_alert_list)
        initData()
        initListeners()
    }

    private fun initListeners() {
        // The tabs take their labels from getPageTitle, so the adapter must already be set in
        // initData.
        tabLayout.setupWithViewPager(viewPager)
    }

    private fun initData() {
        companyId = intent.getStringExtra("companyId")
        setNavTitle("报警信息")
        setBackAction()
        viewPager.adapter = MyPagerAdapter(supportFragmentManager)
        // A single Bundle is shared by both fragments, so each reads the same companyId.
        var args = Bundle()
        args.putString("companyId", companyId)
        fragments.forEach {
            it.arguments = args
        }
    }

    inner class MyPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return titles[position]
        }

        // After a recreation the pager shows the fragments it restored, not the new ones from
        // getItem, so fragments keeps the ones it shows.
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position) as BaseFragment
            fragments[position] = fragment
            return fragment
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == ResultCode.QUERY) {
            val sTime = data?.getStringExtra("sTime")!!
            val eTime = data?.getStringExtra("eTime")!!
            // Missing optional filters become empty strings rather than null.
            val meterName = data?.getStringExtra("meterName") ?: ""
            val alertLevel = data?.getStringExtra("alertLevel") ?: ""
            val alertLevelName = data?.getStringExtra("alertLevelName") ?: ""
            val cur = viewPager.currentItem
            // The safe cast drops the query while tab 0 is current, because that fragment is not a
            // HistoryAlertListFragment.
            val fragment = fragments[cur] as? HistoryAlertListFragment
            if (fragment != null) {
                fragment.alertLevel = alertLevel
                fragment.sTime = sTime
                fragment.eTime = eTime
                fragment.meterName = meterName
                fragment.alertLevelName = alertLevelName
                // Every filter is set before refresh, so the reload uses the whole new set
                // together.
                fragment.refresh()
            }
        }

        if (resultCode == ResultCode.REAL_TIME_ALERT_PROCESSED) {
            val alertId = data?.getStringExtra("alertId")
            // The processed alert's id goes to the real-time list whichever tab is current.
            val fragment = fragments[0] as RealTimeAlertListFragment
            fragment.updateProcessState(alertId)
        }
    }
}
