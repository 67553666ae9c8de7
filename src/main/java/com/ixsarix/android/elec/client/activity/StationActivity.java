/*
 * Lists the logged-in user's station customers ten to a page in a pull-to-refresh list, and opens
 * a company screen when an entry is tapped. Each load runs StationLoadThread, which calls
 * StationApi off the main thread and turns the customers into maps with four warning texts and an
 * ID. It then signals StationResultHandler on the main looper. The handler adds the page to the
 * pageItems list behind a SimpleAdapter, clearing it first for page 1, and updates the empty view
 * and the load-more switch. Pull-down and pull-up wait 1.5 s, set pageIndex to 1 or advance it,
 * and load again.
 */
package com.ixsarix.android.elec.client.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.common.AppCache;
import com.ixsarix.android.elec.client.model.CustomerInfo;
import com.ixsarix.android.elec.client.model.LoginInfo;
import com.ixsarix.android.elec.client.net.StationApi;
import com.ixsarix.android.elec.client.widget.PullDownListView;
import com.ixsarix.android.elec.client.widget.RefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 站点页面
 */
public class StationActivity extends FrameActivity implements RefreshListener {
	private Handler handler = new Handler();
	private int pageSize = 10;//每页行数
	int pageIndex = 1;//当前页
	/**
	 * Total reported by the server; written on the load thread and read on the main thread.
	 */
	int totalCount = 0;//总行数
	/**
	 * Rows shown so far; starts at 999 so a failed first load, which leaves it unchanged, does not
	 * show the empty view.
	 */
	int resultCount = 999;
	private Resources resources;
	PullDownListView pullDownListView;
	ListView resultListView;
	/**
	 * All rows loaded so far; created on the first result and shared with the adapter, so it is
	 * changed in place rather than replaced.
	 */
	List pageItems;
	SimpleAdapter adapter;
	private RelativeLayout noResultLayout = null;
	ProgressDialog progressDialog;
	private Handler refreshHandler = new Handler();
	/**
	 * Rows of the latest page, or null when that load failed; passed from the load thread to the
	 * handler through this field.
	 */
	List loadedCustomers;
	/**
	 * Bound to the main looper, so its messages are handled on the UI thread although the load
	 * thread sends them.
	 */
	Handler dataHandler = new StationResultHandler(this);
	private ImageButton dataButton;

	/**
	 * Delay before a pull-down or pull-up starts loading, in milliseconds.
	 */
	private static final float UPDATE_TIMESPAN = 1500f;

	@Override
	protected void initContent(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_station);
		// 绑定标首的左箭头事件
		ImageView navLeftImageView = (ImageView) findViewById(R.id.nav_left);
		navLeftImageView.setOnClickListener(new NavLeftClickListener(this));
		// 绑定“上拉加载更多”组件
		pullDownListView = (PullDownListView) findViewById(R.id.sreach_list);
		pullDownListView.setRefreshListioner(this);
		resultListView = pullDownListView.listView;
		resultListView.setOnItemClickListener(new StationItemClickListener(this));
		// Dismissed by StationResultHandler when the first load returns, whether it worked or not.
		this.progressDialog = ProgressDialog.show(this, "",
				this.getResources().getString(R.string.msg_operate_processing_alert), true);
		new StationLoadThread(this).start();

	}

	protected void onResume() {
		//数据按钮存在时，设为选中样式并移除监听器
		dataButton = (ImageButton) findViewById(R.id.stationDataBtn);
		// On this screen the data button is drawn as selected and does nothing when tapped.
		if (dataButton != null) {
			dataButton.setOnClickListener(null);
			dataButton.setBackgroundResource(R.drawable.databtn_select);
		}
		TextView dataTv = (TextView) findViewById(R.id.stationDataTv);
		dataTv.setTextColor(this.getResources().getColor(R.color.station));
		super.onResume();
	}

	/**
	 *  加载站点客户信息列表，失败时返回 null
	 */
	private List loadCustomers(List loadedCustomers) {
		resources = this.getResources();
		try {
			// Runs on the load thread; the login stored under LOGININFO_OBJ goes with every page
			// request.
			LoginInfo loginInfo = (LoginInfo) AppCache.getFromPrefs("LOGININFO_OBJ", this);
			Map resultMap = StationApi.getCustomerInfoList(pageSize, pageIndex, loginInfo);
			loadedCustomers = new ArrayList();
			List customerList = (List) resultMap.get("customerInfoList");
			for (Iterator iterator = customerList.iterator(); iterator.hasNext();) {
				CustomerInfo loadedCustomer = (CustomerInfo) iterator.next();
				// Each row holds the four warning texts under the keys the adapter binds, plus ID
				// for the item click.
				Map customerMap = new HashMap();
				customerMap.put("warnOne", loadedCustomer.getWarnOne());
				customerMap.put("warnTwo", loadedCustomer.getWarnTwo());
				customerMap.put("warnThree", loadedCustomer.getWarnThree());
				customerMap.put("warnFour", loadedCustomer.getWarnFour());
				customerMap.put("ID", loadedCustomer.getId());
				loadedCustomers.add(customerMap);
			}
			// Read last, so a failure earlier in the call keeps the previous total.
			totalCount = Integer.parseInt(String.valueOf(resultMap.get("totalCount")));
		} catch (Exception ex) {
			ex.printStackTrace();
			loadedCustomers = null;
		}
		return loadedCustomers;
	}

	/**
	 * Shows the empty view when nothing came back, and stops loading more once fewer than a
	 * page of records exist in all.
	 */
	final void updateLoadMoreState() {
		if (this.resultCount == 0) {
			((RelativeLayout) findViewById(R.id.noResultlayout)).setVisibility(View.VISIBLE);
			this.pullDownListView.setMore(false);
		} else {
			this.pullDownListView.setMore(true);
		}

		// Example with pageSize 10: a server total of 7 turns loading more off even though 7 rows
		// came back.
		if (this.totalCount < this.pageSize) {
			this.pullDownListView.setMore(false);
		}
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Runs on the main thread after the delay; the load itself then moves to a new thread.
		handler.postDelayed(new RefreshDelayTask(this), (long) UPDATE_TIMESPAN);
	}

	@Override
	public void onLoadMore() {
		handler.postDelayed(new LoadMoreDelayTask(this), (long) UPDATE_TIMESPAN);
	}
	

	static final class NavLeftClickListener implements View.OnClickListener {
		private final StationActivity activity;

		NavLeftClickListener(StationActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** a tapped customer opens its company page (siteId: the customer's ID) */
	static final class StationItemClickListener implements AdapterView.OnItemClickListener {
		private final StationActivity activity;

		StationItemClickListener(StationActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Map customer = (Map) parent.getItemAtPosition(position);
			Intent intent = new Intent(activity, CompanyInfoActivity.class);
			intent.putExtra("siteId", (String) customer.get("ID"));
			activity.startActivity(intent);
		}
	}

	/** loads the page at pageIndex into loadedCustomers (null when it failed) */
	static final class StationLoadThread extends Thread {
		private final StationActivity activity;

		StationLoadThread(StationActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// The rows go through the activity's field, not the message, so the handler reads
			// loadedCustomers after message 0 arrives.
			activity.loadedCustomers = activity.loadCustomers(activity.loadedCustomers);
			activity.dataHandler.sendEmptyMessage(0);
		}
	}

	/** shows the page that has come, or that it failed */
	static final class StationResultHandler extends Handler {
		private final StationActivity activity;

		StationResultHandler(StationActivity activity) {
			super(Looper.getMainLooper());
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			activity.progressDialog.dismiss();
			// First result only: the list and adapter are made once, and later pages fill the same
			// list.
			if (activity.pageItems == null) {
				activity.pageItems = new ArrayList();
				activity.adapter = new SimpleAdapter(activity, activity.pageItems, R.layout.listitem_station, new String[] { "warnOne",
						"warnTwo", "warnThree", "warnFour" }, new int[] { R.id.warnOne, R.id.warnTwo, R.id.warnThree, R.id.warnFour });
				activity.resultListView.setAdapter(activity.adapter);
			}
			if (activity.loadedCustomers == null) {
				Toast.makeText(activity, R.string.msg_load_failed, Toast.LENGTH_SHORT).show();
				// Undoes the step made by LoadMoreDelayTask, so the next pull-up asks for the same
				// page; page 1 is never lowered.
				if (activity.pageIndex > 1) {
					activity.pageIndex--;
				}
			} else {
				// Page 1 comes from the first load or a refresh, so it replaces the old rows
				// rather than adding to them.
				if (activity.pageIndex == 1) {
					activity.pageItems.clear();
				}
				activity.pageItems.addAll(activity.loadedCustomers);
				activity.adapter.notifyDataSetChanged();
				// Counts every row shown, not only this page.
				activity.resultCount = activity.pageItems.size();
			}
			activity.updateLoadMoreState();
		}
	}

	/** the first page again */
	static final class RefreshDelayTask implements Runnable {
		private final StationActivity activity;

		RefreshDelayTask(StationActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Reset before loading so that the handler clears the list when this page arrives.
			activity.pageIndex = 1;
			new StationLoadThread(activity).start();
		}
	}

	/** the next page */
	static final class LoadMoreDelayTask implements Runnable {
		private final StationActivity activity;

		LoadMoreDelayTask(StationActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Advanced before loading; the handler steps it back if the load fails.
			activity.pageIndex++;
			new StationLoadThread(activity).start();
		}
	}
}
