package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.adapter.OrderModel;
import com.ixsarix.android.elec.client.common.AppCache;
import com.ixsarix.android.elec.client.common.StringUtils;
import com.ixsarix.android.elec.client.model.DeliveryOrder;
import com.ixsarix.android.elec.client.model.DeliveryOrderItem;
import com.ixsarix.android.elec.client.service.DeliveryDataService;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Form for sending a delivery requirement; its field list comes from an existing order or from a
 * task.
 */
public class SendNeedActivity extends Activity{
	
	private Button submitButton;
	
	private TextView titleView;
	
	LinearLayout rootLayout;
	
	EditText companyNameEdit,companyAddressEdit,linkManEdit,phoneEdit,feeEdit;
	
	ListView listView;
	
	private ImageView backButton;
	
	com.ixsarix.android.elec.client.model.LoginInfo loginInfo;
	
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
	
	boolean submitting = false;
	
	boolean inputValid = true;
	
	List itemList;
	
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
	 * Also clears the submitting flag and dismisses the progress dialog, so the user can submit
	 * again.
	 */
	final void showError(String e){
		Toast.makeText(this, e, Toast.LENGTH_SHORT).show();
		submitting = false;
		progressDialog.dismiss();
	}
	
	/**
	 * Type "3" requires a value of zero or more, type "4" a value above zero; other types are not
	 * checked.
	 */
	final void validateNumber(String type,String value,String label){
		try{
			if("3".equals(type)){
				// A value that does not parse shows a format error, but inputValid is left
				// unchanged.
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
			e.printStackTrace();
		}
	}

	/**
	 * With no current subItem, the order id last stored in deliveryOrderId is used.
	 */
	final List buildOrderSubItems() throws UnsupportedEncodingException{

		List orderSubItemList = new ArrayList();

		if (subItem != null) {
			deliveryOrderId = subItem.getOrderId();
		}
		deliveryOrder = DeliveryDataService.getDeliveryOrder(loginInfo, deliveryOrderId);
		orderSubItems = deliveryOrder.getSubItems();
		for (Object obj : orderSubItems) {
			DeliveryOrderItem item = (DeliveryOrderItem) obj;
			// Each map carries the subId, subName, subDataType and subValue keys read by the list
			// adapter.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("subId", item.getSubId());
			map.put("subName", item.getSubName());
			map.put("subDataType", item.getSubDataType());
			map.put("subValue", item.getSubValue());
			orderSubItemList.add(map);
		}
		return orderSubItemList;
	}
	
	final List buildDeliverySubItems() throws UnsupportedEncodingException {
		List subItemList = new ArrayList();
		Map contentDataMap = DeliveryDataService.getTaskContent(loginInfo, taskId);
		deliveryOrder = (DeliveryOrder) contentDataMap.get("deliveryOrder");
		// The order id is kept so a later submit refers to the same delivery order.
		deliveryOrderId = deliveryOrder.getId();
		orderSubItems = deliveryOrder.getSubItems();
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
		loginInfo  = (com.ixsarix.android.elec.client.model.LoginInfo) AppCache.getFromPrefs("LOGININFO_OBJ", this);
		taskId = this.getIntent().getStringExtra("taskId");
		userId = this.getIntent().getStringExtra("userId");
		address = this.getIntent().getStringExtra("address");
		latitude = this.getIntent().getDoubleExtra("latitude", 0);
		longitude = this.getIntent().getDoubleExtra("longitude", 0);
		this.initViews();
		this.setupListeners();
		
		// The dialog must exist before the loading thread starts, since showError and the handler
		// dismiss it.
		progressDialog = ProgressDialog.show(this, "", this.getResources().getString(R.string.msg_operate_processing_alert), true);
		// With no taskId the fields come from an existing order, otherwise from the task's
		// content.
		if (StringUtils.isEmpty(taskId)) {
			new Thread(new LoadOrderItemsThread(this)).start();
		} else {
			new Thread(new LoadDeliveryItemsThread(this)).start();
		}
		
	}
	
	

}
