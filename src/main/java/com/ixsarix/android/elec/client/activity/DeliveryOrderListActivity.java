/*
 * Paged list of delivery orders with pull-to-refresh and load-more. initContent shows a progress
 * dialog and starts OrderListLoadThread, which runs loadOrders for pageIndex off the main thread
 * and sends the rows to OrderListHandler. The handler replaces the rows on page 1 or appends them
 * on later pages, then updateEmptyView sets the empty view and the load-more flag. Refresh and
 * load-more wait 1.5 s and then set or advance pageIndex before loading. onActivityResult reloads
 * from page 1 or removes one row, depending on what a child screen returns.
 */
package com.ixsarix.android.elec.client.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.adapter.DeliveryOrderAdapter;
import com.ixsarix.android.elec.client.common.ActivityHelper;
import com.ixsarix.android.elec.client.common.StringUtils;
import com.ixsarix.android.elec.client.model.DeliveryOrder;
import com.ixsarix.android.elec.client.net.DeliveryOrderApi;
import com.ixsarix.android.elec.client.widget.PullDownListView;
import com.ixsarix.android.elec.client.widget.RefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

public class DeliveryOrderListActivity extends FrameActivity implements
		RefreshListener {
	private Resources resources;
	private String taskType;
	private String searchStatus;
	private List deliveryOrders;
	private Handler handler = new Handler();
	PullDownListView pullDownList;
	DeliveryOrderAdapter adapter;
	ListView listView;
	List orderItems;
	int pageSize = 10;
	int pageIndex = 1;
	int totalCount = 0;
	int itemCount = 999;
	/**
	 * errorStatus is "yes" when the last load raised nothing; loadOrders only sets it to "not" or
	 * "not2", and the handler puts it back to "yes" after the toast.
	 */
	String errorStatus = "yes", resultCode;
	ProgressDialog progressDialog;
	Handler messageHandler = new OrderListHandler(this);

	/**
	 * With no rows the empty layout shows and load-more is off; otherwise load-more is on unless
	 * totalCount fits in one page. Example: totalCount 8 with pageSize 10 turns it off even though
	 * 8 rows show, while totalCount 25 leaves it on.
	 */
	final void updateEmptyView() {
		RelativeLayout emptyLayout = (RelativeLayout) findViewById(R.id.noResultlayout);
		if (itemCount == 0) {
			emptyLayout.setVisibility(View.VISIBLE);
			pullDownList.setMore(false);
		} else {
			emptyLayout.setVisibility(View.GONE);
			pullDownList.setMore(true);
		}

		if (totalCount <= pageSize) {
			pullDownList.setMore(false);
		}
	}

	// 获取工单列表
	final List loadOrders() {
		// Runs on a load thread for the current pageIndex and pageSize, with loginInfo inherited
		// from FrameActivity. Only result "1" fills rows and updates totalCount; on any other
		// answer or a caught exception the empty list still goes to the handler.
		List list = new ArrayList();
		try {
			Map map = DeliveryOrderApi.getDeliveryOrderList(taskType, searchStatus, pageIndex,
					pageSize, loginInfo);
			resultCode = String.valueOf(map.get("result"));
			if (resultCode.equals("1")) {
				totalCount = Integer.parseInt(String.valueOf(map
						.get("totalCount")));
				deliveryOrders = (List) map.get("deliveryOrderList");
				for (DeliveryOrder order : (List<DeliveryOrder>) deliveryOrders) {
					Map row = new HashMap();
					row.put("taskId", order.getTaskId());
					row.put("modelName", order.getModelName());
					row.put("modelId", order.getModelId());
					row.put("createDate", order.getCreateDate());
					row.put("taskFee", order.getTaskFee());
					row.put("status", order.getStatus());
					list.add(row);
				}
			}
		} catch (HttpHostConnectException e) {
			errorStatus = "not";
			e.printStackTrace();
		} catch (Exception e) {
			errorStatus = "not2";
			e.printStackTrace();
		}

		return list;
	}

	@Override
	public void onRefresh() {
		// The 1.5 s delay is counted on the main thread's handler, and the reload then runs on a
		// new thread from page 1.
		handler.postDelayed(new OrderListRefreshTask(this), 1500);
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_delivery_order_list);
		ActivityHelper.addActivity(this);
		this.resources = getResources();
		((ImageView) findViewById(R.id.nav_left)).setOnClickListener(new OrderListBackListener(
				this));

		pullDownList = (PullDownListView) findViewById(R.id.delivery_order_list);
		pullDownList.setRefreshListioner(this);
		listView = pullDownList.listView;

		progressDialog = ProgressDialog.show(DeliveryOrderListActivity.this,
				"",
				this.getResources().getString(
						R.string.msg_operate_processing_alert), true);
		new OrderListLoadThread(this).start();

		String message = getIntent().getStringExtra("NOTIFICATION_MESSAGE");
		if (!StringUtils.isEmpty(message)) {
			Toast.makeText(DeliveryOrderListActivity.this, message,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onLoadMore() {
		handler.postDelayed(new OrderListMoreTask(this), 1500);
	}

	// 按返回结果重新加载列表或移除对应项
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results 700 and 900 reload from page 1 whatever the request code. Otherwise request 210
		// with data removes the row at the returned position extra, as DeliveryOrderDelActivity
		// sends back after a delete; if that empties the list, itemCount 0 brings up the empty
		// view.
		if (resultCode == 700 || resultCode == 900) {
			progressDialog = ProgressDialog.show(
					DeliveryOrderListActivity.this,
					"",
					this.getResources().getString(
							R.string.msg_operate_processing_alert), true);
			new OrderListReloadThread(this).start();
		} else if (requestCode == 210 && data != null) {
			String positionExtra = data.getExtras().getString("position");
			int position = Integer.parseInt(positionExtra);
			orderItems.remove(position);
			adapter.notifyDataSetChanged();
			if (orderItems.size() == 0) {
				itemCount = 0;
				updateEmptyView();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		if (orderItems != null) {
			orderItems.clear();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Marks the task tab as current and removes its click listener, so tapping it here does
		// nothing; the title under it turns orange.
		ImageButton taskButton = (ImageButton) findViewById(R.id.gTaskbtn);
		if (taskButton != null) {
			taskButton.setOnClickListener(null);
			taskButton.setBackgroundResource(R.drawable.task_select);
		}

		TextView titleView = (TextView) findViewById(R.id.gTaskbtnTv);
		titleView.setTextColor(this.getResources().getColor(R.color.orange));
		super.onResume();
	}

	static final class OrderListHandler extends Handler {
		private final DeliveryOrderListActivity activity;

		OrderListHandler(DeliveryOrderListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
			}
			if (!activity.errorStatus.equals("yes")) {
				Toast.makeText(activity, activity.errorStatus.equals("not") ? R.string.msg_abnormal_network : R.string.msg_load_failed,
						Toast.LENGTH_SHORT).show();
				activity.errorStatus = "yes";
			}
			// The adapter and its backing list are created on the first message, so orderItems is
			// null until the first load completes.
			if (activity.adapter == null) {
				activity.orderItems = new ArrayList();
				activity.adapter = new DeliveryOrderAdapter(activity.orderItems, activity);
				activity.listView.setAdapter(activity.adapter);
			}
			// Page 1 replaces the rows and later pages append. On a failed page-1 load msg.obj is
			// empty, so the list is cleared and the empty view shows.
			if (activity.pageIndex == 1) {
				activity.orderItems.clear();
			}
			activity.orderItems.addAll((List) msg.obj);
			activity.itemCount = activity.orderItems.size();
			activity.adapter.notifyDataSetChanged();
			activity.updateEmptyView();
		}
	}

	static class OrderListLoadThread extends Thread {
		final DeliveryOrderListActivity activity;

		OrderListLoadThread(DeliveryOrderListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.messageHandler.obtainMessage(0, activity.loadOrders()).sendToTarget();
		}
	}

	/** the list from its first page again, after an order was changed */
	static final class OrderListReloadThread extends OrderListLoadThread {
		OrderListReloadThread(DeliveryOrderListActivity activity) {
			super(activity);
		}

		@Override
		public void run() {
			// pageIndex is reset on this thread before the parent run reads it in loadOrders.
			activity.pageIndex = 1;
			super.run();
		}
	}

	static final class OrderListRefreshTask implements Runnable {
		private final DeliveryOrderListActivity activity;

		OrderListRefreshTask(DeliveryOrderListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			new OrderListReloadThread(activity).start();
		}
	}

	static final class OrderListMoreTask implements Runnable {
		private final DeliveryOrderListActivity activity;

		OrderListMoreTask(DeliveryOrderListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Advances the page before loading, so loadOrders asks for the next one and the
			// handler appends rather than clears.
			activity.pageIndex++;
			new OrderListLoadThread(activity).start();
		}
	}

	static final class OrderListBackListener implements View.OnClickListener {
		private final DeliveryOrderListActivity activity;

		OrderListBackListener(DeliveryOrderListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}
}
