/*
 * Shows a product page loaded from a local asset HTML file, with the toolbar tinted from a color
 * string in the launch intent. The buy button opens FeedbackActivity, and a share menu item sends
 * fixed promotional text through the system share chooser.
 */
package com.ixsarix.android.elec.client.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.ixsarix.android.elec.client.R
import com.ixsarix.android.elec.client.base.BaseActivity
import com.ixsarix.android.elec.client.bean.ServiceType
import kotlinx.android.synthetic.main.activity_product_detail.*

/**
 * 产品详情页面。
 */

class ProductDetailActivity : BaseActivity() {
    lateinit var serviceType: ServiceType

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_detail)
        initData()
        adjustNavigationBar(findViewById<View>(R.id.v_bottom))
        initListeners()
    }

    private fun initListeners() {
        btn_buy.setOnClickListener { toActivity(FeedbackActivity::class.java) }
    }

    private fun initData() {
        val color = intent.getStringExtra("color")
        setBackAction()
        setNavTitle("")
        // The color extra must be a string Color.parseColor accepts, e.g. "#FF8800"; any other
        // value makes it throw.
        setToolBarColor(Color.parseColor(color))
        val fileName = intent.getStringExtra("fileName")
        // fileName names a file under the app's assets folder, which the WebView reads through the
        // android_asset file URL.
        webView.loadUrl("file:///android_asset/$fileName")

    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.product_share, menu)
        return true
    }


    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == R.id.action_share) {
            shareAction()
        }
        // The share item is passed on to the base implementation after shareAction, as are all
        // other items.
        return super.onOptionsItemSelected(item)
    }

    private fun shareAction() {
        val shareContent = "推荐一个很强大的APP，新能量智能配电房，通过集中在线监测和异常报警，高效管理众多变电站，安全、省心、省力、省钱，快下载试试吧。客户端下载地址：http://apk.hiapk.com/appinfo/com.ixsarix.android.elec.client "

        // ACTION_SEND with a text/plain type in a chooser lets the user pick any app that accepts
        // shared text.
        val intent = Intent(Intent.ACTION_SEND)
        intent.putExtra(Intent.EXTRA_TEXT, shareContent)
        intent.type = "text/plain"
        startActivity(Intent.createChooser(intent, "分享"))
    }

}
