/*
 * Gives tab fragments shared access to the hosting MainActivity and its toolbar. onActivityCreated
 * binds both references, and from then on companyId and companyName read and write straight
 * through to the activity, so every tab sees the same current company. loadLogo loads an image
 * with Glide and puts each stage of the load (placeholder, result, error) into the toolbar's
 * navigation icon. onDestroy clears the toolbar menu and icon, because the toolbar belongs to the
 * activity and stays after the fragment is gone.
 */
package com.ixsarix.android.elec.client.base

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v7.widget.Toolbar

import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.ixsarix.android.elec.client.R
import com.ixsarix.android.elec.client.activity.MainActivity

/**
 * 标签页fragment的基类
 */
abstract class BaseTabFragment : BaseFragment() {

    // 主界面的引用
    lateinit var mainActivity: MainActivity
    /**
     * This is the activity's view, not the fragment's own. Reading it before onActivityCreated
     * throws, because it is lateinit.
     */
    lateinit var toolBar: Toolbar

    // 当前的cp的id
    var companyId: String?
        get() = mainActivity.companyId
        set(value) {
            mainActivity.companyId = value
        }

    // 当前的cp的name
    var companyName: String?
        get() = mainActivity.companyName
        set(value) {
            // The property type allows null, but assigning null here throws from !!.
            mainActivity.companyName = value!!
        }

    /**
     * 在Activity创建后赋值
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // The cast throws ClassCastException under any other activity. Both fields are set before
        // the super call.
        mainActivity = activity as MainActivity
        toolBar = mainActivity.findViewById(R.id.toolBar)
        super.onActivityCreated(savedInstanceState)
    }

    /**
     * 加载标题栏左上角的logo
     */
    fun loadLogo(url: String) {
        // 启用左上角导航图标的显示
        mainActivity.supportActionBar?.setDisplayHomeAsUpEnabled(true)

        Glide.with(this)
                .load(url)
                .asBitmap()
                .fitCenter()
                .into(object : SimpleTarget<Bitmap>(150, 100) {
                    override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap?>?) {
                        toolBar.navigationIcon = BitmapDrawable(mainActivity.resources, resource)
                    }

                    override fun onLoadStarted(placeholder: Drawable?) {
                        super.onLoadStarted(placeholder)
                        toolBar.navigationIcon = placeholder
                    }

                    override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                        super.onLoadFailed(e, errorDrawable)
                        toolBar.navigationIcon = errorDrawable
                    }

                })
    }

    /**
     * Clearing the menu and icon here stops the next tab from inheriting this tab's menu items and
     * logo.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 清除标题栏右侧的菜单
        toolBar.menu.clear()
        // 清除标题栏左上角的图标
        toolBar.navigationIcon = null
    }
}
