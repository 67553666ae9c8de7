/*
 * Hosts two fragments as tab pages in a ViewPager, with a TabLayout built from the pager. Before
 * the adapter is attached, both fragments receive the logged-in user's companyId through their
 * arguments. fragments and titles are indexed by the same position, so they must keep the same
 * length and order.
 */
package com.ixsarix.android.elec.client.activity

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import com.ixsarix.android.elec.client.R
import com.ixsarix.android.elec.client.base.BaseActivity
import com.ixsarix.android.elec.client.base.BaseFragment
import com.ixsarix.android.elec.client.fragment.CompanyInfoFragment
import com.ixsarix.android.elec.client.fragment.ECompanyInfoFragment

import kotlinx.android.synthetic.main.activity_company_archives.*

class CompanyArchivesActivity : BaseActivity() {

    // These instances are created with the activity, and the adapter returns them for every page
    // request.
    val fragments: Array<BaseFragment> = arrayOf(CompanyInfoFragment(), ECompanyInfoFragment())
    val titles: Array<String> = arrayOf("企业", "用电")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_company_archives)
        initData();
    }

    private fun initData() {
        setBackAction()
        setNavTitle("企业基础档案")
        val bundle: Bundle = Bundle()
        // loginUser!! throws when no user is logged in. One Bundle instance is shared by both
        // fragments, so a change made for one fragment reaches the other.
        bundle.putString("companyId", getLoginUser()!!.companyId)
        for (f in fragments) {
            f.arguments = bundle
        }
        val adapter: MyAdapter = MyAdapter(supportFragmentManager)
        viewPager.adapter = adapter
        tabLayout.setupWithViewPager(viewPager)
        // Fixed mode shows every tab at once instead of scrolling them.
        tabLayout.tabMode = TabLayout.MODE_FIXED
    }

    // Declared inner so it can read the activity's fragments and titles arrays.
    inner class MyAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm) {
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
