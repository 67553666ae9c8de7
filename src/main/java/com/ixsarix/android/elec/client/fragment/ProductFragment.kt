/*
 * Shows the product center as a local HTML page from the app assets in a WebView, with JavaScript
 * turned on and a JavascriptObj bridge for the page.
 */
package com.ixsarix.android.elec.client.fragment

import android.webkit.WebView
import android.widget.TextView
import com.ixsarix.android.elec.client.R
import com.ixsarix.android.elec.client.base.BaseTabFragment
import com.ixsarix.android.elec.client.common.JavascriptObj

class ProductFragment : BaseTabFragment() {
    override fun getLayout(): Int {
        return R.layout.fragment_product
    }

    override fun init() {
        toolBar.findViewById<TextView>(R.id.tv_title).text = "产品中心"
        view.findViewById<WebView>(R.id.webView).run {
            loadUrl("file:///android_asset/ProductCenter.html")
        }

        view.findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
        // Scripts in the page reach the bridge as the global object android.
        view.findViewById<WebView>(R.id.webView).addJavascriptInterface(JavascriptObj(activity), "android");
        initListeners()
    }



    private fun initListeners() {

    }
}
