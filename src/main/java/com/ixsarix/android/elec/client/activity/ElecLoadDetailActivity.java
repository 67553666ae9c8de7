/*
 * Fetches a company's high-load and low-load item lists and shows them in two list views. onCreate
 * shows a progress dialog and starts LoadDetailThread, which calls loadDetails off the main thread
 * and then messages LoadDetailUiHandler. loadDetails stores the two lists, and on failure an error
 * code, in the activity's fields. The handler, on the main looper, dismisses the dialog, toasts
 * any error, switches between the empty layout and the content, and sets new adapters on both
 * lists.
 */
package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.adapter.ChargeAdapter;
import com.ixsarix.android.elec.client.common.AppCache;
import com.ixsarix.android.elec.client.model.LoginInfo;
import com.ixsarix.android.elec.client.net.ContrastApi;
import com.ixsarix.android.elec.client.widget.HeighListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

public class ElecLoadDetailActivity extends Activity {

	HeighListView highListView;
	HeighListView lowListView;
	
	private ImageButton navLeftButton;
	private TextView titleText;
	//无结果显示
	RelativeLayout noResultLayout;
	//有结果显示
	ScrollView scrollView;
	
	ProgressDialog progressDialog;
	
	ChargeAdapter highAdapter;
	ChargeAdapter lowAdapter;
	
	/**
	 * Stays null on success; -10 marks a refused connection and 999 any other exception.
	 */
	private Integer errorCode;
	
	/**
	 * Either list may be null after loadDetails, when the query threw or the map lacks the key.
	 */
	List highItems = null;
	List lowItems = null;
	
	Handler uiHandler = new LoadDetailUiHandler(this);

	private void initViews(){
		highListView = (HeighListView) findViewById(R.id.lv_charge_high);
		lowListView = (HeighListView) findViewById(R.id.lv_charge_low);
		
		navLeftButton = (ImageButton) findViewById(R.id.imgBtn_navLeft);
		titleText = (TextView) findViewById(R.id.tv_topHeadText);
		titleText.setText(R.string.charge_detail_title);
		
		noResultLayout = (RelativeLayout) findViewById(R.id.noResultlayout);
		scrollView = (ScrollView) findViewById(R.id.sc_high_low);
	}
	
	private void bindClickListeners(){
		navLeftButton.setOnClickListener(new DetailBackClickListener(this));
	}

	
	final List loadDetails() {
		List resultList = new ArrayList();

		try {
			// The login is read from the prefs here, on the loader thread.
			Map resultMap = ContrastApi.queryLoadDetails((LoginInfo) AppCache.getFromPrefs(
					"LOGININFO_OBJ", ElecLoadDetailActivity.this));
			highItems = (List) resultMap.get("loadHighList");
			lowItems = (List) resultMap.get("loadLowList");
			
		} catch (HttpHostConnectException e) {
			errorCode = -10;
			e.printStackTrace();
		}catch (Exception e) {
			errorCode = 999;
			e.printStackTrace();
		}

		return resultList;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_elec_load_detail);
		
		initViews();
		
		bindClickListeners();
		
		progressDialog = ProgressDialog.show(ElecLoadDetailActivity.this, "",
				getResources()
						.getString(R.string.msg_operate_processing_alert),
				true);
		
		new LoadDetailThread(this).start();
		super.onCreate(savedInstanceState);
	}

	/** fills the two lists, or shows that there is nothing */
	static final class LoadDetailUiHandler extends Handler {
		private final ElecLoadDetailActivity activity;

		LoadDetailUiHandler(ElecLoadDetailActivity activity) {
			super(Looper.getMainLooper());
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			activity.progressDialog.dismiss();
			// An error only adds a toast and the handler carries on; with both lists still null,
			// the empty layout is shown.
			if (activity.errorCode != null) {
				Toast.makeText(activity, activity.errorCode == -10 ? R.string.msg_abnormal_network
						: R.string.msg_load_failed, Toast.LENGTH_SHORT).show();
			}
			// The content shows when either list has items; an empty high list and a low list of 3
			// items still show the scroll view.
			boolean none = (activity.highItems == null || activity.highItems.isEmpty())
					&& (activity.lowItems == null || activity.lowItems.isEmpty());
			activity.noResultLayout.setVisibility(none ? View.VISIBLE : View.GONE);
			activity.scrollView.setVisibility(none ? View.GONE : View.VISIBLE);
			// New adapters are built on every message, even when both lists are null or empty.
			activity.highAdapter = new ChargeAdapter(activity, activity.highItems);
			activity.lowAdapter = new ChargeAdapter(activity, activity.lowItems);
			activity.highListView.setAdapter(activity.highAdapter);
			activity.lowListView.setAdapter(activity.lowAdapter);
		}
	}

	static final class LoadDetailThread extends Thread {
		private final ElecLoadDetailActivity activity;

		LoadDetailThread(ElecLoadDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.loadDetails();
			activity.uiHandler.sendEmptyMessage(0);
		}
	}

	static final class DetailBackClickListener implements View.OnClickListener {
		private final ElecLoadDetailActivity activity;

		DetailBackClickListener(ElecLoadDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}
}
