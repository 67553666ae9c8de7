package com.ixsarix.android.elec.client.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.adapter.InletwireAdapter;
import com.ixsarix.android.elec.client.adapter.OtherAdapter;
import com.ixsarix.android.elec.client.common.AppCache;
import com.ixsarix.android.elec.client.common.StringUtils;
import com.ixsarix.android.elec.client.model.CompanyInfo2;
import com.ixsarix.android.elec.client.model.DeliveryOrderItem;
import com.ixsarix.android.elec.client.model.LoginInfo;
import com.ixsarix.android.elec.client.net.ApiClient;
import com.ixsarix.android.elec.client.widget.HeighListView;
import com.ixsarix.android.elec.client.widget.HorizontalListView;

import java.util.List;
import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

/**
 * 关于UI操作的，需要在UI线程中操作，放入handler中处理
 */
@SuppressLint("NewApi")
public class CompanyManagerEditActivity  extends FrameActivity{
	
	String className;
	private LoginInfo loginInfo4;
	private Intent intent;
	String companyId;
	int resultCode = 1;
	int mode = 1;
	EditText companyNameEdit, mobileEdit, addressEdit;
	TextView transformerAmountText;//変圧器
	private Button inlineSubmitButton;
	private ImageButton navLeftButton;
	private ImageView inlineCloseIcon;
	private LinearLayout addInlineLayout;
	
	Dialog currentDialog;
	
	//进入线缆
	private View addInlineView;
	private AlertDialog addInlineDialog;
	private RadioGroup inlineGroup;
	RadioButton radioOne, radioTwo, radioThree, radioFour;
	
	//备注
	String remark;
	
	//添加设备
	private View addEquipmentView;
	private AlertDialog addEquipmentDialog;
	private RadioGroup equipGroup;
	RadioButton equipRadioOne, equipRadioTwo, equipRadioThree;
	private Button equipSubmitButton;
	private ImageView equipCloseIcon;
	LinearLayout levelLayout, rateLayout, capacityLayout, otherLayout;
	EditText nameEdit, levelEdit, rateEdit, capacityEdit;

	int equipmentSubType;
	int equipmentType = 3;
	CompanyInfo2 companyManager;
	
	List inletwireList, otherList;
	Integer amount;
	int transformerAmount;
	
	HeighListView listView;
	InletwireAdapter inletAdapter;
	
	HorizontalListView otherListView;
	OtherAdapter otherAdapter;
	
	Handler handler = new MessageHandler(this);
	
	ProgressDialog progressDialog;
	
	private TextView titleText;
	
	private Button guider;

	@Override
	protected void initContent(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_company_manager_edit);
		loginInfo4 = (LoginInfo)AppCache.getFromPrefs("LOGININFO_OBJ", this);
		intent = getIntent();
		companyId = intent.getStringExtra("cpId");
		resetAppState();
		bindListeners();
		
		// The progress dialog stays up until the load thread reports back; it is not cancelable by
		// the user.
		progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.msg_operate_processing_alert), true);
		LoadThread loadThread = new LoadThread(this);
		loadThread.start();
		
		// Recorded after the load thread has started, so the thread must not depend on this field
		// already being set.
		className = getClass().getName().toString();
		
	}
	/**
	 * 程序初始化
	 */
	private void resetAppState() {
		titleText = (TextView) this.findViewById(R.id.tv_topHeadText);
		titleText.setText("巡检站点维护");
		navLeftButton = (ImageButton)findViewById(R.id.imgBtn_navLeft);
		listView = (HeighListView)findViewById(R.id.lv_list);
		otherListView = (HorizontalListView)findViewById(R.id.lv_otherList);
		companyNameEdit = (EditText)findViewById(R.id.et_companyName);
		transformerAmountText = (TextView)findViewById(R.id.tv_transformerAmount);
		mobileEdit = (EditText)findViewById(R.id.et_mobileNumber);
		mobileEdit.setInputType(InputType.TYPE_CLASS_NUMBER);//只能输入数字
		addressEdit = (EditText)findViewById(R.id.et_address);
		addInlineLayout = (LinearLayout)findViewById(R.id.ll_addInline);
		otherLayout = (LinearLayout)findViewById(R.id.ll_other);
		guider = (Button)findViewById(R.id.btn_howBuildGuider);
		guider.setVisibility(Button.VISIBLE);
	}
	/**
	 * 供后台线程调用，提交设备信息
	 */
	static void runSaveTransformer(CompanyManagerEditActivity activity, String transformerId) {
		activity.saveTransformerData(transformerId);
	}
	/**
	 * 提交设备信息
	 */
	private void saveTransformerData(String transformerId) {
		try {
			Map result = ApiClient.saveTransformer(loginInfo4, transformerId);
			// String.valueOf turns a missing "result" into "null", so parseInt throws and the
			// catch below sets resultCode to 500.
			resultCode = Integer.parseInt(String.valueOf(result.get("result")));
			// A missing "remark" is stored as the text "null", not as a null reference.
			remark = String.valueOf(result.get("remark"));
		} catch (HttpHostConnectException e) {
			// Every server call here uses the same codes in resultCode: 1 from the server means
			// success, -10 means the host could not be reached, and 500 covers any other failure,
			// including a missing or non-numeric "result".
			resultCode = -10;
			e.printStackTrace();
		} catch (Exception e) {
			resultCode = 500;
			e.printStackTrace();
		}
	}
	/**
	 * 绑定监听器
	 */
	private void bindListeners() {
		navLeftButton.setOnClickListener(new NavBackListener(this));
		addInlineLayout.setOnClickListener(new AddInlineClickListener(this));
		guider.setOnClickListener(new GuideClickListener(this));
		// One listener instance is shared by the three edit fields.
		FocusChangeListener addressListener = new FocusChangeListener(this);
		companyNameEdit.setOnFocusChangeListener(addressListener);
		mobileEdit.setOnFocusChangeListener(addressListener);
		addressEdit.setOnFocusChangeListener(addressListener);
	}
	
	/**
	 * 加载企业信息
	 */
	final void loadCompanyManager() {
		try {
			Map result = ApiClient.getCompanyManager(loginInfo4, companyId);
			resultCode = Integer.parseInt(String.valueOf(result.get("result")));
			// The model fields are replaced only on success; after a failure they keep their
			// earlier values.
			if (1 == resultCode) {
				companyManager = (CompanyInfo2)result.get("companyManager");
				inletwireList = (List)result.get("inletwireModelList");
				otherList = (List)result.get("otherModelList");
				// This unboxing throws if "transformerAmount" is missing, and the catch then sets
				// resultCode to 500 even though the server reported success.
				transformerAmount = (Integer)result.get("transformerAmount");
			}
		} catch (HttpHostConnectException e) {
			resultCode = -10;
			e.printStackTrace();
		} catch (Exception e) {
			resultCode = 500;
			e.printStackTrace();
		}
	}
	/**
	 * 保存新增企业信息
	 */
	final void addCompany(){
		try {
			Map result = ApiClient.addCompany(loginInfo4, companyManager);
			resultCode = Integer.parseInt(String.valueOf(result.get("result")));
			remark = String.valueOf(result.get("remark"));
		} catch (HttpHostConnectException e) {
			resultCode = -10;
			e.printStackTrace();
		} catch (Exception e) {
			resultCode = 500;
			e.printStackTrace();
		}
	}
	/**
	 * 保存修改企业信息
	 */
	final void updateCompany(){
		try {
			Map result = ApiClient.updateCompany(loginInfo4, companyManager);
			resultCode = Integer.parseInt(String.valueOf(result.get("result")));
			remark = String.valueOf(result.get("remark"));
		} catch (HttpHostConnectException e) {
			resultCode = -10;
			e.printStackTrace();
		} catch (Exception e) {
			resultCode = 500;
			e.printStackTrace();
		}
	}
	/**
	 * 添加新的进入线缆的Dialog
	 */
	final void showAddInlineDialog(){
		addInlineView = LayoutInflater.from(CompanyManagerEditActivity.this).inflate(R.layout.activity_add_inline, null);
		addInlineView.setBackgroundResource(android.R.color.white);		
		inlineSubmitButton = (Button)addInlineView.findViewById(R.id.btn_submit);
		inlineCloseIcon = (ImageView)addInlineView.findViewById(R.id.iv_close);
		inlineGroup = (RadioGroup)addInlineView.findViewById(R.id.rg_ietmGroup);
		radioOne = (RadioButton)addInlineView.findViewById(R.id.rb_one);
		radioTwo = (RadioButton)addInlineView.findViewById(R.id.rb_two);
		radioThree = (RadioButton)addInlineView.findViewById(R.id.rb_three);
		radioFour = (RadioButton)addInlineView.findViewById(R.id.rb_four);
		inlineGroup.check(R.id.rb_one);
		inlineGroup.setOnCheckedChangeListener(new InlineCheckedListener(this));
		inlineSubmitButton.setOnClickListener(new InlineSubmitListener(this));
		inlineCloseIcon.setOnClickListener(new InlineCloseListener(this));
		addInlineDialog = new AlertDialog.Builder(CompanyManagerEditActivity.this).create();
		// currentDialog always holds the most recently opened dialog; the shared close listeners
		// use it.
		currentDialog = addInlineDialog; 
		addInlineDialog.setView(addInlineView, 0, 0, 0, 0);
		addInlineDialog.show();

		// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height. The layout is applied after
		// show() because the window size only takes effect once the dialog is showing.
		addInlineDialog.getWindow().setLayout(-1, -2);
		// The dialog can only be closed through its own close icon or submit button.
		addInlineDialog.setCancelable(false);
	}
	/**
	 * 删除企业信息
	 */
	final void deleteCompany(){
		try {
			Map result = ApiClient.deleteCompany(loginInfo4, companyManager);
			resultCode = Integer.parseInt(String.valueOf(result.get("result")));
			remark = String.valueOf(result.get("remark"));
		} catch (HttpHostConnectException e) {
			resultCode = -10;
			e.printStackTrace();
		} catch (Exception e) {
			resultCode = 500;
			e.printStackTrace();
		}
	}
	/**
	 * 显示编辑进入线缆的Dialog
	 * @param inletwireModel
	 */
	public void showEditInlineDialog(DeliveryOrderItem inletwireModel) {
		final View editInlineView = LayoutInflater.from(CompanyManagerEditActivity.this).inflate(R.layout.activity_edit_inline, null);
		editInlineView.setBackgroundResource(android.R.color.white);
		final EditText lineNo = (EditText)editInlineView.findViewById(R.id.et_lineNo);
		final EditText lineName = (EditText)editInlineView.findViewById(R.id.et_lineName);
		final EditText subRate = (EditText)editInlineView.findViewById(R.id.et_subRate);
		subRate.setInputType(InputType.TYPE_CLASS_NUMBER);//只能输入数字
		Button editSubmitButton = (Button)editInlineView.findViewById(R.id.btn_submit);
		ImageView editCloseIcon = (ImageView)editInlineView.findViewById(R.id.iv_close);
		if (null != inletwireModel) {
			if (!StringUtils.isEmpty(inletwireModel.getLineNo())) {
				lineNo.setText(inletwireModel.getLineNo());
			}
			if (!StringUtils.isEmpty(inletwireModel.getName())) {
				lineName.setText(inletwireModel.getName());
			}
			if (!StringUtils.isEmpty(inletwireModel.getRate())) {
				subRate.setText(inletwireModel.getRate());
			}
		}
		editSubmitButton.setOnClickListener(new EditInlineSubmitListener(this,lineName, subRate, inletwireModel,lineNo));
		editCloseIcon.setOnClickListener(new EditInlineCloseListener(this));
		
		AlertDialog editInletwireDialog = new AlertDialog.Builder(CompanyManagerEditActivity.this).create();
		currentDialog = editInletwireDialog; 
		editInletwireDialog.setView(editInlineView, 0, 0, 0, 0);
		editInletwireDialog.show();
		editInletwireDialog.getWindow().setLayout(-1,-2);
		editInletwireDialog.setCancelable(false);
		
	}
	/**
	 * 记录设备参数并启动后台处理线程
	 */
	public void saveTransformer(String transformerId, int mode, int equipmentSubType, Integer transformerAmount) {
		// The mode argument is stored in equipmentType, not in the mode field.
		this.equipmentType = mode;
		this.equipmentSubType = equipmentSubType;
		amount = transformerAmount;
		// Parameters are stored before the thread starts so the thread sees this request's values.
		progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.msg_operate_processing_alert), true);
		SaveTransformerThread saveTransformerThread = new SaveTransformerThread(this, transformerId);
		saveTransformerThread.start();
	}
	/**
	 * 显示添加设备Dialog
	 */
	public void showAddEquipmentDialog(String mode, DeliveryOrderItem equipmentModel) {

		addEquipmentView = LayoutInflater.from(CompanyManagerEditActivity.this).inflate(R.layout.activity_add_equipment, null);
		addEquipmentView.setBackgroundResource(android.R.color.white);		
		equipSubmitButton = (Button)addEquipmentView.findViewById(R.id.btn_submit);
		equipCloseIcon = (ImageView)addEquipmentView.findViewById(R.id.iv_close);
		levelLayout = (LinearLayout)addEquipmentView.findViewById(R.id.ll_level);
		rateLayout =(LinearLayout)addEquipmentView.findViewById(R.id.ll_rate);
		capacityLayout = (LinearLayout)addEquipmentView.findViewById(R.id.ll_capacity);
		nameEdit = (EditText)addEquipmentView.findViewById(R.id.et_name);
		levelEdit = (EditText)addEquipmentView.findViewById(R.id.et_level);
		levelEdit.setInputType(InputType.TYPE_CLASS_NUMBER);//只能输入数字
		rateEdit = (EditText)addEquipmentView.findViewById(R.id.et_rate);
		rateEdit.setInputType(InputType.TYPE_CLASS_NUMBER);//只能输入数字
		capacityEdit = (EditText)addEquipmentView.findViewById(R.id.et_capacity);
		capacityEdit.setInputType(InputType.TYPE_CLASS_NUMBER);//只能输入数字
		equipGroup = (RadioGroup)addEquipmentView.findViewById(R.id.rg_ietmGroup);
		equipRadioOne = (RadioButton)addEquipmentView.findViewById(R.id.rb_one);
		equipRadioTwo = (RadioButton)addEquipmentView.findViewById(R.id.rb_two);
		equipRadioThree = (RadioButton)addEquipmentView.findViewById(R.id.rb_three);
		
		if (null != equipmentModel) {
			// When editing an existing item the type cannot be changed, so the radio group is
			// hidden.
			equipGroup.setVisibility(RadioGroup.GONE);
			if (!StringUtils.isEmpty(equipmentModel.getName())) {
				nameEdit.setText(equipmentModel.getName());
			}
			if (!StringUtils.isEmpty(equipmentModel.getLevel())) {
				levelEdit.setText(equipmentModel.getLevel());
			}
			if (!StringUtils.isEmpty(equipmentModel.getRate())) {
				rateEdit.setText(equipmentModel.getRate());
			}
			if (!StringUtils.isEmpty(equipmentModel.getCapacity())) {
				capacityEdit.setText(equipmentModel.getCapacity());
			}
			// getType must be numeric or parseInt throws. Types 3, 5 and 6 set equipmentType and
			// which layouts are shown; any other type leaves both unchanged.
			if (Integer.parseInt(equipmentModel.getType()) == 3) {
				equipmentType = 3;
				levelLayout.setVisibility(LinearLayout.VISIBLE);
				rateLayout.setVisibility(LinearLayout.VISIBLE);
				capacityLayout.setVisibility(LinearLayout.VISIBLE);
			} else if (Integer.parseInt(equipmentModel.getType()) == 5) {
				equipmentType = 5;
				levelLayout.setVisibility(LinearLayout.GONE);
				rateLayout.setVisibility(LinearLayout.GONE);
				capacityLayout.setVisibility(LinearLayout.GONE);
			} else if (Integer.parseInt(equipmentModel.getType()) == 6) {
				equipmentType = 6;
				levelLayout.setVisibility(LinearLayout.GONE);
				rateLayout.setVisibility(LinearLayout.GONE);
				capacityLayout.setVisibility(LinearLayout.GONE);
			}
		} else {
			equipmentType = 3;
		}
		// Checking rb_one before attaching the listener keeps this initial selection from firing
		// it.
		equipGroup.check(R.id.rb_one);
		equipGroup.setOnCheckedChangeListener(new EquipCheckedListener(this));
		equipSubmitButton.setOnClickListener(new EquipSubmitListener(this, equipmentModel, mode));
		equipCloseIcon.setOnClickListener(new EquipCloseListener(this));
		addEquipmentDialog = new AlertDialog.Builder(CompanyManagerEditActivity.this).create();
		currentDialog = addEquipmentDialog; 
		addEquipmentDialog.setView(addEquipmentView, 0, 0, 0, 0);
		addEquipmentDialog.show();
		addEquipmentDialog.getWindow().setLayout(-1,-2);
		addEquipmentDialog.setCancelable(false);
		
		
	}
	/**
	 * 显示查看设备Dialog
	 */
	public void showViewEquipmentDialog(DeliveryOrderItem equipmentModel) {
		final View viewEquipmentView = LayoutInflater.from(CompanyManagerEditActivity.this).inflate(R.layout.activity_view_equipment, null);
		viewEquipmentView.setBackgroundResource(android.R.color.white);
		ImageView viewCloseIcon = (ImageView)viewEquipmentView.findViewById(R.id.iv_close);
		
		EditText levelView = (EditText)viewEquipmentView.findViewById(R.id.et_level);
		EditText nameView = (EditText)viewEquipmentView.findViewById(R.id.et_name);
		
		if (null != equipmentModel) {
			if (!StringUtils.isEmpty(equipmentModel.getName())) {
				nameView.setText(equipmentModel.getName());
			}
			if (!StringUtils.isEmpty(equipmentModel.getLevel())) {
				levelView.setText(equipmentModel.getLevel());
			}
			
		}
		viewCloseIcon.setOnClickListener(new ViewCloseListener(this));
		AlertDialog viewEquipmentDialog = new AlertDialog.Builder(CompanyManagerEditActivity.this).create();
		currentDialog = viewEquipmentDialog; 
		viewEquipmentDialog.setView(viewEquipmentView, 0, 0, 0, 0);
		viewEquipmentDialog.show();
		viewEquipmentDialog.getWindow().setLayout(-1,-2);
		viewEquipmentDialog.setCancelable(false);
	}
	/**
	 * 返回事件处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode) {
			// Only request 0x39E returning 0x39F reloads the page data on a background thread;
			// other results are passed on to super unchanged.
			case 0x39E:
				 if(resultCode == 0x39F){
					 progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.msg_operate_processing_alert), true);
					 RefreshThread refreshThread = new RefreshThread(this);
						refreshThread.start();
				 }
				 break;
			default:break;
		}
	
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 重写返回键事件：手机号为11位时才处理。
	 */
	@Override 
	public boolean onKeyDown(int keyCode,KeyEvent event) {
		if(KeyEvent.KEYCODE_BACK == keyCode) {
			 // The back key starts an exit save only if the mobile field holds exactly 11
			 // characters, and the key is then consumed.
			 if(11 == mobileEdit.getText().toString().length()){//手机号是11位
				 progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.msg_operate_processing_alert), true);
				 ExitSaveThread exitSaveThread = new ExitSaveThread(this);
				 exitSaveThread.start();
				 return true;
			 }else{
				 // Otherwise a hint is shown and false is returned without calling super, so
				 // default back handling does not run here.
				 Toast.makeText(CompanyManagerEditActivity.this,R.string.user_register_telNot, Toast.LENGTH_SHORT).show();
			 }
			 return false;
		}
		
		return super.onKeyDown(keyCode, event);
	}
}
