/*
 * Shows a user's contact header and a paged list of detail items, fetched from DeliveryDataService
 * for the user id and coordinates passed in the launching intent. onCreate fills requestParams,
 * shows a progress dialog and starts DetailLoadThread. That thread calls loadDetails off the main
 * thread and sends the returned items to DetailHandler. The handler fills the header, replaces the
 * list when pageIndex is 1 or appends otherwise, and switches the load-more control on or off.
 * Refresh resets pageIndex to 1 and load-more raises it by one, each after 1500 ms; pageIndex,
 * detail, totalCount and errorCode are written by the worker and read by the handler.
 */
package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.adapter.DetailAdapter;
import com.ixsarix.android.elec.client.common.AppCache;
import com.ixsarix.android.elec.client.common.StringUtils;
import com.ixsarix.android.elec.client.model.ElecDetail;
import com.ixsarix.android.elec.client.model.LoginInfo;
import com.ixsarix.android.elec.client.service.DeliveryDataService;
import com.ixsarix.android.elec.client.widget.PullDownListView;
import com.ixsarix.android.elec.client.widget.RefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

/*
 * 用电详情
 */
public class ElecDetailActivity extends Activity implements RefreshListener {
	/**
	 * Boxed from getDoubleExtra, which yields 0 when the intent has no such extra; passed to the
	 * request and on to SendNeedActivity.
	 */
	private Double latitude; // 纬度
	private Double longitude; // 经度
	String address; // 地址
	/**
	 * The isOnline extra: "0" hides the send button, and any other value, or none, leaves it
	 * shown.
	 */
	private String isOnline;

	private TextView titleView;
	private ImageButton backButton;
	private RelativeLayout sendLayout;
	private RelativeLayout callLayout; // 拨打电话按钮

	TextView phoneView;
	TextView ordersNumView;
	TextView distanceView;
	ListView detailList;
	PullDownListView pullDownList;

	private String remark;
	ElecDetail requestParams;
	// 翻页控制参数

	List details;
	/**
	 * Number of items now in the list, recounted by DetailHandler after each load; 0 shows the
	 * no-result layout.
	 */
	int itemCount;
	int totalCount; // 总数量

	int pageIndex;
	private int pageSize;

	/**
	 * null means no error is pending. It is set to -10 for a refused host connection and 500 for
	 * any other exception; DetailHandler shows a toast and sets it back to null.
	 */
	Integer errorCode;
	ElecDetail detail;
	DetailAdapter adapter;
	ProgressDialog progressDialog;

	RelativeLayout noResultLayout;

	/**
	 * Created in onCreate without a looper argument, so it is tied to the main thread's looper and
	 * its handleMessage may update views.
	 */
	Handler loadHandler;
	/**
	 * Used only for the delayed refresh and load-more tasks, which run on the main thread and then
	 * start a worker thread.
	 */
	private Handler handler = new Handler();

	private void initViews() {
		phoneView = (TextView) findViewById(R.id.tv_link_phone);
		ordersNumView = (TextView) findViewById(R.id.tv_orders_num);
		distanceView = (TextView) findViewById(R.id.tv_distance);

		callLayout = (RelativeLayout) findViewById(R.id.rl_call);
		sendLayout = (RelativeLayout) findViewById(R.id.rl_send);

		noResultLayout = (RelativeLayout) findViewById(R.id.noResultlayout);

		backButton = (ImageButton) findViewById(R.id.imgBtn_navLeft);
		titleView = (TextView) findViewById(R.id.tv_topHeadText);
		titleView.setText(R.string.tv_elec_detail);
		// initViews reads isOnline, so onCreate assigns isOnline before calling it.
		if("0".equals(isOnline)){
			sendLayout.setVisibility(View.GONE);
		}
	}

	/*
	 * 绑定控件监听事件
	 */
	private void bindListeners() {
		backButton.setOnClickListener(new BackClickListener(
				ElecDetailActivity.this));
		sendLayout.setOnClickListener(new SendClickListener(
				ElecDetailActivity.this));
		callLayout.setOnClickListener(new CallClickListener(
				ElecDetailActivity.this));

	}

	final void updateMoreState(){
		if (itemCount == 0) {
			// 没有查到结果，显示查询不到结果布局
			RelativeLayout noResultLayout = (RelativeLayout) findViewById(R.id.noResultlayout);
			noResultLayout.setVisibility(View.VISIBLE);
			// 不显示下拉加载按钮
			pullDownList.setMore(false);

		} else {
			// For example, with pageSize 10, a totalCount of 25 keeps loading more switched on,
			// while a totalCount of 7 is switched off by the check below.
			pullDownList.setMore(true);
		}
		
		// Fewer than pageSize in total fits on one page, so loading more is turned off even when
		// items exist.
		if (totalCount < pageSize)
			pullDownList.setMore(false);
	}

	/*
	 * 从Server下载数据
	 */
	@SuppressWarnings("unchecked")
	final List loadDetails() {
		// The stored login is read again on every page request.
		LoginInfo loginInfo = (LoginInfo) AppCache.getFromPrefs("LOGININFO_OBJ", this);
		try {
			Map<String, Object> retMap = DeliveryDataService.getDeliveryDetails(
					loginInfo, requestParams, pageIndex, pageSize);
			detail = (ElecDetail) retMap.get("elecDetail");
			// String.valueOf turns a missing count into the text "null", which, like an empty
			// string, counts as 0; a count of 25 parses to 25.
			String totalStr = String.valueOf(retMap.get("totalCount"));
			totalCount = Integer.parseInt((StringUtils.isEmpty(totalStr) || "null"
					.equals(totalStr)) ? "0" : totalStr);
			remark = String.valueOf(retMap.get("remark"));
		} catch (HttpHostConnectException e) {
			errorCode = -10;
			e.printStackTrace();
		} catch (Exception e) {
			errorCode = 500;
			e.printStackTrace();
		}
		// Returns null when detail is null; DetailHandler then adds nothing to the list.
		return detail != null ? detail.getItems() : null;
	}

	/*
	 * 下拉刷新数据
	 */
	@Override
	public void onRefresh() {
		// Waits 1500 ms on the main thread, then reloads from page 1.
		handler.postDelayed(new DetailRefreshTask(ElecDetailActivity.this), 1500);
	}

	/*
	 * 上拉加载更多数据
	 */
	@Override
	public void onLoadMore() {
		handler.postDelayed(new DetailLoadMoreTask(ElecDetailActivity.this), 1500);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_elec_detail);

		// Ten items per page, starting at page 1, with no total until the first response.
		pageSize = 10;
		pageIndex = 1;
		totalCount = 0;

		requestParams = new ElecDetail();
		detail = new ElecDetail();
		loadHandler = new DetailHandler(ElecDetailActivity.this);

		String userId = getIntent().getStringExtra("userId");
		latitude = getIntent().getDoubleExtra("latitude", 0);
		longitude = getIntent().getDoubleExtra("longitude", 0);
		address = getIntent().getStringExtra("address");
		isOnline = getIntent().getStringExtra("isOnline");

		requestParams.setUserId(userId);
		requestParams.setLatitude(latitude);
		requestParams.setLongitude(longitude);

		// 初始化控件
		initViews();
		bindListeners();

		pullDownList = (PullDownListView) findViewById(R.id.order_list);
		// Registers this activity for onRefresh and onLoadMore.
		pullDownList.setRefreshListioner(this);
		
		// The list inside the pull-down widget. It must be set before the load thread starts,
		// since DetailHandler attaches the adapter to it.
		detailList = pullDownList.listView;
		progressDialog = ProgressDialog
				.show(ElecDetailActivity.this, "", getResources().getString(R.string.msg_operate_processing_alert), true);
		new DetailLoadThread(ElecDetailActivity.this).start();
	}

	static final class DetailHandler extends Handler {
		private final ElecDetailActivity activity;

		DetailHandler(ElecDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			activity.progressDialog.dismiss();
			if (activity.errorCode != null) {
				Toast.makeText(activity, activity.errorCode == -10 ? R.string.msg_abnormal_network : R.string.msg_load_failed,
						Toast.LENGTH_SHORT).show();
				activity.errorCode = null;
			}
			// The header is filled only when the response carries a phone number.
			if (activity.detail != null && activity.detail.getMb() != null) {
				activity.phoneView.setText(activity.detail.getMb());
				activity.ordersNumView.setText(activity.detail.getNum());
				activity.distanceView.setText(activity.detail.getDistance() + "km");
			}
			// The adapter is made on the first message and keeps the same details list, which
			// later messages change in place before calling notifyDataSetChanged.
			if (activity.adapter == null) {
				activity.details = new ArrayList();
				activity.adapter = new DetailAdapter(activity.details, activity);
				activity.detailList.setAdapter(activity.adapter);
			}
			// Page 1, whether from the first load or a refresh, replaces the list; later pages
			// append to it.
			if (activity.pageIndex == 1) {
				activity.details.clear();
			}
			if (msg.obj != null) {
				activity.details.addAll((List) msg.obj);
			}
			activity.itemCount = activity.details.size();
			activity.adapter.notifyDataSetChanged();
			activity.updateMoreState();
		}
	}

	static final class DetailLoadThread extends Thread {
		private final ElecDetailActivity activity;

		DetailLoadThread(ElecDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Sends message 0 with the loaded items, or null, as its obj.
			activity.loadHandler.obtainMessage(0, activity.loadDetails()).sendToTarget();
		}
	}

	static final class DetailRefreshTask implements Runnable {
		private final ElecDetailActivity activity;

		DetailRefreshTask(ElecDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.pageIndex = 1;
			new DetailLoadThread(activity).start();
		}
	}

	static final class DetailLoadMoreTask implements Runnable {
		private final ElecDetailActivity activity;

		DetailLoadMoreTask(ElecDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Advanced before the thread starts, so loadDetails requests the next page.
			activity.pageIndex++;
			new DetailLoadThread(activity).start();
		}
	}

	static final class BackClickListener implements View.OnClickListener {
		private final ElecDetailActivity activity;

		BackClickListener(ElecDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** on to sending this worker a need, from the place the worker was found from */
	static final class SendClickListener implements View.OnClickListener {
		private final ElecDetailActivity activity;

		SendClickListener(ElecDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Passes the user id, address and coordinates from the launching intent on to
			// SendNeedActivity.
			activity.startActivity(new Intent(activity, SendNeedActivity.class).putExtra("userId", activity.requestParams.getUserId())
					.putExtra("address", activity.address).putExtra("latitude", activity.latitude)
					.putExtra("longitude", activity.longitude));
		}
	}

	/** dials the worker's phone number */
	static final class CallClickListener implements View.OnClickListener {
		private final ElecDetailActivity activity;

		CallClickListener(ElecDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// ACTION_DIAL opens the dialer with the header's number filled in; the user still
			// places the call.
			activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + activity.phoneView.getText())));
		}
	}
}
