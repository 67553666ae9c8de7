/*
 * Full-screen onboarding that pages through three guide images held in views and then hands off to
 * login. The page listener tracks dragging. When the pager goes idle on the last page straight
 * after a drag, it stores IS_GUIDED in preferences and opens LoginActivity with request code 1.
 * onActivityResult then maps the login outcome onto this activity's own result and finishes.
 */
package com.ixsarix.android.elec.client.activity

import android.content.Intent
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.ixsarix.android.elec.client.R
import com.ixsarix.android.elec.client.base.BaseActivity
import com.ixsarix.android.elec.client.bean.ResultCode
import com.ixsarix.android.elec.client.bean.SharedKey
import com.ixsarix.android.elec.client.utils.ActivityUtil
import kotlinx.android.synthetic.main.activity_guide.*

/**
 * 用户引导页
 */
class GuideActivity : BaseActivity() {

    val imageIds = arrayOf(R.drawable.guide1, R.drawable.guide2, R.drawable.guide3)
    val views = ArrayList<View>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guide)
        ActivityUtil.addActivity(this)
        fullScreen(true)

        initData()
    }

    // True only between SCROLL_STATE_DRAGGING and the next SETTLING or IDLE state.
    var dragging = false

    private fun initData() {
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        for (id in imageIds) {
            val iv = ImageView(this)
            iv.layoutParams = params
            iv.setImageResource(id)
            views.add(iv)
        }

        viewPager.adapter = MyPagerAdapter()
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {

            override fun onPageScrollStateChanged(state: Int) {
                when (state) {
                    ViewPager.SCROLL_STATE_IDLE -> {
                        // Index 2 is the last of the three images. A swipe that lands here passes
                        // through SETTLING, which clears dragging. So this fires only on a later
                        // drag on this page that ends idle without settling, such as pulling past
                        // the end.
                        if (viewPager.currentItem == 2 && dragging) {
                            val editor = getPreference().edit()
                            editor.putBoolean(SharedKey.IS_GUIDED, true)
                            editor.apply()
                            toActivity(LoginActivity::class.java, 1)
                        }
                        dragging = false
                    }
                    ViewPager.SCROLL_STATE_DRAGGING -> {
                        dragging = true
                    }
                    ViewPager.SCROLL_STATE_SETTLING -> {
                        dragging = false
                    }
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // LOGIN is reported upward as GUIDE_FINISHED and EXIT is passed on unchanged. Any other
        // result leaves this screen open.
        if (resultCode == ResultCode.LOGIN) {
            setResult(ResultCode.GUIDE_FINISHED)
            finish()
        } else if (resultCode == ResultCode.EXIT) {
            setResult(resultCode)
            finish()
        }
    }

    // Pages are the prebuilt ImageViews from views, not newly inflated ones. instantiateItem
    // returns the view itself as the page key, which is why isViewFromObject just compares the two
    // for equality.
    inner class MyPagerAdapter : PagerAdapter() {

        override fun isViewFromObject(view: View?, obj: Any?): Boolean {
            return view == obj
        }

        override fun getCount(): Int {
            return imageIds.size
        }

        override fun instantiateItem(container: ViewGroup?, position: Int): Any {
            val v = views[position]
            container?.addView(v)
            return v
        }

        override fun destroyItem(container: ViewGroup?, position: Int, obj: Any?) {
            container?.removeView(views[position])
        }
    }

}
