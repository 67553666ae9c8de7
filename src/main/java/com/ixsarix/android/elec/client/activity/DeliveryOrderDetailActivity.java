/*
 * Shows one delivery order read-only: its address, contact, fee, model name and status, the
 * grabbing user and rating when present, and a list of its sub-items. onCreate reads the cached
 * login, shows a progress dialog and starts OrderDetailLoadThread. That thread runs loadItems off
 * the main thread and hands the row list to OrderDetailHandler as msg.obj. When result is "1" the
 * handler stores the rows in subItems and calls bindViews and bindItemList; otherwise it toasts a
 * network error or the server's remark.
 */
package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.adapter.ItemAdapter;
import com.ixsarix.android.elec.client.common.ActivityHelper;
import com.ixsarix.android.elec.client.common.AppCache;
import com.ixsarix.android.elec.client.common.ListViewUtils;
import com.ixsarix.android.elec.client.common.StringUtils;
import com.ixsarix.android.elec.client.model.DeliveryOrder;
import com.ixsarix.android.elec.client.model.DeliveryOrderItem;
import com.ixsarix.android.elec.client.model.LoginInfo;
import com.ixsarix.android.elec.client.net.DeliveryOrderApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

public class DeliveryOrderDetailActivity extends Activity {
	private RelativeLayout grabUserBody,grabUserLayout;
	private TextView grabUserNameView,grabUserTelView;
	private RatingBar ratingBar;
	private Intent intent;
	private LoginInfo loginInfo;
	private TextView companyNameView,taskAddressView,taskLinkmanView,taskLinkPhoneView,taskFeeView,modelNameView,statusView;
	private String taskId;
	private DeliveryOrder deliveryOrder;
	private ListView menuList;
	ProgressDialog progressDialog;
	Map resultMap;
	/**
	 * errorStatus stays "yes" unless loadItems catches an exception; result holds the server's
	 * result code as text.
	 */
	String errorStatus = "yes",result;
	int resultCode = 999;
	LinearLayout deliveryOrderLayout;
	List subItems;
	/**
	 * Created on the main thread with the activity, so handleMessage runs there.
	 */
	Handler handler = new OrderDetailHandler(this);

	// http调用获取工单明细信息
	final List loadItems() {
		// Runs on the load thread and passes an empty type where CreateOrderActivity passes
		// "EDIT". Rows are built only when result is "1"; any other answer, or an exception,
		// returns an empty list, and the handler then toasts instead of binding.
		taskId = intent.getStringExtra("taskId");

		List list = new ArrayList();
		try {
			resultMap = DeliveryOrderApi.getDeliveryOrderDetail("", taskId, loginInfo);
			result = resultMap.get("result").toString();
			if (result.equals("1")) {
				deliveryOrder = (DeliveryOrder) resultMap.get("deliveryOrder");
				for (DeliveryOrderItem item : (List<DeliveryOrderItem>) deliveryOrder.getSubList()) {
					Map row = new HashMap();
					row.put("subId", item.getSubId());
					row.put("subName", item.getSubName());
					row.put("subValue", item.getSubValue());
					row.put("orderNum", item.getOrderNum());
					row.put("subDataType", item.getSubDataType());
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

	/**
	 * Reads subItems, so it must run after the handler has stored the rows from msg.obj.
	 */
	final void bindItemList() {
		ItemAdapter adapter = new ItemAdapter(subItems, DeliveryOrderDetailActivity.this, R.layout.listitem_delivery_order_detail_style);
		menuList.setAdapter(adapter);
		ListViewUtils.setListViewHeight(menuList);
	}

	/**
	 * Needs deliveryOrder from a successful loadItems and loginInfo from onCreate. The company
	 * name comes from the login, the model name from the modelName extra, and the rest from the
	 * order.
	 */
	final void bindViews() {
		this.companyNameView = (TextView) findViewById(R.id.com_name);
		this.companyNameView.setText(loginInfo.getCompanyName());

		this.taskAddressView = (TextView) findViewById(R.id.task_address);
		this.taskAddressView.setText(deliveryOrder.getAddress());

		this.taskLinkmanView = (TextView) findViewById(R.id.task_linkman);
		this.taskLinkmanView.setText(deliveryOrder.getLinkMan());

		this.taskLinkPhoneView = (TextView) findViewById(R.id.task_linkphone);
		this.taskLinkPhoneView.setText(deliveryOrder.getLinkPhone());

		this.taskFeeView = (TextView) findViewById(R.id.task_fee);
		this.taskFeeView.setText(deliveryOrder.getTaskFee());

		this.modelNameView = (TextView) findViewById(R.id.model_name);
		this.modelNameView.setText(intent.getStringExtra("modelName"));

		this.statusView = (TextView) findViewById(R.id.status);
		// Status codes "0" to "6" each get a fixed label; any other code leaves the view with its
		// layout text.
		String status = deliveryOrder.getStatus();
		if (status.equals("0")) {
			this.statusView.setText("待审核");
		} else if (status.equals("1")) {
			this.statusView.setText("审核不通过");
		} else if (status.equals("2")) {
			this.statusView.setText("审核通过");
		} else if (status.equals("3")) {
			this.statusView.setText("已接单");
		} else if (status.equals("4")) {
			this.statusView.setText("无法处理");
		} else if (status.equals("5")) {
			this.statusView.setText("已处理");
		} else if (status.equals("6")) {
			this.statusView.setText("已评价");
		}

		// The grab-user block is made visible only when the order has a grab user id. The rating
		// is parsed as a float, so "4.5" sets four and a half stars, and an empty rating leaves
		// the bar untouched.
		if (!StringUtils.isEmpty(deliveryOrder.getGrabUserId())) {
			this.grabUserLayout = (RelativeLayout) findViewById(R.id.grab_user_layout);
			this.grabUserLayout.setVisibility(View.VISIBLE);
			this.grabUserBody = (RelativeLayout) findViewById(R.id.grab_user_body);
			this.grabUserBody.setVisibility(View.VISIBLE);
			this.grabUserNameView = (TextView) findViewById(R.id.name);
			this.grabUserNameView.setText(deliveryOrder.getGrabUserName());

			this.grabUserTelView = (TextView) findViewById(R.id.tel);
			this.grabUserTelView.setText(deliveryOrder.getGrabUserTel());

			if (!StringUtils.isEmpty(deliveryOrder.getRating())) {
				this.ratingBar = (RatingBar) findViewById(R.id.ratingbar);
				this.ratingBar.setRating(Float.parseFloat(deliveryOrder.getRating()));
			}
		}
	}

	private void initListView() {
		this.menuList = (ListView) findViewById(R.id.setGrabOrderMenulist);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ActivityHelper.addActivity(this);
		setContentView(R.layout.activity_delivery_order_detail);
		ActivityHelper.addActivity(this);
		intent = this.getIntent();
		loginInfo = (LoginInfo) AppCache.getFromPrefs("LOGININFO_OBJ", DeliveryOrderDetailActivity.this);
		((ImageView) findViewById(R.id.nav_left)).setOnClickListener(new OrderDetailBackListener(this));
		initListView();
		deliveryOrderLayout = (LinearLayout) findViewById(R.id.delivery_order_relayout);
		progressDialog = ProgressDialog.show(DeliveryOrderDetailActivity.this, "", this.getResources().getString(R.string.msg_operate_processing_alert), true);
		new OrderDetailLoadThread(this).start();
	}

	static final class OrderDetailHandler extends Handler {
		private final DeliveryOrderDetailActivity activity;

		OrderDetailHandler(DeliveryOrderDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			activity.progressDialog.dismiss();
			// Any answer other than "1" that raised no exception shows the server's remark.
			// resultMap is null only when the request itself threw, and then the generic failure
			// message shows.
			if ("1".equals(activity.result)) {
				activity.subItems = (List) msg.obj;
				activity.bindViews();
				activity.bindItemList();
			} else if (activity.errorStatus.equals("not")) {
				Toast.makeText(activity, R.string.msg_abnormal_network, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity, activity.resultMap == null ? activity.getString(R.string.msg_load_failed)
						: String.valueOf(activity.resultMap.get("remark")), Toast.LENGTH_SHORT).show();
			}
		}
	}

	static final class OrderDetailLoadThread extends Thread {
		private final DeliveryOrderDetailActivity activity;

		OrderDetailLoadThread(DeliveryOrderDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// loadItems runs here on the load thread, and its list travels as msg.obj to the
			// handler on the main thread.
			activity.handler.obtainMessage(0, activity.loadItems()).sendToTarget();
		}
	}

	static final class OrderDetailBackListener implements View.OnClickListener {
		private final DeliveryOrderDetailActivity activity;

		OrderDetailBackListener(DeliveryOrderDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}
}
