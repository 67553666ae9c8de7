/*
 * A form for sending a need: it loads a delivery order's sub-items, lets the user fill in their
 * values and the company details, checks them and sends everything through DeliveryDataService.
 * onCreate shows a progress dialog and starts one of two loaders: by order when taskId is empty,
 * or by task content otherwise. Each loader runs on its own thread and reports to the main-thread
 * handler with message 0 and the row maps, or with 1 on an IOException. Submitting validates the
 * rows on the UI thread, then sends on a new thread that reports with message 2. The submitting
 * flag blocks a second submit until showError clears it.
 */
package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.adapter.OrderModel;
import com.ixsarix.android.elec.client.common.AppCache;
import com.ixsarix.android.elec.client.common.StringUtils;
import com.ixsarix.android.elec.client.model.DeliveryOrder;
import com.ixsarix.android.elec.client.model.DeliveryOrderItem;
import com.ixsarix.android.elec.client.model.LoginInfo;
import com.ixsarix.android.elec.client.service.DeliveryDataService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SendNeedActivity extends Activity{
	
	private Button submitButton;
	
	private TextView titleView;
	
	LinearLayout rootLayout;
	
	EditText companyNameEdit,companyAddressEdit,linkManEdit,phoneEdit,feeEdit;
	
	ListView listView;
	
	private ImageView backButton;
	
	LoginInfo loginInfo;
	
	ProgressDialog progressDialog;
	
	List subItems = new ArrayList();
	
	DeliveryOrder deliveryOrder;
	
	String taskName,taskId,userId,remark;
	
	String deliveryOrderId;
	
	String subTypeId;
	
	Double latitude, longitude;
	
	Integer typeCode = null;
	
	String address, sendType;
	
	DeliveryOrderItem subItem;
	
	List orderSubItems = new ArrayList();
	
	OrderModel subItemAdapter;
	
	/**
	 * True from a submit tap until showError runs, which it does for every answer, network failure
	 * or invalid value.
	 */
	boolean submitting = false;
	
	/**
	 * Reset before each check pass; any failed value sets it false and stops the loop.
	 */
	boolean inputValid = true;
	
	/**
	 * Row maps from the loader; null until message 0 arrives, which keeps submit inert until then.
	 */
	List itemList;
	
	/**
	 * Created while the activity is constructed on the main thread, so with no looper given its
	 * messages are handled there.
	 */
	Handler handler = new SendNeedHandler(this); 
	
	private void initViews(){
		rootLayout = (LinearLayout)findViewById(R.id.ll_all);
		titleView=(TextView) findViewById(R.id.tv_topHeadText);
		titleView.setText(R.string.tv_send_need);
		backButton=(ImageButton) findViewById(R.id.imgBtn_navLeft);
		companyNameEdit = (EditText)findViewById(R.id.et_company_name);
		companyAddressEdit = (EditText)findViewById(R.id.et_company_address);
		listView = (ListView)findViewById(R.id.listView);
		linkManEdit = (EditText)findViewById(R.id.et_link_man);
		phoneEdit = (EditText)findViewById(R.id.et_phone);
		feeEdit = (EditText)findViewById(R.id.et_fee);
		submitButton=(Button) findViewById(R.id.bt_submit);
	}

	/**
	 * Shows the message, clears submitting and hides the progress dialog, leaving the form ready
	 * for another try.
	 */
	final void showError(String message){
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		submitting = false;
		progressDialog.dismiss();
	}
	
	/**
	 * Type "3" needs an integer ≥ 0 and type "4" an integer > 0; other types are not checked. For
	 * example, "0" passes for 3 but fails for 4, and "" or "1.5" fails either type through the
	 * parse error.
	 */
	final void validateNumber(String type,String value,String label){
		try{
			if("3".equals(type)){
				if(Integer.parseInt(value)<0){
					this.showError("请在"+label+"填写大于等于零的数据！");
					inputValid = false;
				}
			}else if("4".equals(type)){
				if(Integer.parseInt(value)<=0){
					this.showError("请在"+label+"填写大于零的数据！");
					inputValid = false;
				}
			}
		}catch(Exception e){
			this.showError("请在"+label+"填写规范数据！");
			inputValid = false;
			e.printStackTrace();
		}
	}

	final List buildOrderSubItems() throws IOException{

		List orderSubItemList = new ArrayList();

		if (subItem != null) {
			// Uses subItem's model id when set; otherwise the current deliveryOrderId field is
			// used.
			deliveryOrderId = subItem.getModelId();
		}
		// A network call made on a loader thread; its IOException becomes message 1.
		deliveryOrder = DeliveryDataService.getDeliveryOrder(loginInfo, deliveryOrderId);
		orderSubItems = deliveryOrder.getSubList();
		// Each sub-item becomes a map keyed subId, subName, subDataType and subValue, the keys
		// that the list and submit read.
		for (Object obj : orderSubItems) {
			DeliveryOrderItem item = (DeliveryOrderItem) obj;
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("subId", item.getSubId());
			map.put("subName", item.getSubName());
			map.put("subDataType", item.getSubDataType());
			map.put("subValue", item.getSubValue());
			orderSubItemList.add(map);
		}
		return orderSubItemList;
	}
	
	final List buildDeliverySubItems() throws IOException {
		List subItemList = new ArrayList();
		Map contentDataMap = DeliveryDataService.getTaskContent(loginInfo, taskId);
		// The task content's "deliveryOrder" entry supplies the order and its model id.
		deliveryOrder = (DeliveryOrder) contentDataMap.get("deliveryOrder");
		deliveryOrderId = deliveryOrder.getModelId();
		orderSubItems = deliveryOrder.getSubList();
		for (Object obj : orderSubItems) {
			DeliveryOrderItem item = (DeliveryOrderItem) obj;
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("subId", item.getSubId());
			map.put("subName", item.getSubName());
			map.put("subDataType", item.getSubDataType());
			map.put("subValue", item.getSubValue());
			subItemList.add(map);
		}
		return subItemList;
	}

	private void setupListeners(){
		submitButton.setOnClickListener(new SubmitClickListener(this));
		backButton.setOnClickListener(new SendNeedBackClickListener(this));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_need);
		// Login details come from the cached prefs; the company name shown later is read from
		// them.
		loginInfo  = (LoginInfo) AppCache.getFromPrefs("LOGININFO_OBJ", this);
		taskId = this.getIntent().getStringExtra("taskId");
		userId = this.getIntent().getStringExtra("userId");
		address = this.getIntent().getStringExtra("address");
		// Coordinates default to 0 when the caller passes none.
		latitude = this.getIntent().getDoubleExtra("latitude", 0);
		longitude = this.getIntent().getDoubleExtra("longitude", 0);
		this.initViews();
		this.setupListeners();
		
		// Shown before the loader starts; message 0 or showError dismisses it.
		progressDialog = ProgressDialog.show(this, "", this.getResources().getString(R.string.msg_operate_processing_alert), true);
		// No task id means the order path; otherwise the task path is used.
		if (StringUtils.isEmpty(taskId)) {
			new Thread(new LoadOrderItemsThread(this)).start();
		} else {
			new Thread(new LoadDeliveryItemsThread(this)).start();
		}
		
	}
	
	

	/** 0: the form's sub-items loaded (obj); 1: the server not reached; 2: the answer to sending (obj) */
	static final class SendNeedHandler extends Handler {
		private final SendNeedActivity activity;

		SendNeedHandler(SendNeedActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				activity.progressDialog.dismiss();
				activity.itemList = (List) msg.obj;
				// subValue fills each row's editable field as its starting value.
				activity.listView.setAdapter(new SimpleAdapter(activity, activity.itemList, R.layout.listitem_order_item,
						new String[] {"subName", "subValue"}, new int[] {R.id.sub_name, R.id.modelItemEt}));
				activity.companyNameEdit.setText(activity.loginInfo.getCompanyName());
				activity.companyAddressEdit.setText(activity.address);
			} else if (msg.what == 1) {
				activity.showError(activity.getString(R.string.msg_abnormal_network));
			} else {
				Map answer = (Map) msg.obj;
				activity.showError(String.valueOf(answer.get("remark")));
				// The remark is shown either way; only result "1" closes the form.
				if ("1".equals(String.valueOf(answer.get("result")))) {
					activity.finish();
				}
			}
		}
	}

	static final class LoadOrderItemsThread implements Runnable {
		private final SendNeedActivity activity;

		LoadOrderItemsThread(SendNeedActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			try {
				activity.handler.obtainMessage(0, activity.buildOrderSubItems()).sendToTarget();
			} catch (IOException e) {
				activity.handler.sendEmptyMessage(1);
			}
		}
	}

	static final class LoadDeliveryItemsThread implements Runnable {
		private final SendNeedActivity activity;

		LoadDeliveryItemsThread(SendNeedActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			try {
				activity.handler.obtainMessage(0, activity.buildDeliverySubItems()).sendToTarget();
			} catch (IOException e) {
				activity.handler.sendEmptyMessage(1);
			}
		}
	}

	/** checks the sub-items' values, then sends the need to the worker of userId (or to all) */
	static final class SubmitClickListener implements View.OnClickListener {
		private final SendNeedActivity activity;

		SubmitClickListener(SendNeedActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Ignores taps while a send is running or before the rows have loaded.
			if (activity.submitting || activity.itemList == null) {
				return;
			}
			activity.submitting = true;
			activity.inputValid = true;
			activity.progressDialog.show();
			final List<String> values = new ArrayList<String>();
			// Stops at the first invalid value. Values alternate id and text, so two rows give
			// [id1, v1, id2, v2].
			for (int i = 0; i < activity.itemList.size() && activity.inputValid; i++) {
				Map item = (Map) activity.itemList.get(i);
				// Reads the row's edit field from the list's i-th child view, matching rows to
				// items by position.
				String value = ((EditText) activity.listView.getChildAt(i).findViewById(R.id.modelItemEt)).getText().toString().trim();
				activity.validateNumber((String) item.get("subDataType"), value, (String) item.get("subName"));
				values.add((String) item.get("subId"));
				values.add(value);
			}
			if (!activity.inputValid) {
				return;
			}
			// View text is read here on the UI thread, so the sending thread gets only plain
			// strings.
			final String[] fields = {activity.companyNameEdit.getText().toString(), activity.companyAddressEdit.getText().toString(),
					activity.linkManEdit.getText().toString(), activity.phoneEdit.getText().toString(), activity.feeEdit.getText().toString()};
			new Thread() {
				@Override
				public void run() {
					try {
						// The answer map, holding result and remark, goes back as message 2.
						activity.handler.obtainMessage(2, DeliveryDataService.sendNeed(activity.loginInfo, activity.userId,
								activity.deliveryOrder.getModelId(), fields[0], fields[1], fields[2], fields[3], fields[4], activity.latitude,
								activity.longitude, values)).sendToTarget();
					} catch (IOException e) {
						activity.handler.sendEmptyMessage(1);
					}
				}
			}.start();
		}
	}

	static final class SendNeedBackClickListener implements View.OnClickListener {
		private final SendNeedActivity activity;

		SendNeedBackClickListener(SendNeedActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}
}
