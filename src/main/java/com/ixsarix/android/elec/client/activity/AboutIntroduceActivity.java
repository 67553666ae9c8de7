/*
 * Shows a bundled HTML page or a web page in a WebView, chosen by the string "type" extra, with
 * the header title set to match. onCreate configures the WebView for JavaScript, wide viewport,
 * overview mode and pinch zoom, then hides the on-screen zoom buttons through disableZoomControls
 * before loading the page. Types "1" to "5" each load one page; any other value leaves the WebView
 * empty. The top-left button finishes the activity.
 */
package com.ixsarix.android.elec.client.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.common.ActivityHelper;

import java.lang.reflect.Field;

/**
 * 关于页面内容展示
 *
 */
public class AboutIntroduceActivity extends Activity {

    private WebView webView;
    private TextView titleView;
    private ImageButton navLeftButton;

    /**
     * 禁用ZoomControls
     */
    public void disableZoomControls(WebView webView) {
        // Tries to swap WebView's private zoom controller field for a controller whose controls
        // are hidden; if that field is absent it calls WebSettings.setDisplayZoomControls(false)
        // by reflection instead. Every failure is only printed, so zoom behaviour then stays as
        // configured in onCreate.
        try {
            // getDeclaredField throws NoSuchFieldException when the field is absent, which sends
            // control to the setDisplayZoomControls branch below.
            Field zoomControllerField = WebView.class.getDeclaredField("mZoomButtonsController");
            zoomControllerField.setAccessible(true);
            ZoomButtonsController zoomController = new ZoomButtonsController(webView);
            // The replacement controller is created with its controls already set to GONE, so the
            // WebView shows no zoom buttons once it holds this controller.
            zoomController.getZoomControls().setVisibility(View.GONE);
            try {
                zoomControllerField.set(webView, zoomController);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            try {
                // Looked up by name, so the call only happens where WebSettings declares the
                // method; a missing method is printed and ignored.
                WebSettings.class.getMethod("setDisplayZoomControls", boolean.class).invoke(webView.getSettings(), false);
            } catch (SecurityException e0) {
                e.printStackTrace();
            } catch (NoSuchMethodException e0) {
                e.printStackTrace();
            } catch (Exception e0) {
                e.printStackTrace();
            }
        }
    }


    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_introduce);
        ActivityHelper.addActivity(this);
        webView = (WebView) findViewById(R.id.webView);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        navLeftButton = (ImageButton) findViewById(R.id.imgBtn_navLeft);
        titleView = (TextView) findViewById(R.id.tv_topHeadText);
        if (titleView != null) {
            // Default title for types 1 and 2; types 3 to 5 overwrite it below.
            titleView.setText("注册协议");
        }
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        // Built-in zoom stays on so pinch zoom keeps working while disableZoomControls hides only
        // the buttons.
        ws.setBuiltInZoomControls(true);
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        ws.setUseWideViewPort(true);
        disableZoomControls(webView);
        webView.requestFocus();
       Intent intent =  getIntent();
        // The caller has to supply "type", since equals is called on the value directly.
        String type = intent.getStringExtra("type");
        // "1" and "2" are what AboutActivity sends for its two rows; they load bundled asset pages
        // and keep the default title.
        if(type.equals("1")){
            webView.loadUrl("file:///android_asset/www/aboutCompany.html");
        }else if(type.equals("2")){
            webView.loadUrl("file:///android_asset/www/aboutAgreements.html");
        }else if(type.equals("3")){
            webView.loadUrl("file:///android_asset/www/process.html");
            titleView.setText(R.string.tv_route_check);
        }else if(type.equals("4")){
            webView.loadUrl("file:///android_asset/www/registerAgreement.html");
            titleView.setText(R.string.register_agreements);
        }else if(type.equals("5")){
            // The only branch that loads a page over the network instead of from the app's assets.
            webView.loadUrl("https://www.app-site.example/web/index/weixin/wxdownload.html");
            titleView.setText("官方下载");
        }
        navLeftButton.setOnClickListener(new IntroduceNavListener(this));
    }

    static final class IntroduceNavListener implements View.OnClickListener {
        private final Activity activity;

        IntroduceNavListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }
}
