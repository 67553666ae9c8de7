/*
 * Shows the page named by the "url" extra in a WebView, titled with the "title" extra. Links on
 * the same host as that starting url stay in the WebView, and all others go to an external app
 * through ACTION_VIEW. After each page finishes loading, injected script gives every img a click
 * handler. That handler calls the JavascriptObj registered as "app" with the image's index and the
 * list of all image sources on the page.
 */
package com.ixsarix.android.elec.client.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.ixsarix.android.elec.client.R
import com.ixsarix.android.elec.client.base.BaseActivity
import com.ixsarix.android.elec.client.common.JavascriptObj
import kotlinx.android.synthetic.main.activity_html.*

/**
 * 显示html文本
 */
class HtmlActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_html)

        webView.webViewClient = object : WebViewClient() {
            //本站的网页加载进WebView，其他站点的网页交给系统浏览器
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // Only hosts are compared, so a different path or scheme on the same host still
                // loads here. Returning true in both branches stops the WebView's default
                // handling.
                if (Uri.parse(url).host == Uri.parse(intent.getStringExtra("url")).host) {
                    webView.loadUrl(url)
                } else {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                }
                return true
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // The wrapping function receives index and urls as arguments, so each handler
                // keeps its own index instead of the loop's final i.
                val javascript = """javascript:(function(){var urls = [];
var imgs = document.getElementsByTagName('img');
for(var i=0;i<imgs.length;i++){
	var url = imgs[i].src;
	urls.push(url);
	imgs[i].onclick = (function(index,urls){
		return function(){
			window.app.toImageList(index,urls);
		}
	})(i,urls);
}})()"""
                webView.loadUrl(javascript)
            }
        }
        val webSettings = webView.settings

        //webview是否可以打开新窗口
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.javaScriptEnabled = true
        webSettings.setSupportZoom(true)
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        //设置是否出现缩放工具
        webSettings.builtInZoomControls = true
        webSettings.displayZoomControls = false
        // The name "app" must match window.app in the script injected by onPageFinished.
        webView.addJavascriptInterface(JavascriptObj(this), "app")

        initData()
    }

    private fun initData() {
        val title = intent.getStringExtra("title")
        val url = intent.getStringExtra("url")
        setNavTitle(title)
        setBackAction()
        webView.loadUrl(url)
    }
}
