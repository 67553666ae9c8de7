/*
 * Hosts a WebView that shows either a bundled help page or a server page, chosen by the "type"
 * extra. onCreate configures the view without zoom. It then loads an asset for types 1 to 5, or
 * for type 6 builds a server address from the "url" extra plus the stored phone number and
 * attaches a WebViewClient and a JavaScript bridge. When the WebView has history, the back key
 * relaunches the activity on its start page. The page can send the user to registration through
 * the bridge.
 */
package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.api.Url;
import com.ixsarix.android.elec.client.common.ActivityHelper;
import com.ixsarix.android.elec.client.common.StringUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class IntendBuyActivity extends Activity {
	private ImageButton backButton;
	private TextView titleView;
	WebView webView;

	// 禁用缩放按钮
	public void disableZoomControls(WebView webView) {
		// Takes two routes. First it replaces WebView's private mZoomButtonsController field with
		// a controller whose zoom controls are hidden. If that field is not present, it calls
		// WebSettings.setDisplayZoomControls(false) by reflection instead. Failures are only
		// printed, so the page still loads with whatever zoom UI the platform shows.
		try {
			Field mZoomButtonsControllerField = WebView.class
					.getDeclaredField("mZoomButtonsController");
			mZoomButtonsControllerField.setAccessible(true);
			ZoomButtonsController controller = new ZoomButtonsController(webView);
			controller.getZoomControls().setVisibility(View.GONE);
			try {
				mZoomButtonsControllerField.set(webView, controller);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			// Reached only when the field lookup fails. The setter is looked up by name with a
			// boolean parameter, so this route works only where WebSettings declares that method.
			try {
				Method method = WebSettings.class.getMethod(
						"setDisplayZoomControls", Boolean.TYPE);
				method.invoke(webView.getSettings(), false);
			} catch (SecurityException e1) {
				e.printStackTrace();
			} catch (NoSuchMethodException e1) {
				e.printStackTrace();
			} catch (Exception ex) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_intend_buy);
		ActivityHelper.addActivity(this);
		webView = (WebView) findViewById(R.id.webView);
		webView.setScrollBarStyle(0);
		// 页面显示设置
		WebSettings webSettings = webView.getSettings();
		webSettings.setUseWideViewPort(false);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSupportZoom(false);

		backButton = (ImageButton) this.findViewById(R.id.imgBtn_navLeft);
		titleView = (TextView) this.findViewById(R.id.tv_topHeadText);
		titleView.setText(R.string.page_title_product_introduce);

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(false);
		settings.setUseWideViewPort(false);
		disableZoomControls(webView);
		webView.requestFocus();

		Intent intent = this.getIntent();
		String type = intent.getStringExtra("type");

		// Types "2" and "5" load the same asset page. Any type other than "1" to "6" leaves the
		// WebView without a page.
		if (type.equals("1")) {
			webView.loadUrl("file:///android_asset/www/elec_telnet_test.html");
		} else if (type.equals("2")) {
			webView.loadUrl("file:///android_asset/www/loss_power_Setup.html");
		} else if (type.equals("3")) {
			webView.loadUrl("file:///android_asset/www/sys_service_specification.html");
		} else if (type.equals("4")) {
			webView.loadUrl("file:///android_asset/www/install_debug_problems.html");
		} else if (type.equals("5")) {
			webView.loadUrl("file:///android_asset/www/loss_power_Setup.html");
		} else if (type.equals("6")) {
			// For type 6 the address is Url.page(url) followed by "?telNum=" and the phone stored
			// under "P7" in trms_preferences, or nothing after "=" when none is stored. For
			// example, a stored 12345678901 gives the page address followed by
			// ?telNum=12345678901.
			String url = Url.page(intent.getStringExtra("url"));
			SharedPreferences mySharedPreferences = this
					.getSharedPreferences("trms_preferences", Activity.MODE_PRIVATE);
			String tel = mySharedPreferences.getString("P7", "");
			String urlArg = url.concat("?telNum=").concat(StringUtils.isEmpty(tel) ? "" : tel);
			if (urlArg != null) {
				// The client and the "myObj" bridge are attached only on this path. Only type 6
				// pages therefore keep link navigation inside the view and can call toRegister.
				webView.setWebViewClient(new IntendBuyWebViewClient(this));
				webView.loadUrl(urlArg);
				webView.addJavascriptInterface(new IntendBuyJsBridge(this),
						"myObj");
			}
		}

		backButton.setOnClickListener(new IntendBuyBackClickListener(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With history present, the activity does not step back one page. It restarts itself with
		// type "6" and the original "url" extra and then finishes, so the user lands on the start
		// page again. The relaunch uses type "6" whatever type first opened the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			// 重新打开当前页面
			Intent intent = this.getIntent();
			String url = intent.getStringExtra("url");
			intent = new Intent(IntendBuyActivity.this, IntendBuyActivity.class);
			intent.putExtra("type", "6");
			intent.putExtra("url", url);
			this.startActivity(intent);
			finish();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/** links of the page open in the same view */
	static final class IntendBuyWebViewClient extends WebViewClient {
		private final IntendBuyActivity activity;

		IntendBuyWebViewClient(IntendBuyActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the address here and returning true keeps every followed link in this
			// WebView. This builds the history that onKeyDown checks with canGoBack.
			activity.webView.loadUrl(url);
			return true;
		}
	}

	/**
	 * The page's way back into the app ("myObj"): its register button opens the registration,
	 * which comes back to this page (registerFrom "2").
	 */
	static final class IntendBuyJsBridge {
		private final IntendBuyActivity activity;

		IntendBuyJsBridge(IntendBuyActivity activity) {
			this.activity = activity;
		}

		/**
		 * The annotation is what lets page scripts call this method on API 17 and later. Finishing
		 * after starting registration removes this page from the back stack.
		 */
		@JavascriptInterface
		public void toRegister() {
			Intent intent = new Intent(activity, RegisterActivity.class);
			intent.putExtra("registerFrom", "2");
			activity.startActivity(intent);
			activity.finish();
		}
	}

	static final class IntendBuyBackClickListener implements View.OnClickListener {
		private final Activity activity;

		IntendBuyBackClickListener(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The back button finishes directly, skipping the relaunch that the hardware back key
			// performs when there is history.
			activity.finish();
		}
	}
}
