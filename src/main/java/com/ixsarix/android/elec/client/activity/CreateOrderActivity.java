/*
 * Form for creating a delivery order, or for editing the order named by the taskId extra when
 * started with inType EDIT. onCreate shows a progress dialog and starts one of two loaders on a
 * plain thread. CreateOrderLoader fills the model spinner and, on each selection, loads that
 * model's blank sub-items. CreateOrderEditLoader loads the saved order with its values. Both do
 * network work off the main thread and post view updates through handler; on success both end in
 * bindItems, which stores the row maps in items and dismisses the dialog.
 * CreateOrderSubmitListener then reads one EditText per row, checks each with validateInput and
 * saves through DeliveryOrderApi.
 */
package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.adapter.OrderModel;
import com.ixsarix.android.elec.client.common.ActivityHelper;
import com.ixsarix.android.elec.client.common.AppCache;
import com.ixsarix.android.elec.client.common.StringUtils;
import com.ixsarix.android.elec.client.model.DeliveryOrder;
import com.ixsarix.android.elec.client.model.DeliveryOrderItem;
import com.ixsarix.android.elec.client.model.LoginInfo;
import com.ixsarix.android.elec.client.model.TaskInfo;
import com.ixsarix.android.elec.client.net.DeliveryOrderApi;
import com.ixsarix.android.elec.client.net.DeliveryOrderService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CreateOrderActivity extends Activity {
	ScrollView scrollView;
	Spinner spinnerModel;
	/**
	 * Models from DeliveryOrderService.getTaskList; spinner position p selects entry p - 1,
	 * because position 0 loads nothing.
	 */
	List taskList = new ArrayList();
	List subList = new ArrayList();
	/**
	 * Row maps currently bound to itemListView; null until a loader has bound rows, which the
	 * submit listener reports as no model chosen.
	 */
	List items;
	List orders;
	/**
	 * Created with the activity on the main thread, so runnables posted to it from loader threads
	 * touch views on that thread.
	 */
	Handler handler = new Handler();
	OrderModel model;
	ListView itemListView;
	EditText companyAddress,linkMan,linkManPhone,taskFee,taskNote;
	TaskInfo taskInfo;
	DeliveryOrder deliveryOrder;
	ProgressDialog progressDialog;
	private Button submitButton;
	String modelType = "0";
	/**
	 * taskId stays empty in create mode and is set from the intent by CreateOrderEditLoader;
	 * orderId is the model id of the chosen or loaded order, and both go to saveOrder as they
	 * stand.
	 */
	String orderId,remark="",taskId="";
	/**
	 * Cleared by validateInput on a bad value; the submit loop resets it to true and stops as soon
	 * as it turns false.
	 */
	boolean isValid = true;
	private ImageView navLeft;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, since Android throws once content
		// has been set.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_create_order);
		ActivityHelper.addActivity(this);
		initViews();
		String inType = getIntent().getStringExtra("inType");
		// Dismissed later by bindItems, by showMessage, or by the model loader's posted runnable.
		progressDialog = ProgressDialog.show(CreateOrderActivity.this, "", this
				.getResources().getString(R.string.msg_operate_processing_alert),
				true);
		// Edit mode hides the R.id.relative block and loads the saved order instead of the model
		// list.
		if (!StringUtils.isEmpty(inType)&&"EDIT".equals(inType)) {
			RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relative);
			relativeLayout.setVisibility(View.GONE);
			new Thread(new CreateOrderEditLoader(this)).start();
		}else{
			new Thread(new CreateOrderLoader(this)).start();
		}
		// Listeners are attached right away; the submit listener copes with rows not yet loaded by
		// checking items for null.
		bindListeners();
	}

	/**
	 * Runs on the loader thread and needs taskId set first. Unlike loadSubItems it keeps each
	 * sub-item's saved subValue, so the form opens with the stored answers, and it leaves the
	 * fetched order in deliveryOrder for fillFields.
	 */
	final List loadEditItems() throws IOException {
		List list = new ArrayList();
		LoginInfo loginInfo = (LoginInfo) AppCache.getFromPrefs("LOGININFO_OBJ", CreateOrderActivity.this);
		this.taskList = DeliveryOrderService.getTaskList();
		Map map = DeliveryOrderApi.getDeliveryOrderDetail("EDIT", taskId, loginInfo);
		deliveryOrder = (DeliveryOrder) map.get("deliveryOrder");
		orderId = deliveryOrder.getModelId();
		subList = deliveryOrder.getSubList();
		for (DeliveryOrderItem item : (List<DeliveryOrderItem>) subList) {
			Map row = new HashMap();
			row.put("subId", item.getSubId());
			row.put("subName", item.getSubName());
			row.put("subDataType", item.getSubDataType());
			row.put("subValue", item.getSubValue());
			list.add(row);
		}
		return list;
	}

	/**
	 * Runs on the loader thread for spinner position index, which must be at least 1. Example:
	 * index 3 reads taskList entry 2, takes its model id as orderId and fetches its sub-items with
	 * a blank subValue per row; the new DeliveryOrder carries only the returned address.
	 */
	private List loadSubItems(int index) throws IOException {
		List list = new ArrayList();
		LoginInfo loginInfo = (LoginInfo) AppCache.getFromPrefs("LOGININFO_OBJ", CreateOrderActivity.this);
		// 获取工单列表
		this.taskList = DeliveryOrderService.getTaskList();
		// 获取当前工单的所有子项目
		Map map = DeliveryOrderService.getSubItems(
				(DeliveryOrderItem) this.taskList.get(index - 1), loginInfo);
		// The entry comes from the list just fetched again above, not from the copy the spinner
		// was built from.
		orderId = ((DeliveryOrderItem) this.taskList.get(index - 1)).getModelId();
		subList = (List) map.get("subList");
		deliveryOrder = new DeliveryOrder();
		deliveryOrder.setAddress(map.get("address").toString());
		for (DeliveryOrderItem item : (List<DeliveryOrderItem>) subList) {
			Map row = new HashMap();
			row.put("subId", item.getSubId());
			row.put("subName", item.getSubName());
			row.put("subDataType", item.getSubDataType());
			row.put("subValue", "");
			list.add(row);
		}
		return list;
	}

	// 设置监听事件
	private void bindListeners() {
		this.navLeft.setOnClickListener(new CreateOrderBackListener(this));
		this.submitButton.setOnClickListener(new CreateOrderSubmitListener(this));
	}

	// 以下代码是解决ListView在ScrollView中无法全部显示的问题
	public void setListViewHeight(ListView listview) {
		// Example: three rows of 60 px with a 2 px divider give 3 * 60 + 2 * 2 = 184 px.
		// measure(0, 0) passes an unspecified spec, so each row reports its natural height. Sizing
		// the list to all its rows also keeps every row a laid-out child, which the submit
		// listener and onActivityResult reach by getChildAt.
		ListAdapter listAdapter = listview.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			for (int i = 0; i < listAdapter.getCount(); i++) {
				View listItem = listAdapter.getView(i, null, listview);
				// 获取listview的每一个item
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();

			}

			ViewGroup.LayoutParams params = listview.getLayoutParams();
			params.height = totalHeight + (listview.getDividerHeight() *
			(listAdapter.getCount() - 1));
			// listview.getDividerHeight()获取子项间分隔符占用的高度
			// params.height最后得到整个ListView完整显示需要的高度
			listview.setLayoutParams(params);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Request 800 returns a chosen time as timeValue and the row index as position (default
		// 1); the text goes into that row's modelItemEt field, and an empty value changes nothing.
		if (requestCode == 800 && intent != null) {
			String value = intent.getStringExtra("timeValue");
			if (!StringUtils.isEmpty(value)) {
				int position = intent.getIntExtra("position", 1);
				View v = itemListView.getChildAt(position).findViewById(R.id.modelItemEt);
				((EditText) v).setText(value);
			}
		}
	}

	private void initViews() {
		this.navLeft = (ImageView) findViewById(R.id.nav_left);
		spinnerModel = (Spinner) findViewById(R.id.modelSpinner);
		companyAddress = (EditText) findViewById(R.id.companyAddress);
		linkMan = (EditText) findViewById(R.id.linkMan);
		linkManPhone= (EditText) findViewById(R.id.linkManPhone);
		taskFee = (EditText) findViewById(R.id.taskFee);
		taskNote = (EditText) findViewById(R.id.taskNote);
		itemListView = (ListView) findViewById(R.id.listView);
		scrollView = (ScrollView) findViewById(R.id.scrollview);
		submitButton = (Button) findViewById(R.id.submit);

	}

	/**
	 * Copies the fetched order's address, contact, fee and note into the form; used in edit mode
	 * only, after loadEditItems has set deliveryOrder.
	 */
	final void fillFields(){
		companyAddress.setText(deliveryOrder.getAddress());
		linkMan.setText(deliveryOrder.getLinkMan());
		linkManPhone.setText(deliveryOrder.getLinkPhone());
		taskFee.setText(deliveryOrder.getTaskFee());
		taskNote.setText(deliveryOrder.getTaskNote());
	}
	
	/**
	 * 校验输入值是否超出范围 超出范围的字段，做提示
	 * */
	final void validateInput(String fieldType, String inputValue,
			 String fieldTitle) {
		// Type "3" needs an integer of zero or more, type "4" one above zero, and other types go
		// unchecked. Example: "0" passes for "3" but fails for "4"; an empty or non-numeric value
		// makes parseInt throw and is reported as badly formed. Each failure shows a toast and
		// clears isValid, and nothing here sets it back to true.
		try {
			if ("3".equals(fieldType)) {
				if (Integer.parseInt(inputValue) < 0) {
					showMessage("请在" + fieldTitle + "填写大于等于零的数据！");
					isValid = false;
				}
			} else if ("4".equals(fieldType)) {
				if (Integer.parseInt(inputValue) <= 0) {
					showMessage("请在" + fieldTitle + "填写大于零的数据！");
					isValid = false;
				}
			}
		} catch (Exception ex) {
			showMessage("请在" + fieldTitle + "填写规范数据！");
			isValid = false;
			ex.printStackTrace();
		}

	}

	/**
	 * Also dismisses the progress dialog, so each path that ends in a message closes it.
	 */
	private void showMessage(String message) {
		Toast.makeText(CreateOrderActivity.this, message, Toast.LENGTH_SHORT).show();
		progressDialog.dismiss();
	}

	/** shows the sub-items (maps with subId, subName, subDataType, subValue) to fill in */
	final void bindItems(List list) {
		// SimpleAdapter puts subName into the label and subValue into each row's EditText, so edit
		// mode shows saved values and create mode shows empty fields.
		items = list;
		itemListView.setAdapter(new SimpleAdapter(this, list, R.layout.listitem_order_item, new String[] {"subName", "subValue"},
				new int[] {R.id.sub_name, R.id.modelItemEt}));
		setListViewHeight(itemListView);
		progressDialog.dismiss();
	}

	/** the models to choose from; choosing one loads its sub-items */
	static final class CreateOrderLoader implements Runnable, AdapterView.OnItemSelectedListener {
		private final CreateOrderActivity activity;

		CreateOrderLoader(CreateOrderActivity activity) {
			this.activity = activity;
		}

		/**
		 * Runs on its own thread. The spinner listener is attached only inside the posted
		 * runnable, after taskList holds the models, so no selection can reach loadSubItems before
		 * the list exists.
		 */
		@Override
		public void run() {
			try {
				final List models = DeliveryOrderService.getTaskList();
				activity.handler.post(new Runnable() {
					@Override
					public void run() {
						activity.taskList = models;
						activity.model = new OrderModel(activity, models);
						activity.spinnerModel.setAdapter(activity.model);
						activity.spinnerModel.setOnItemSelectedListener(CreateOrderLoader.this);
						activity.progressDialog.dismiss();
					}
				});
			} catch (IOException e) {
				activity.handler.post(new CreateOrderFailure(activity));
			}
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
			// The spinner's initial selection of position 0 also arrives here, so nothing loads
			// until the user picks another entry.
			if (position == 0) {
				return;
			}
			// Shown again for each load; bindItems or the failure runnable dismisses it.
			activity.progressDialog.show();
			new Thread() {
				@Override
				public void run() {
					try {
						final List list = activity.loadSubItems(position);
						activity.handler.post(new Runnable() {
							@Override
							public void run() {
								// The address comes from the reply, because the model path has no
								// fillFields step.
								activity.companyAddress.setText(activity.deliveryOrder.getAddress());
								activity.bindItems(list);
							}
						});
					} catch (IOException e) {
						activity.handler.post(new CreateOrderFailure(activity));
					}
				}
			}.start();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/** the order of the taskId extra, its fields and sub-items filled in */
	static final class CreateOrderEditLoader implements Runnable {
		private final CreateOrderActivity activity;

		CreateOrderEditLoader(CreateOrderActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// taskId is read here on the loader thread, before loadEditItems needs it.
			activity.taskId = activity.getIntent().getStringExtra("taskId");
			try {
				final List list = activity.loadEditItems();
				activity.handler.post(new Runnable() {
					@Override
					public void run() {
						activity.fillFields();
						activity.bindItems(list);
					}
				});
			} catch (Exception e) {
				// Any exception lands here, not only IOException, so a null pointer while reading
				// the reply also ends in the network-error toast.
				activity.handler.post(new CreateOrderFailure(activity));
			}
		}
	}

	/**
	 * Posted to the handler when a load or save fails; it shows the network-error message, and
	 * showMessage dismisses the progress dialog with it.
	 */
	static final class CreateOrderFailure implements Runnable {
		private final CreateOrderActivity activity;

		CreateOrderFailure(CreateOrderActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.showMessage(activity.getString(R.string.msg_abnormal_network));
		}
	}

	static final class CreateOrderBackListener implements View.OnClickListener {
		private final CreateOrderActivity activity;

		CreateOrderBackListener(CreateOrderActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** checks the sub-items' values, then saves the order; saved, the form closes with result 700 */
	static final class CreateOrderSubmitListener implements View.OnClickListener {
		private final CreateOrderActivity activity;

		CreateOrderSubmitListener(CreateOrderActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Shown first; each way out of this listener, including the save thread's reply, goes
			// through showMessage, which dismisses it.
			activity.progressDialog.show();
			if (activity.items == null) {
				activity.showMessage("请选择工单类型");
				return;
			}
			activity.isValid = true;
			final Map<String, String> values = new LinkedHashMap<String, String>();
			// The value for row i is read from child i of itemListView, which relies on
			// setListViewHeight having laid out every row. The loop stops after the first failing
			// row, so only one message shows.
			for (int i = 0; i < activity.items.size() && activity.isValid; i++) {
				Map item = (Map) activity.items.get(i);
				String value = ((EditText) activity.itemListView.getChildAt(i).findViewById(R.id.modelItemEt)).getText().toString().trim();
				activity.validateInput((String) item.get("subDataType"), value, (String) item.get("subName"));
				// LinkedHashMap keeps the rows in order; a repeated subId keeps its first position
				// but takes the last value.
				values.put((String) item.get("subId"), value);
			}
			if (!activity.isValid) {
				return;
			}
			final LoginInfo loginInfo = (LoginInfo) AppCache.getFromPrefs("LOGININFO_OBJ", activity);
			// View text is read here on the main thread and handed to the save thread as plain
			// strings.
			final String[] fields = {activity.companyAddress.getText().toString(), activity.linkMan.getText().toString(),
					activity.linkManPhone.getText().toString(), activity.taskFee.getText().toString(), activity.taskNote.getText().toString()};
			new Thread() {
				@Override
				public void run() {
					try {
						final Map answer = DeliveryOrderApi.saveOrder(activity.taskId, activity.orderId, fields[0], fields[1], fields[2],
								fields[3], fields[4], values, loginInfo);
						activity.handler.post(new Runnable() {
							@Override
							public void run() {
								activity.showMessage(String.valueOf(answer.get("remark")));
								// The remark is shown whatever the result; only result "1" returns
								// 700 and closes the form.
								if ("1".equals(String.valueOf(answer.get("result")))) {
									activity.setResult(700);
									activity.finish();
								}
							}
						});
					} catch (IOException e) {
						activity.handler.post(new CreateOrderFailure(activity));
					}
				}
			}.start();
		}
	}
}
