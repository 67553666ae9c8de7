/*
 * Shows a local HTML page from the app's assets in a WebView. The page keeps built-in zoom, but
 * hideZoomControls hides the on-screen zoom buttons. A back button closes the screen.
 */
package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.ixsarix.android.elec.client.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BuildGuiderActivity extends Activity {
	private ImageButton backButton;
	private WebView webView;
	private TextView titleText;

	/**
	 * First it replaces the private WebView field "mZoomButtonsController" by reflection with a
	 * controller whose controls are GONE. If that field does not exist, it calls
	 * WebSettings.setDisplayZoomControls(false) reflectively instead. Every failure is printed and
	 * ignored, leaving the buttons as they were.
	 */
	public void hideZoomControls(WebView webView) {
		try {

			Field field;
			field = WebView.class.getDeclaredField("mZoomButtonsController");
			field.setAccessible(true);
			ZoomButtonsController zoomController = new ZoomButtonsController(webView);
			zoomController.getZoomControls().setVisibility(View.GONE);
			try {
				field.set(webView, zoomController);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			try {
				Method method = WebSettings.class.getMethod(
						"setDisplayZoomControls", new Class[] { Boolean.TYPE });
				method.invoke(webView.getSettings(), new Object[] { Boolean.valueOf(false) });
			} catch (SecurityException e1) {
				e.printStackTrace();
			} catch (NoSuchMethodException e1) {
				e.printStackTrace();
			} catch (Exception e1) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Placed before setContentView, where the window feature must be requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_how_build_guider);
		webView = (WebView) findViewById(R.id.buildguider_webView);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings webSettings = webView.getSettings();
		// 设置支持缩放
		webSettings.setBuiltInZoomControls(true);
		// 加载完成后缩放到实际尺寸
		webSettings.setLoadWithOverviewMode(true);
		// 到最大的尺寸显示出来 
		webSettings.setUseWideViewPort(true);
		// Called after setBuiltInZoomControls(true), since that setting is what brings up the
		// buttons being hidden.
		hideZoomControls(webView);
		webView.requestFocus();
		webView.loadUrl("file:///android_asset/www/howbuildguider.html");
		titleText = (TextView) this.findViewById(R.id.tv_topHeadText);
		titleText.setText("如何建站");
		backButton = (ImageButton) this.findViewById(R.id.imgBtn_navLeft);
		backButton.setOnClickListener(new BuildGuiderBackListener(
				BuildGuiderActivity.this));
	}

	static final class BuildGuiderBackListener implements View.OnClickListener {
		private final BuildGuiderActivity activity;

		BuildGuiderBackListener(BuildGuiderActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}
}
