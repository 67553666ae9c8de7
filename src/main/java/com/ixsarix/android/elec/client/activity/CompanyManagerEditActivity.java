/*
 * Edits one inspection site (company): name, mobile number and address, plus its incoming lines
 * and other equipment, shown in two lists. Network calls run on background threads (LoadThread,
 * RefreshThread, SaveTransformerThread, ExitSaveThread). These threads write shared fields such as
 * resultCode, remark, companyManager and the lists, then post a message to MessageHandler, which
 * dismisses the progress dialog on the UI thread and acts on message what 0, 1 or 2. The line and
 * equipment dialogs build a JSON item with SaveTransformerThread.item and pass it to
 * saveTransformer; after a successful save the company is reloaded. Pressing Back with an 11-digit
 * mobile number adds, deletes or updates the company, then finishes with result 914.
 */
package com.ixsarix.android.elec.client.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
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
import com.ixsarix.android.elec.client.common.StringUtils;
import com.ixsarix.android.elec.client.model.CompanyInfo2;
import com.ixsarix.android.elec.client.model.DeliveryOrderItem;
import com.ixsarix.android.elec.client.net.ApiClient;
import com.ixsarix.android.elec.client.widget.HeighListView;
import com.ixsarix.android.elec.client.widget.HorizontalListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于UI操作的，需要在UI线程中操作，放入handler中处理
 */
@SuppressLint("NewApi")
public class CompanyManagerEditActivity  extends FrameActivity{
	
	String className;
	private Intent intent;
	String companyId;
	/**
	 * Shared status written by the background methods and read by MessageHandler: 1 means success,
	 * -10 means the host refused the connection, 500 means any other exception (including an
	 * unparsable "result"), and any other value is a server code whose text is in remark.
	 */
	int resultCode = 1;
	/**
	 * The incoming line number 1 to 4 chosen in the add-line dialog, written by
	 * InlineCheckedListener and sent as lineNo and name by InlineSubmitListener.
	 */
	int mode = 1;
	EditText companyNameEdit, mobileEdit, addressEdit;
	TextView transformerAmountText;//変圧器
	private Button inlineSubmitButton;
	private ImageButton navLeftButton;
	private ImageView inlineCloseIcon;
	private LinearLayout addInlineLayout;
	
	/**
	 * Whichever edit or view dialog was shown most recently; the close icons and a successful what
	 * 1 message dismiss this one.
	 */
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
	/**
	 * Equipment kind sent with an equipment save: 3 for a transformer (with level, rate and
	 * capacity), 5 or 6 for other devices, and 1 for incoming lines via saveTransformer.
	 */
	int equipmentType = 3;
	/**
	 * Null until a load succeeds; ExitSaveThread fills it (or a new instance) from the edit fields
	 * before saving.
	 */
	CompanyInfo2 companyManager;
	
	List inletwireList, otherList;
	Integer amount;
	/**
	 * Set only by a successful load; MessageHandler shows it with the "台" suffix, so it reads "0台"
	 * before any load.
	 */
	int transformerAmount;
	
	HeighListView listView;
	InletwireAdapter inletAdapter;
	
	HorizontalListView otherListView;
	OtherAdapter otherAdapter;
	
	/**
	 * Created when the activity is constructed on the main thread, so its messages are handled on
	 * the UI thread even when background threads send them.
	 */
	Handler handler = new MessageHandler(this);
	
	/**
	 * Replaced each time a background job starts; MessageHandler dismisses the current one when
	 * the job reports back.
	 */
	ProgressDialog progressDialog;
	
	private TextView titleText;
	
	private Button guiderButton;

	/**
	 * Shows the progress dialog before starting LoadThread, so the dialog already exists when the
	 * handler dismisses it on what 0.
	 */
	@Override
	protected void initContent(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_company_manager_edit);
		intent = getIntent();
		companyId = intent.getStringExtra("cpId");
		initViews();
		bindListeners();
		
		progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.msg_operate_processing_alert), true);
		new LoadThread(this).start();
		
		className = getClass().getName().toString();
		
	}
	/**
	 * 程序初始化
	 */
	private void initViews() {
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
		guiderButton = (Button)findViewById(R.id.btn_howBuildGuider);
		guiderButton.setVisibility(Button.VISIBLE);
	}
	/**
	 * 供后台线程调用，提交设备信息
	 */
	static void runSaveTransformer(CompanyManagerEditActivity activity, String transformerId) {
		// Entry point that SaveTransformerThread.run uses to perform the save on its own thread
		// before it posts what 1.
		activity.saveTransformerData(transformerId);
	}
	/**
	 * 提交设备信息
	 */
	private void saveTransformerData(String transformerId) {
		// Sends the JSON item to the server. A missing "result" becomes the string "null",
		// parseInt throws, and the general catch sets resultCode to 500.
		try {
			Map result = ApiClient.saveTransformer(loginInfo, transformerId);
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
	 * 绑定监听器
	 */
	private void bindListeners() {
		navLeftButton.setOnClickListener(new NavBackListener(this));
		addInlineLayout.setOnClickListener(new AddInlineClickListener(this));
		guiderButton.setOnClickListener(new GuideClickListener(this));
		FocusChangeListener focusListener = new FocusChangeListener(this);
		companyNameEdit.setOnFocusChangeListener(focusListener);
		mobileEdit.setOnFocusChangeListener(focusListener);
		addressEdit.setOnFocusChangeListener(focusListener);
	}
	
	/**
	 * 加载企业信息
	 */
	final void loadCompanyManager() {
		// The fields are filled only when the server returns 1; a null transformerAmount fails the
		// unboxing, which the general catch maps to 500.
		try {
			Map result = ApiClient.getCompanyManager(loginInfo, companyId);
			resultCode = Integer.parseInt(String.valueOf(result.get("result")));
			if (1 == resultCode) {
				companyManager = (CompanyInfo2)result.get("companyManager");
				inletwireList = (List)result.get("inletwireModelList");
				otherList = (List)result.get("otherModelList");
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
			// Sends the companyManager that ExitSaveThread has just filled from the edit fields.
			Map result = ApiClient.addCompany(loginInfo, companyManager);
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
			// Same result handling as addCompany, for a company that already has an id.
			Map result = ApiClient.updateCompany(loginInfo, companyManager);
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
		// Inflates a new view on every call, so the dialog always opens on the first line option
		// and holds no state from a previous dialog.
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
		currentDialog = addInlineDialog; 
		addInlineDialog.setView(addInlineView, 0, 0, 0, 0);
		addInlineDialog.show();

		// The layout is applied after show() because the window size only takes effect once the
		// dialog is showing.
		addInlineDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Not cancelable, so only the close icon or a successful save (handler what 1) dismisses
		// it.
		addInlineDialog.setCancelable(false);
	}
	/**
	 * 删除企业信息
	 */
	final void deleteCompany(){
		try {
			// Chosen by ExitSaveThread when an existing company's name field was cleared before
			// leaving.
			Map result = ApiClient.deleteCompany(loginInfo, companyManager);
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
		// Fields are prefilled only when the item has non-empty values; the submit listener keeps
		// the three EditTexts and the item so that it reads the edited text when tapped.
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
		// The item is passed through so that its eqId goes into the JSON and the server updates
		// that line instead of adding one.
		editSubmitButton.setOnClickListener(new EditInlineSubmitListener(this,lineName, subRate, inletwireModel,lineNo));
		editCloseIcon.setOnClickListener(new EditInlineCloseListener(this));
		
		AlertDialog editInletwireDialog = new AlertDialog.Builder(CompanyManagerEditActivity.this).create();
		currentDialog = editInletwireDialog; 
		editInletwireDialog.setView(editInlineView, 0, 0, 0, 0);
		editInletwireDialog.show();
		editInletwireDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		editInletwireDialog.setCancelable(false);
		
	}
	/**
	 * 记录设备参数并启动后台处理线程
	 */
	public void saveTransformer(String transformerId, int mode, int equipmentSubType, Integer transformerAmount) {
		// Records the equipment parameters, shows progress, and hands the JSON string to
		// SaveTransformerThread; for lines, mode is 1 and equipmentSubType is the line number (or
		// 0 when editing).
		this.equipmentType = mode;
		this.equipmentSubType = equipmentSubType;
		amount = transformerAmount;
		progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.msg_operate_processing_alert), true);
		new SaveTransformerThread(this, transformerId).start();
	}
	/**
	 * 显示添加设备Dialog
	 */
	public void showAddEquipmentDialog(String mode, DeliveryOrderItem equipmentModel) {

		// A new view each time; the mode string ("add" or "edit") decides in EquipSubmitListener
		// whether the item's eqId is sent.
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
		
		// Editing hides the kind choice and takes the kind from the item: 3 shows level, rate and
		// capacity, while 5 and 6 hide them. A type other than these leaves equipmentType and the
		// layouts unchanged.
		if (null != equipmentModel) {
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
		// check runs before the listener is attached, so it does not fire EquipCheckedListener,
		// and the kind taken from an edited item is not reset to 3.
		equipGroup.check(R.id.rb_one);
		equipGroup.setOnCheckedChangeListener(new EquipCheckedListener(this));
		equipSubmitButton.setOnClickListener(new EquipSubmitListener(this, equipmentModel, mode));
		equipCloseIcon.setOnClickListener(new EquipCloseListener(this));
		addEquipmentDialog = new AlertDialog.Builder(CompanyManagerEditActivity.this).create();
		currentDialog = addEquipmentDialog; 
		addEquipmentDialog.setView(addEquipmentView, 0, 0, 0, 0);
		addEquipmentDialog.show();
		addEquipmentDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		addEquipmentDialog.setCancelable(false);
		
		
	}
	/**
	 * 显示查看设备Dialog
	 */
	public void showViewEquipmentDialog(DeliveryOrderItem equipmentModel) {
		// Read-only dialog for non-transformer items: it shows only name and level and has no
		// submit button.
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
		viewEquipmentDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		viewEquipmentDialog.setCancelable(false);
	}
	/**
	 * 返回事件处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// super still runs for every request, after any refresh has been started.
		switch(requestCode) {
			// Only request 926 returning 927 reloads the page data on a background thread;
			// other results are passed on to super unchanged.
			case 926:
				 if(resultCode == 927){
					 progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.msg_operate_processing_alert), true);
					 new RefreshThread(this).start();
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
		// Also reached from NavBackListener with a null event; this branch never reads the event.
		if(KeyEvent.KEYCODE_BACK == keyCode) {
			 if(11 == mobileEdit.getText().toString().length()){//手机号是11位
				 // Returns true so the activity stays open while ExitSaveThread runs;
				 // MessageHandler finishes it on a successful what 2.
				 progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.msg_operate_processing_alert), true);
				 new ExitSaveThread(this).start();
				 return true;
			 }else{
				 Toast.makeText(CompanyManagerEditActivity.this,R.string.user_register_telNot, Toast.LENGTH_SHORT).show();
			 }
			 // With a mobile number of any length other than 11, nothing is saved and the key is
			 // not consumed.
			 return false;
		}
		
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * what 0: the company has come (a new one, without cpId, takes what the list's dialog typed);
	 * 1: an equipment item was saved, the company is read again; 2: the company was saved on leaving
	 */
	static final class MessageHandler extends Handler {
		private final CompanyManagerEditActivity activity;

		MessageHandler(CompanyManagerEditActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// Failure is checked first for every message: codes -10 and 500 show the network error
			// text, and any other non-1 code shows the server remark. On failure the open edit
			// dialog is left up, so the user can retry.
			final CompanyManagerEditActivity a = activity;
			a.progressDialog.dismiss();
			if (a.resultCode != 1) {
				Toast.makeText(a, a.resultCode == -10 || a.resultCode == 500 ? a.getString(R.string.msg_abnormal_network) : a.remark,
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (msg.what == 1) {
				a.currentDialog.dismiss();
				a.progressDialog = ProgressDialog.show(a, "", a.getString(R.string.msg_operate_processing_alert), true);
				new RefreshThread(a).start();
			} else if (msg.what == 2) {
				Toast.makeText(a, a.remark, Toast.LENGTH_SHORT).show();
				a.setResult(914);
				a.finish();
			} else {
				// Without a loaded company (a new one, with no cpId), the name, mobile number and
				// address come from the intent extras "companyName", "mobileNumber" and "address".
				a.companyNameEdit.setText(a.companyManager == null ? a.intent.getStringExtra("companyName") : a.companyManager.getCompanyName());
				a.mobileEdit.setText(a.companyManager == null ? a.intent.getStringExtra("mobileNumber") : a.companyManager.getMobileNumber());
				a.addressEdit.setText(a.companyManager == null ? a.intent.getStringExtra("address") : a.companyManager.getAddress());
				a.transformerAmountText.setText(a.transformerAmount + "台");
				// The final lists are captured by the click listeners, so a clicked position
				// indexes the same list that the adapter shows; a null list shows as empty.
				final List lines = a.inletwireList == null ? new ArrayList() : a.inletwireList;
				final List others = a.otherList == null ? new ArrayList() : a.otherList;
				a.inletAdapter = new InletwireAdapter(lines, a);
				a.listView.setAdapter(a.inletAdapter);
				a.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						a.showEditInlineDialog((DeliveryOrderItem) lines.get(position));
					}
				});
				a.otherAdapter = new OtherAdapter(others, a);
				a.otherListView.setAdapter(a.otherAdapter);
				a.otherListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						DeliveryOrderItem item = (DeliveryOrderItem) others.get(position);
						// Items of type "3" (transformers) open the editable equipment dialog; all
						// others open the read-only view.
						if ("3".equals(item.getType())) {
							a.showAddEquipmentDialog("edit", item);
						} else {
							a.showViewEquipmentDialog(item);
						}
					}
				});
				a.otherLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						a.showAddEquipmentDialog("add", null);
					}
				});
			}
		}
	}

	/** reads the company (none yet without cpId) */
	static class LoadThread extends Thread {
		final CompanyManagerEditActivity activity;

		LoadThread(CompanyManagerEditActivity activity) {
			this.activity = activity;
		}

		/**
		 * Also serves as RefreshThread's body; without a cpId nothing is loaded and resultCode
		 * keeps its last value.
		 */
		@Override
		public void run() {
			if (activity.companyId != null) {
				activity.loadCompanyManager();
			}
			// Sent even when nothing was loaded, so the progress dialog is dismissed and the
			// fields are filled from the intent.
			activity.handler.sendEmptyMessage(0);
		}
	}

	/** reads the company again, after a change of its equipment (here or in the sort screen's 927) */
	static final class RefreshThread extends LoadThread {
		/**
		 * Same work as LoadThread; the separate type marks reloads after an equipment change or a
		 * 927 result.
		 */
		RefreshThread(CompanyManagerEditActivity activity) {
			super(activity);
		}
	}

	/** saves an equipment item, described by transformerId (see item) */
	static final class SaveTransformerThread extends Thread {
		private final CompanyManagerEditActivity activity;
		private final String transformerId;

		SaveTransformerThread(CompanyManagerEditActivity activity, String transformerId) {
			this.activity = activity;
			this.transformerId = transformerId;
		}

		/** an equipment item of the company as the server takes it: its id (none: a new one), type and values */
		static String item(CompanyManagerEditActivity activity, DeliveryOrderItem model, int type, String lineNo, String name,
				String level, String rate, String capacity) {
			try {
				return new JSONObject().put("cpId", activity.companyId).put("eqId", model == null ? null : model.getEqId())
						.put("type", String.valueOf(type)).put("lineNo", lineNo).put("name", name).put("level", level)
						.put("rate", rate).put("capacity", capacity).toString();
			} catch (JSONException e) {
				// Rethrown unchecked so the click listeners that build items need no try block.
				throw new IllegalStateException(e);
			}
		}

		/**
		 * Posts what 1 whatever the outcome; MessageHandler decides from resultCode whether to
		 * reload or show an error.
		 */
		@Override
		public void run() {
			runSaveTransformer(activity, transformerId);
			activity.handler.sendEmptyMessage(1);
		}
	}

	/** on leaving: a new company is added, one whose name was cleared is deleted, any other is saved */
	static final class ExitSaveThread extends Thread {
		private final CompanyManagerEditActivity activity;

		ExitSaveThread(CompanyManagerEditActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Reuses the loaded company object so fields this screen does not edit are sent back
			// as they were; the name and address are trimmed, but the mobile number is not.
			CompanyInfo2 company = activity.companyManager == null ? new CompanyInfo2() : activity.companyManager;
			company.setCompanyId(activity.companyId);
			company.setCompanyName(activity.companyNameEdit.getText().toString().trim());
			company.setMobileNumber(activity.mobileEdit.getText().toString());
			company.setAddress(activity.addressEdit.getText().toString().trim());
			activity.companyManager = company;
			// The order matters: a company without an id is added even with an empty name, and
			// only an existing company with an empty name is deleted.
			if (activity.companyId == null) {
				activity.addCompany();
			} else if (StringUtils.isEmpty(company.getCompanyName())) {
				activity.deleteCompany();
			} else {
				activity.updateCompany();
			}
			// what 2 makes the handler show the remark, set result 914 and finish, but only if
			// resultCode is 1.
			activity.handler.sendEmptyMessage(2);
		}
	}

	/** the back button leaves as the Back key does */
	static final class NavBackListener implements View.OnClickListener {
		private final CompanyManagerEditActivity activity;

		NavBackListener(CompanyManagerEditActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		}
	}

	static final class AddInlineClickListener implements View.OnClickListener {
		private final CompanyManagerEditActivity activity;

		AddInlineClickListener(CompanyManagerEditActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.showAddInlineDialog();
		}
	}

	static final class GuideClickListener implements View.OnClickListener {
		private final CompanyManagerEditActivity activity;

		GuideClickListener(CompanyManagerEditActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Opens the guide screen on top without waiting for a result.
			activity.startActivity(new Intent(activity, BuildGuiderActivity.class));
		}
	}

	/** leaving the mobile number field with other than 11 digits tells so */
	static final class FocusChangeListener implements View.OnFocusChangeListener {
		private final CompanyManagerEditActivity activity;

		FocusChangeListener(CompanyManagerEditActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// One listener is shared by all three edit fields, but only leaving the mobile field
			// triggers the 11-digit check.
			if (!hasFocus && v == activity.mobileEdit && activity.mobileEdit.getText().length() != 11) {
				Toast.makeText(activity, R.string.user_register_telNot, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/** the incoming line chosen: 1 to 4 */
	static final class InlineCheckedListener implements RadioGroup.OnCheckedChangeListener {
		private final CompanyManagerEditActivity activity;

		InlineCheckedListener(CompanyManagerEditActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Any id other than the first three buttons maps to 4.
			activity.mode = checkedId == R.id.rb_one ? 1 : checkedId == R.id.rb_two ? 2 : checkedId == R.id.rb_three ? 3 : 4;
		}
	}

	/** adds the incoming line chosen */
	static final class InlineSubmitListener implements View.OnClickListener {
		private final CompanyManagerEditActivity activity;

		InlineSubmitListener(CompanyManagerEditActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// For example, mode 3 saves a new item with lineNo "3", name "3#进线", type 1 and
			// sub-type 3; no model is passed, so no eqId is sent.
			String lineNo = String.valueOf(activity.mode);
			activity.saveTransformer(SaveTransformerThread.item(activity, null, 1, lineNo, lineNo + "#进线", null, null, null), 1,
					activity.mode, activity.transformerAmount);
		}
	}

	static final class InlineCloseListener implements View.OnClickListener {
		private final CompanyManagerEditActivity activity;

		InlineCloseListener(CompanyManagerEditActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Each show method sets currentDialog just before showing its non-cancelable dialog,
			// so this dismisses the dialog that holds this icon.
			activity.currentDialog.dismiss();
		}
	}

	/** saves an incoming line's number, name and rate (a name needed) */
	static final class EditInlineSubmitListener implements View.OnClickListener {
		private final CompanyManagerEditActivity activity;
		private final EditText lineName, subRate, lineNo;
		private final DeliveryOrderItem line;

		EditInlineSubmitListener(CompanyManagerEditActivity activity, EditText lineName, EditText subRate, DeliveryOrderItem line,
				EditText lineNo) {
			this.activity = activity;
			this.lineName = lineName;
			this.subRate = subRate;
			this.line = line;
			this.lineNo = lineNo;
		}

		@Override
		public void onClick(View v) {
			// A blank or whitespace-only name stops the save with a prompt; the rate is sent
			// untrimmed.
			if (StringUtils.isEmpty(lineName.getText().toString().trim())) {
				Toast.makeText(activity, "请输入线路名称", Toast.LENGTH_SHORT).show();
				return;
			}
			// Sub-type 0 marks an edit; the line's eqId, taken from the item, makes this an update
			// of the existing line.
			activity.saveTransformer(SaveTransformerThread.item(activity, line, 1, lineNo.getText().toString(),
					lineName.getText().toString().trim(), null, subRate.getText().toString(), null), 1, 0, activity.transformerAmount);
		}
	}

	static final class EditInlineCloseListener implements View.OnClickListener {
		private final CompanyManagerEditActivity activity;

		EditInlineCloseListener(CompanyManagerEditActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Dismisses the edit-line dialog through currentDialog, set when that dialog was
			// shown.
			activity.currentDialog.dismiss();
		}
	}

	/** the kind of equipment: a transformer (3, with level, rate and capacity) or another device (5, 6) */
	static final class EquipCheckedListener implements RadioGroup.OnCheckedChangeListener {
		private final CompanyManagerEditActivity activity;

		EquipCheckedListener(CompanyManagerEditActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Any id other than rb_one or rb_two maps to 6; the three value rows are visible only
			// for transformers (3).
			activity.equipmentType = checkedId == R.id.rb_one ? 3 : checkedId == R.id.rb_two ? 5 : 6;
			int shown = activity.equipmentType == 3 ? View.VISIBLE : View.GONE;
			activity.levelLayout.setVisibility(shown);
			activity.rateLayout.setVisibility(shown);
			activity.capacityLayout.setVisibility(shown);
		}
	}

	/** saves the equipment item (mode "add" or "edit"; a name needed) */
	static final class EquipSubmitListener implements View.OnClickListener {
		private final CompanyManagerEditActivity activity;
		private final DeliveryOrderItem item;
		private final String mode;

		EquipSubmitListener(CompanyManagerEditActivity activity, DeliveryOrderItem item, String mode) {
			this.activity = activity;
			this.item = item;
			this.mode = mode;
		}

		@Override
		public void onClick(View v) {
			CompanyManagerEditActivity a = activity;
			// As with lines, the name must be non-blank after trimming.
			if (StringUtils.isEmpty(a.nameEdit.getText().toString().trim())) {
				Toast.makeText(a, "请输入设备名称", Toast.LENGTH_SHORT).show();
				return;
			}
			boolean transformer = a.equipmentType == 3;
			// In "add" mode the item is ignored so no eqId is sent; level, rate and capacity are
			// sent only for kind 3, so text left in hidden fields for kinds 5 and 6 is dropped.
			a.saveTransformer(SaveTransformerThread.item(a, "edit".equals(mode) ? item : null, a.equipmentType, null,
					a.nameEdit.getText().toString().trim(), transformer ? a.levelEdit.getText().toString() : null,
					transformer ? a.rateEdit.getText().toString() : null, transformer ? a.capacityEdit.getText().toString() : null),
					a.equipmentType, a.equipmentSubType, a.transformerAmount);
		}
	}

	static final class EquipCloseListener implements View.OnClickListener {
		private final CompanyManagerEditActivity activity;

		EquipCloseListener(CompanyManagerEditActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Closes the add/edit equipment dialog without saving.
			activity.currentDialog.dismiss();
		}
	}

	static final class ViewCloseListener implements View.OnClickListener {
		private final CompanyManagerEditActivity activity;

		ViewCloseListener(CompanyManagerEditActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Closes the read-only equipment dialog; nothing is sent.
			activity.currentDialog.dismiss();
		}
	}
}
