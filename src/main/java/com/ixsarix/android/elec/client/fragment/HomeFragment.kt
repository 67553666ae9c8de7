/*
 * Builds the home screen: an image banner, a toolbar with the company name, logo and a
 * role-dependent menu, and a tabbed pager of three child fragments. On `init` the fragment reads
 * the company and agent ids from its arguments, and every child fragment is given that same
 * bundle. The menu items open the company picker or place a service call once the phone permission
 * is granted. `switchCompany` updates the title and id and passes the new company id to every
 * child through `refresh`. It also prompts the user to enable notifications when they are off.
 */
package com.ixsarix.android.elec.client.fragment

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.app.NotificationManagerCompat
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.widget.TextView
import com.ixsarix.android.elec.client.R
import com.ixsarix.android.elec.client.activity.CompanyListActivity
import com.ixsarix.android.elec.client.base.BaseFragment
import com.ixsarix.android.elec.client.base.BaseTabFragment
import com.ixsarix.android.elec.client.bean.Company
import com.ixsarix.android.elec.client.utils.GlideImageLoader
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.android.synthetic.main.fragment_home.*

class HomeFragment : BaseTabFragment() {
    // Read from the arguments and forwarded to the company picker.
    var agentId: String? = null
    lateinit var rxPermissions: RxPermissions
    lateinit var viewPager: ViewPager
    // Titles are matched to `fragments` by index, and the pager adapter reads both arrays by
    // position.
    var fragmentTitles = arrayOf("总体概况", "变压器", "监测点")
    // The three children are created once with this fragment; the adapter returns these same
    // instances and `switchCompany` refreshes them.
    var fragments = arrayOf<BaseFragment>(SummaryFragment(), TransformerFragment(), MonitorFragment())
    private var bannerIds = mutableListOf(R.drawable.image1, R.drawable.image2, R.drawable.image3)


    override fun getLayout(): Int {
        return R.layout.fragment_home
    }

    override fun init() {
        initBanner()
        rxPermissions = RxPermissions(activity!!)
        viewPager = id_stickynavlayout_bottomview
        companyId = arguments!!.getString("companyId")
        agentId = arguments!!.getString("agentId")
        // Each child receives the same bundle object rather than its own copy.
        for (fragment in fragments) {
            fragment.arguments = arguments
        }
        initTab()
        initToolBar()
        initListeners()

        // The check runs on every `init`, so the dialog appears each time the view is built while
        // notifications stay disabled.
        checkNotification()
    }

    private fun checkNotification() {
        //判断通知权限
        val manager = NotificationManagerCompat.from(activity!!)
        val isOpened = manager.areNotificationsEnabled()
        if (!isOpened) {
            AlertDialog.Builder(activity!!)
                .setTitle("请开启通知权限")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定") { _, _ ->
                    toSetNotification()
                }.show()
        }
    }

    private fun toSetNotification() {
        val intent = Intent()
        // Opens this app's own details page in the system settings, where the user can turn
        // notifications on.
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        val uri = Uri.fromParts("package", activity!!.application.packageName, null)
        intent.data = uri
        startActivity(intent)
    }

    private fun initListeners() {
        toolBar.setOnMenuItemClickListener {
            if (it.itemId == R.id.action_select) {
                showCompanyList()
            }
            if (it.itemId == R.id.action_call) {
                callAction()
            }
            // Returning false leaves the menu event unconsumed after the click is handled.
            false
        }
    }

    private fun initBanner() {
        banner.setImageLoader(GlideImageLoader())
        banner.setImages(bannerIds)
    }

    override fun onStart() {
        // The banner starts autoplay here and stops it in `onStop`, so it only cycles while the
        // fragment is visible.
        super.onStart()
        //开始轮播
        banner.start()

    }

    override fun onStop() {
        super.onStop()
        banner.stopAutoPlay()
    }

    fun initToolBar() {
        // With no logged-in user, the toolbar keeps no title, logo or menu, but `initListeners`
        // still runs afterward.
        if (getLoginUser() == null) return
        toolBar.findViewById<TextView>(R.id.tv_title).text = companyName
        // `logo!!` throws if the logged-in user has no logo.
        loadLogo(getLoginUser()!!.logo!!)
        // A role type of 2 gets the `home2` menu; every other value gets `home1`.
        if (getLoginUser()!!.roleType != 2) {
            toolBar.inflateMenu(R.menu.home1)
        } else {
            toolBar.inflateMenu(R.menu.home2)
        }
    }

    private fun callAction() {
        rxPermissions.request(Manifest.permission.CALL_PHONE).subscribe {
            // The call is placed only when the permission is granted; a refusal does nothing.
            if (it) {
                val tel: String? = getString(R.string.service_telephone)
                // The string resource is passed to `Uri.parse` exactly as written and used as the
                // call URI.
                val intent = Intent(Intent.ACTION_CALL, Uri.parse(tel))
                startActivity(intent)
            }
        }
    }

    private fun showCompanyList() {
        val bundle = Bundle()
        bundle.putString("companyId", companyId)
        bundle.putString("agentId", agentId)
        // Request code 1 identifies the company picker when its result returns.
        toActivity(CompanyListActivity::class.java, bundle, 1)
    }

    private fun initTab() {
        val fragmentAdapter = FragmentAdapter(childFragmentManager)
        viewPager.adapter = fragmentAdapter
        // A limit of 3 is at least the number of other pages (2), so the pager keeps all three
        // children alive, whichever tab is shown.
        viewPager.offscreenPageLimit = 3
        tabLayout.setupWithViewPager(viewPager)
        tabLayout.tabMode = TabLayout.MODE_FIXED
    }

    fun switchCompany(company: Company) {
        toolBar.findViewById<TextView>(R.id.tv_title).text = company.name
        companyId = company.cpId
        companyName = company.name
        val bundle = Bundle()
        bundle.putString("companyId", companyId)
        // The refresh bundle holds only the company id, not the agent id from the original
        // arguments.
        for (fragment in fragments) {
            fragment.refresh(bundle)
        }
    }

    // The adapter is an inner class so it can read this fragment's `fragments` and
    // `fragmentTitles` arrays.
    inner class FragmentAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return fragmentTitles[position]
        }
    }
}
