/*
 * Shows three report tabs in a ViewPager, each backed by its own ReportInfoFragment that is given
 * a report type and the companyId from the intent. onCreate builds the pager and binds the
 * TabLayout to it. Both onCreate and onNewIntent then run processNotification, which reads the
 * current intent to choose the starting tab and, when a url extra is present, opens HtmlActivity.
 * The titles, reportTypes and fragments arrays are matched by index, so they must keep the same
 * length and order.
 */
package com.ixsarix.android.elec.client.activity

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.text.TextUtils
import com.ixsarix.android.elec.client.R
import com.ixsarix.android.elec.client.base.BaseActivity
import com.ixsarix.android.elec.client.fragment.ReportInfoFragment
import com.ixsarix.android.elec.client.utils.RxUtil
import com.ixsarix.android.elec.client.widget.XListView
import kotlinx.android.synthetic.main.activity_patrol_report.*

/**
 * 巡检报告页面。
 */

class PatrolReportActivity : BaseActivity() {
    val titles = arrayOf("巡检报告", "月度报告", "其他报告")
    // Report type codes for the fragment at the same index; "1" and "2" are also the tab indices
    // that processNotification selects.
    val reportTypes = arrayOf("0", "1", "2")
    // Created once with the activity and returned directly by the adapter, so the setters called
    // in initData reach the same instances the pager shows.
    val fragments = arrayOf(ReportInfoFragment(), ReportInfoFragment(), ReportInfoFragment())
    lateinit var companyId: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_patrol_report)
        initData()
        initListener()
    }

    private fun initListener() {
        tabLayout.setupWithViewPager(viewPager)
    }

    private fun initData() {
        companyId = intent.getStringExtra("companyId")
        setNavTitle("分析报告")
        setBackAction()
        viewPager.adapter = MyPagerAdapter(supportFragmentManager)
        fragments.forEachIndexed { index, reportInfoFragment ->
            reportInfoFragment.reportType = reportTypes[index]
            reportInfoFragment.companyId = companyId
        }

        processNotification()

    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the stored intent so processNotification, which reads intent, sees the new
        // extras instead of the original launch ones.
        setIntent(intent)
        processNotification()
    }

    private fun processNotification() {
        companyId = intent.getStringExtra("companyId")
        // A notification for another company reloads each tab with that company's reports.
        fragments.filter { it.companyId != companyId }.forEach {
            it.companyId = companyId
            it.view?.findViewById<XListView>(R.id.listView)?.startRefresh()
        }
        val reportType = intent.getStringExtra("reportType")
        val url = intent.getStringExtra("url")
        val title = intent.getStringExtra("title")

        // Only "1" and "2" move the pager; null or any other value keeps the current tab, e.g. "0"
        // stays on tab 0.
        reportType?.let {
            when (it) {
                "1" -> {
                    viewPager.currentItem = 1
                }

                "2" -> {
                    viewPager.currentItem = 2
                }
            }
        }

        if (!TextUtils.isEmpty(url)) {

            // The HtmlActivity launch runs 100 ms later through RxUtil.delay, with the title and
            // url extras forwarded unchanged.
            RxUtil.delay(100) {
                val bundle = Bundle().apply {
                    putString("title", title)
                    putString("url", url)
                }
                toActivity(HtmlActivity::class.java, bundle)
            }

        }

    }

    // Index-based adapter over the outer arrays: positions 0 to 2 map to titles and fragments at
    // the same index.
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
    }
}
