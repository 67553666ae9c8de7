/*
 * Hosts four bottom tabs and runs the start-up sequence of splash, guide and login screens.
 * onCreate builds the tabs and posts initSplash, which shows a splash fragment and, one second
 * later on the main thread, picks the guide or login screen and loads tab 0. Those screens answer
 * through onActivityResult, whose result codes remove the splash, reload company data or close the
 * activity; the same method turns scanned QR contents into a DistrRoomActivity launch. Every tab
 * fragment is placed under the tag "Main", which is how onActivityResult and refresh find the
 * current tab.
 */
package com.ixsarix.android.elec.client.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View

import com.ashokvarma.bottomnavigation.BottomNavigationBar
import com.ashokvarma.bottomnavigation.BottomNavigationItem
import com.ixsarix.android.elec.client.R
import com.ixsarix.android.elec.client.base.BaseActivity
import com.ixsarix.android.elec.client.base.BaseFragment
import com.ixsarix.android.elec.client.bean.Company
import com.ixsarix.android.elec.client.bean.ResultCode
import com.ixsarix.android.elec.client.bean.SharedKey
import com.ixsarix.android.elec.client.bean.TabItem
import com.ixsarix.android.elec.client.common.KeyboardChangeListener
import com.ixsarix.android.elec.client.common.UpdateManager
import com.ixsarix.android.elec.client.fragment.ChatFragment
import com.ixsarix.android.elec.client.fragment.HomeFragment
import com.ixsarix.android.elec.client.fragment.PersonalFragment
import com.ixsarix.android.elec.client.fragment.ProductFragment
import com.ixsarix.android.elec.client.fragment.SplashFragment
import com.ixsarix.android.elec.client.utils.ActivityUtil
import com.ixsarix.android.elec.client.utils.DrawableUtil
import com.google.zxing.integration.android.IntentIntegrator

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseActivity() {

    // Filled from the login user in onCreate and null when no user is stored; refresh later
    // overwrites the company id and name.
    var companyId: String? = ""
    var companyName: String? = ""
    var agentId: String? = ""
    // Order matters: a tab's position here is the index createFragment maps to a fragment, 0 for
    // home through 3 for personal.
    val tabs = arrayOf<TabItem>(
            TabItem(R.drawable.icon_foot_sy, R.drawable.icon_foot_sy_sel, "首页"),
            TabItem(R.drawable.icon_foot_cp, R.drawable.icon_foot_cp_sel, "产品中心"),
            TabItem(R.drawable.icon_foot_hd, R.drawable.icon_foot_hd_sel, "互动中心"),
            TabItem(R.drawable.icon_foot_gr, R.drawable.icon_foot_gr_sel, "个人中心")
    )

    // Assigned only in initSplash, and removeSplash reads it, so removeSplash must not run before
    // the posted initSplash.
    lateinit var splashFragment: SplashFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        ActivityUtil.addActivity(this)
        toolBar.title = ""
        toolBar.setBackgroundColor(Color.WHITE)
        companyId = getLoginUser()?.companyId
        companyName = getLoginUser()?.companyName
        agentId = getLoginUser()?.deptId

        initTabs()
        // Posting to the decor view defers splash and keyboard setup until the view hierarchy is
        // attached.
        window.decorView.post {
            initListeners()
            initSplash()
        }

    }

    private fun initListeners() {
        KeyboardChangeListener(this).setKeyBoardListener(object: KeyboardChangeListener.KeyBoardListener {
            override fun onKeyboardChange(isShow: Boolean, keyboardHeight: Int) {
                // A keyboard taller than 100 leaves the bar as it is; hiding it, or a smaller
                // height, makes the bar visible again.
                if (isShow && keyboardHeight > 100) {

                } else {
                    bottom_nav_bar.setVisibility(View.VISIBLE)
                }
            }
        })
    }

    fun initSplash() {
        splashFragment = SplashFragment()
        var transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.fl_splash, splashFragment)
        // commitAllowingStateLoss lets the transaction run even after state was saved, at the cost
        // of losing it on restore.
        transaction.commitAllowingStateLoss()
        if (this.isLogin()) {
            UpdateManager(this).checkUpdate()
        }
        // Emits one item after a one-second delay and handles it on the main thread, so the splash
        // shows at least that long.
        Observable.create<String> {
            println("初始化数据中...")
            it.onNext("移除splash")
        }.delay(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    checkGuided()
                    clickTab(0)
                }
    }

    private fun checkGuided() {
        // An IS_GUIDED flag that was never set counts as false, so GuideActivity opens while the
        // splash stays until GUIDE_FINISHED arrives.
        val isGuided = getPreference().getBoolean(SharedKey.IS_GUIDED, false)
        if (isGuided) {
            removeSplash()
            if (!isLogin()) {
                // Request code 1 brings the screen's result code back into onActivityResult.
                toActivity(LoginActivity::class.java, 1)
            }
        } else {
            toActivity(GuideActivity::class.java, 1)
        }
    }

    private fun removeSplash() {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.remove(splashFragment)
        transaction.commitAllowingStateLoss()
        fullScreen(false)
    }

    private fun initTabs() {
        for (tab in tabs) {
            val activeDrawable = DrawableUtil.getSelector(this, tab.rid, tab.selectedRid)
            val item = BottomNavigationItem(activeDrawable, tab.name)
            item.setActiveColorResource(R.color.colorPrimary)
            item.setInActiveColorResource(R.color.inActiveColor)
            bottom_nav_bar.addItem(item)
        }
        bottom_nav_bar.setMode(BottomNavigationBar.MODE_FIXED)
        bottom_nav_bar.setTabSelectedListener(object: BottomNavigationBar.OnTabSelectedListener{
            override fun onTabReselected(position: Int) {
            }

            override fun onTabSelected(position: Int) {
                clickTab(position)
            }

            override fun onTabUnselected(position: Int) {
            }

        })
        bottom_nav_bar.initialise()
    }

    private fun clickTab(index: Int) {
        val fragment = createFragment(index)
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.fl_content, fragment, "Main")
                .commitAllowingStateLoss()
    }

    // Returns null for any index outside 0 to 3; a new instance is created on each selection, and
    // only the home tab gets arguments.
    private fun createFragment(index: Int): Fragment? {
        var fragment: Fragment? = null
        when (index) {
            0   -> {
                val bundle = Bundle()
                bundle.putString("companyId", companyId)
                bundle.putString("agentId", agentId)
                fragment = HomeFragment()
                fragment.arguments = bundle
            }
            1   -> fragment = ProductFragment()
            2   -> fragment = ChatFragment()
            3   -> fragment = PersonalFragment()
        }
        return fragment
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
        // A cancelled scan has null contents and is skipped without a message.
        if (result != null) {
            if (result.contents != null) {
                // Contents are pipe-separated key=value pairs whose keys are ignored and whose
                // values are read by position; "t=Room|c=7|k=a|k1=b" gives title Room, qtcp 7,
                // qtkey a, qtkey1 b, and a three-part code leaves out the title.
                val arr = result.contents.split("|")
                if (arr.size == 4 && arr.all { it.contains("=") }) {
                    val intent = Intent()
                    // split("=")[1] keeps only the text between the first and second "=", so a
                    // value containing "=" is cut short.
                    intent.putExtra("title", arr[0].split("=")[1])
                    intent.putExtra("qtcp", arr[1].split("=")[1])
                    intent.putExtra("qtkey", arr[2].split("=")[1])
                    intent.putExtra("qtkey1", arr[3].split("=")[1])
                    intent.setClass(this, DistrRoomActivity::class.java)
                    startActivity(intent)
                } else if (arr.size == 3 && arr.all { it.contains("=") }) {
                    val intent = Intent()
                    intent.putExtra("qtcp", arr[0].split("=")[1])
                    intent.putExtra("qtkey", arr[1].split("=")[1])
                    intent.putExtra("qtkey1", arr[2].split("=")[1])
                    intent.setClass(this, DistrRoomActivity::class.java)
                    startActivity(intent)
                } else {
                    showToast("无效二维码！")
                }
            }
        }
        // This dispatch runs for every result, separately from the scan handling above.
        if (resultCode == ResultCode.COMPANY_SELECT) {
            val fragment = supportFragmentManager.findFragmentByTag("Main")
            // Applied only when the current tab is a HomeFragment, and then the company extra must
            // be present or the !! throws.
            val company = data?.getSerializableExtra("company") as? Company
            (fragment as? HomeFragment)?.switchCompany(company!!)
        } else if (resultCode == ResultCode.GUIDE_FINISHED) {
            removeSplash()
            val currentFragment = supportFragmentManager.findFragmentByTag("Main")
            (currentFragment as? HomeFragment)?.initToolBar()
            refresh()
        } else if (resultCode == ResultCode.LOGIN) {
            refresh()
            bottom_nav_bar.selectTab(0)
        } else if (resultCode == ResultCode.EXIT) {
            finish()
        } else if (resultCode == ResultCode.TO_LOGIN) {
            toActivity(LoginActivity::class.java, 1)
        }
    }

    // Builds a Company from the stored login user so the current tab reloads: HomeFragment
    // switches to it, and any other BaseFragment gets refresh with an empty Bundle. A null login
    // user throws at the !!.
    fun refresh() {
        val currentFragment = supportFragmentManager.findFragmentByTag("Main")
        val homeFragment = currentFragment as? HomeFragment
        val baseFragment = currentFragment as? BaseFragment
        val company = Company()
        val user = getLoginUser()!!
        company.cpId = user.companyId
        company.name = user.companyName
        company.logo = user.logo
        companyName = user.companyName
        companyId = user.companyId
        if (homeFragment != null) {
            homeFragment.switchCompany(company)
        } else if (baseFragment != null) {
            baseFragment.refresh(Bundle())
        }
    }
}
