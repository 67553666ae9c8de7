package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreateOrderActivity extends Activity {
	ScrollView scrollView;
	Spinner spinnerModel;
	List taskList = new ArrayList();
	List subList = new ArrayList();
	List items;
	List orders;
	Handler handler = new Handler();
	OrderModel model;
	ListView itemListView;
	EditText companyAddress,linkMan,linkManPhone,taskFee,taskNote;
	TaskInfo taskInfo;
	DeliveryOrder deliveryOrder;
	ProgressDialog progressDialog;
	private Button submitButton;
	String modelType = "0";
	String orderId,remark="",taskId="";
	boolean isValid = true;
	private ImageView navLeft;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_create_order);
		ActivityHelper.addActivity(this);
		initViews();
		String inType = getIntent().getStringExtra("inType");
		progressDialog = ProgressDialog.show(CreateOrderActivity.this, "", this
				.getResources().getString(R.string.msg_operate_processing_alert),
				true);
		if (!StringUtils.isEmpty(inType)&&"EDIT".equals(inType)) {
			RelativeLayout rllayout = (RelativeLayout) findViewById(R.id.relative);
			rllayout.setVisibility(View.GONE);
			new Thread(new CreateOrderEditLoader(this)).start();
		}else{
			new Thread(new CreateOrderLoader(this)).start();
		}
		bindListeners();
	}

	final List loadEditItems() throws UnsupportedEncodingException {
		List list = new ArrayList();
		LoginInfo loginInfo = (LoginInfo) AppCache.getFromPrefs("LOGININFO_OBJ", CreateOrderActivity.this);
		this.taskList = DeliveryOrderService.getTaskList();
		Map map = DeliveryOrderApi.getDeliveryOrderDetail("EDIT", taskId, loginInfo);
		deliveryOrder = (DeliveryOrder) map.get("deliveryOrder");
		orderId = deliveryOrder.getModelId();
		subList = deliveryOrder.getSubList();
		for (DeliveryOrderItem item : (List<DeliveryOrderItem>) subList) {
			Map hm = new HashMap();
			hm.put("subId", item.getSubId());
			hm.put("subName", item.getSubName());
			hm.put("subDataType", item.getSubDataType());
			hm.put("subValue", item.getSubValue());
			list.add(hm);
		}
		return list;
	}

	private List loadSubItems(int index) throws UnsupportedEncodingException {
		List list = new ArrayList();
		LoginInfo loginInfo = (LoginInfo) AppCache.getFromPrefs("LOGININFO_OBJ", CreateOrderActivity.this);
		// 获取工单列表
		this.taskList = DeliveryOrderService.getTaskList();
		// 获取当前工单的所有子项目
		Map map = DeliveryOrderService.getSubItems(
				(DeliveryOrderItem) this.taskList.get(index - 1), loginInfo);
		orderId = ((DeliveryOrderItem) this.taskList.get(index - 1)).getModelId();
		subList = (List) map.get("subList");
		deliveryOrder = new DeliveryOrder();
		deliveryOrder.setAddress(map.get("address").toString());
		for (DeliveryOrderItem item : (List<DeliveryOrderItem>) subList) {
			Map hm = new HashMap();
			hm.put("subId", item.getSubId());
			hm.put("subName", item.getSubName());
			hm.put("subDataType", item.getSubDataType());
			hm.put("subValue", "");
			list.add(hm);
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
			ex.printStackTrace();
		}

	}

	private void showMessage(String message) {
		Toast.makeText(CreateOrderActivity.this, message, Toast.LENGTH_SHORT).show();
		progressDialog.dismiss();
	}
}
