/*
 * Lets the user configure a patrol task and send it to the server. The launching intent supplies
 * the model list, set type, meter flag, inspector, company id and create flag. initContent reads
 * the extras, finds the views and attaches the click listeners. It then passes the models through
 * filterModelList and lets setupViews select the radio buttons. The radio listeners and the
 * inspector and run-hour pickers write into the activity's fields. SetButtonClickListener packs
 * those fields into a PatrolTaskInfo and runs submitSetting on a worker thread.
 * PatrolTaskSetHandler then reports the result on the main thread, using the shared resultCode,
 * result and remark fields.
 */
package com.ixsarix.android.elec.client.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.adapter.ModelSetAdapter;
import com.ixsarix.android.elec.client.api.ApiClient;
import com.ixsarix.android.elec.client.common.AppCache;
import com.ixsarix.android.elec.client.common.ListViewUtils;
import com.ixsarix.android.elec.client.common.StringUtils;
import com.ixsarix.android.elec.client.model.LoginInfo;
import com.ixsarix.android.elec.client.model.PatrolTaskInfo;

import java.util.List;
import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

public class PatrolTaskSetActivity extends FrameActivity {

	private LinearLayout firstModelLayout;
	private LinearLayout hourSetLayout;
	private RadioGroup multiMeterGroup;
	private LinearLayout modelListLayout;
	private LinearLayout taskUserLayout;
	private LinearLayout taskUserSetLayout;
	private Button setButton;

	private TextView headText;
	private TextView taskUserNameText;

	private ImageButton navLeftButton;

	RadioButton autoButton;
	RadioButton handButton;
	RadioButton hasMeterButton;
	RadioButton noMeterButton;
	EditText inputEdit;
	ListView modelListView;
	/**
	 * Each entry is a Map read through the keys modelType, checked, beginTime and modelId. After
	 * filterModelList it holds only the checked models that the list shows, and these are the ones
	 * whose ids are submitted.
	 */
	List modelList;

	/**
	 * Built anew on every submit and read by submitSetting on the worker thread.
	 */
	PatrolTaskInfo request;
	String taskUserId;

	/**
	 * result and remark are filled by submitSetting from the server's map; PatrolTaskSetHandler
	 * treats a result of "1" as stored.
	 */
	String result;
	String remark;
	StringBuffer requestBuffer;
	StringBuffer resultBuffer;
	String runHour;
	String youwuFlag;
	String setType;
	Intent intent;
	String cpId;
	/**
	 * Value 1 means the last call returned normally. submitSetting sets -10 on
	 * HttpHostConnectException and 500 on any other exception, and PatrolTaskSetHandler puts it
	 * back to 1 after reporting, so the next submit starts clean.
	 */
	int resultCode = 1;
	/**
	 * True when the first model was checked and of type 1; the run hour is then required and sent.
	 */
	boolean firstModelSet = false;

	private String isCreate;
	private String taskUserName;
	private RadioGroup setTypeGroup;
	TextView runHourText;

	ProgressDialog progressDialog;
	private ModelSetAdapter modelAdapter;

	@Override
	protected void initContent(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_patrol_task_set);

		intent = getIntent();
		modelList = (List) intent.getSerializableExtra("modelList");
		setType = intent.getStringExtra("setType");
		youwuFlag = intent.getStringExtra("isYouwu");
		taskUserId = intent.getStringExtra("taskUserId");
		isCreate = intent.getStringExtra("isCreate");
		taskUserName = intent.getStringExtra("taskUserName");
		cpId = intent.getStringExtra("cpId");

		// Views must be found before filterModelList runs, because it writes runHourText and shows
		// firstModelLayout.
		initViews();
		headText.setText("设置");
		// runHour holds nothing yet, so the text starts empty until filterModelList or the hour
		// dialog fills it.
		runHourText.setText(runHour);

		bindListeners();

		// Filtering must come before setupViews, since the adapter is built on the filtered list.
		modelList = filterModelList(modelList);
		
		setupViews();
		
	}

	private void setupViews() {
		if (!StringUtils.isEmpty(taskUserName)) {
			taskUserNameText.setText(taskUserName);
		}

		// The listeners are attached before the setChecked calls below, so those calls also pass
		// through SetTypeCheckListener and MeterCheckListener whenever they change the selection.
		setTypeGroup.setOnCheckedChangeListener(setTypeListener);
		multiMeterGroup.setOnCheckedChangeListener(meterListener);

		modelAdapter = new ModelSetAdapter(modelList, this,
				R.layout.listitem_patrol_task_model_set);
		modelListView.setAdapter(modelAdapter);

		ListViewUtils.setListViewHeight(modelListView);
		
		modelListLayout.setVisibility(View.VISIBLE);

		// setType must parse as an integer, or Integer.valueOf throws. 1 selects automatic and 2
		// by hand; any other number selects automatic and stores "1".
		if (1 == Integer.valueOf(setType)) {
			autoButton.setChecked(true);
		} else if (2 == Integer.valueOf(setType)) {
			handButton.setChecked(true);
		} else {
			autoButton.setChecked(true);
			setType = String.valueOf(1);
		}

		// 1 selects with meters; 0, empty or any other number selects without meters and stores
		// "0". Non-numeric text throws NumberFormatException. The block after this one applies the
		// same mapping again.
		if (!StringUtils.isEmpty(youwuFlag) && 1 == Integer.parseInt(youwuFlag)) {
			hasMeterButton.setChecked(true);
		} else if (!StringUtils.isEmpty(youwuFlag)
				&& Integer.parseInt(youwuFlag) == 0) {
			noMeterButton.setChecked(true);
		} else {
			noMeterButton.setChecked(true);
			youwuFlag = String.valueOf(0);
		}

		if (StringUtils.isEmpty(youwuFlag)) {
			noMeterButton.setChecked(true);
			youwuFlag = String.valueOf(0);
		} else {
			if (1 == Integer.valueOf(youwuFlag)) {
				hasMeterButton.setChecked(true);
			} else if (Integer.valueOf(youwuFlag) == 0) {
				noMeterButton.setChecked(true);
			} else {
				noMeterButton.setChecked(true);
				youwuFlag = String.valueOf(0);
			}
		}
	}

	/**
	 * Works on the list in place and returns it. The list must hold at least one entry, because
	 * its first entry is read unconditionally.
	 */
	private List filterModelList(List list) {
		// A checked first model of type 1 is shown on its own with its run hour
		if ("1".equals(((Map) list.get(0)).get("modelType").toString())
				&& "true".equals(((Map) list.get(0)).get("checked")
						.toString())) {
			runHourText.setText(((Map) list.get(0)).get("beginTime")
					.toString());
			// The first model leaves the list, so the loop below and the adapter see only the
			// remaining models.
			list.remove(0);
			firstModelLayout.setVisibility(View.VISIBLE);
			firstModelSet = true;
		}

		int size = list.size();
		int removeCount = 0;
		// removeCount shifts the index back after each removal. Example: with four entries where
		// the ones at 1 and 2 have checked "false": i=0 keeps index 0. i=1 removes index 1 and
		// removeCount becomes 1. i=2 reads index 1 (the old 2), removes it and removeCount becomes
		// 2. i=3 reads index 1 (the old 3) and keeps it.
		for (int i = 0; i < size; i++) {
			// 当前模块未勾选时。
			if ("false".equals(((Map) list.get(i - removeCount))
					.get("checked"))) {
				list.remove(i - removeCount);
				removeCount++;
			}
		}

		return list;
	}

	private void bindListeners() {
		navLeftButton.setOnClickListener(new TaskSetNavLeftListener(this));
		taskUserLayout.setOnClickListener(new TaskUserClickListener(this));
		setButton.setOnClickListener(new SetButtonClickListener(this));
		hourSetLayout.setOnClickListener(new HourClickListener(this));
	}

	private void initViews() {
		headText = (TextView) this.findViewById(R.id.tv_topHeadText);
		navLeftButton = (ImageButton) this.findViewById(R.id.imgBtn_navLeft);

		setTypeGroup = (RadioGroup) this.findViewById(R.id.rg_setType);
		autoButton = (RadioButton) this.findViewById(R.id.rb_auto);
		handButton = (RadioButton) this.findViewById(R.id.rb_hand);

		taskUserSetLayout = (LinearLayout) this
				.findViewById(R.id.ll_taskUserSet);
		firstModelLayout = (LinearLayout) this.findViewById(R.id.ll_fristModel);
		modelListView = (ListView) this.findViewById(R.id.lv_model);
		modelListLayout = (LinearLayout) this.findViewById(R.id.ll_modleList);
		taskUserLayout = (LinearLayout) this.findViewById(R.id.ll_taskUser);
		taskUserNameText = (TextView) this.findViewById(R.id.tv_taskUserName);
		setButton = (Button) this.findViewById(R.id.btn_set);
		hourSetLayout = (LinearLayout) this.findViewById(R.id.ll_setHour);
		runHourText = (TextView) this.findViewById(R.id.tv_runHour);

		multiMeterGroup = (RadioGroup) this.findViewById(R.id.rg_multiMeter);
		hasMeterButton = (RadioButton) this.findViewById(R.id.rb_hasMeter);
		noMeterButton = (RadioButton) this.findViewById(R.id.rb_noMeter);
	}

	/**
	 * Bound to the main looper, so its handleMessage can touch the views after the worker thread
	 * finishes.
	 */
	Handler handler = new PatrolTaskSetHandler(this);
	private RadioGroup.OnCheckedChangeListener setTypeListener = new SetTypeCheckListener(
			this);
	private RadioGroup.OnCheckedChangeListener meterListener = new MeterCheckListener(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode here is the method's parameter, which hides the field that tracks the
		// submission. Request 911 answered with 912 carries the chosen inspector. Request and
		// result 925 carry hourSet.
		if (requestCode == 911 && resultCode == 912) {
			taskUserNameText.setText(data.getStringExtra("taskUserName"));
			this.taskUserId = data.getStringExtra("taskUserId");
		} else if (requestCode == 925 && resultCode == 925) {
			this.runHour = data.getStringExtra("hourSet");
			runHourText.setText(runHour);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Runs on the worker thread started by SetButtonClickListener and only writes fields, leaving
	 * all view work to the handler. Every exception is caught, so the handler's message is always
	 * sent afterwards.
	 */
	final void submitSetting() {
		try {
			Map resultMap = ApiClient
					.submitTaskSet((LoginInfo) AppCache.getFromPrefs(
							"LOGININFO_OBJ", this), request);
			// When the map lacks a key, String.valueOf gives "null", which never equals "1".
			result = String.valueOf(resultMap.get("result"));
			remark = String.valueOf(resultMap.get("remark"));
		} catch (HttpHostConnectException e) {
			resultCode = -10;
			e.printStackTrace();
		} catch (Exception e) {
			resultCode = 500;
			e.printStackTrace();
		}
	}

	/**
	 * Returns true when there is no first model, or when one is set and its run-hour text is not
	 * empty.
	 */
	final boolean checkRunHour() {
		// 运行首模块工时
		String _runHour = (String) runHourText.getText();
		if ((firstModelSet && !StringUtils.isEmpty(_runHour))
				|| !firstModelSet) {
			return true;
		}
		return false;
	}


	static final class TaskSetNavLeftListener implements View.OnClickListener {
		private final PatrolTaskSetActivity activity;

		TaskSetNavLeftListener(PatrolTaskSetActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** picks the inspector among the company's (request 911, answered with 912) */
	static final class TaskUserClickListener implements View.OnClickListener {
		private final PatrolTaskSetActivity activity;

		TaskUserClickListener(PatrolTaskSetActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The answer arrives in onActivityResult, which copies taskUserName into the view and
			// taskUserId into the field.
			activity.startActivityForResult(new Intent(activity, CheckUserSelectActivity.class).putExtra("cpId", activity.cpId), 911);
		}
	}

	/** asks for the first model's run hour (inputEdit) */
	static final class HourClickListener implements View.OnClickListener {
		private final PatrolTaskSetActivity activity;

		HourClickListener(PatrolTaskSetActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// A new numeric EditText is made on each tap, prefilled with the current text. Cancel
			// leaves runHour and the text unchanged.
			activity.inputEdit = new EditText(activity);
			activity.inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
			activity.inputEdit.setText(activity.runHourText.getText());
			new AlertDialog.Builder(activity).setTitle("首模块运行工时").setView(activity.inputEdit)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The trimmed value may be empty, which checkRunHour then rejects at
							// submit time.
							activity.runHour = activity.inputEdit.getText().toString().trim();
							activity.runHourText.setText(activity.runHour);
						}
					}).setNegativeButton("取消", null).show();
		}
	}

	/** submits the settings (the run hour is needed when a first model is set) */
	static final class SetButtonClickListener implements View.OnClickListener {
		private final PatrolTaskSetActivity activity;

		SetButtonClickListener(PatrolTaskSetActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Stops before anything is built or shown, so no progress dialog is left open.
			if (!activity.checkRunHour()) {
				Toast.makeText(activity, "请设置首模块运行工时", Toast.LENGTH_SHORT).show();
				return;
			}
			activity.requestBuffer = new StringBuffer();
			// Joins the remaining models' ids with commas; models with ids 3 and 7 give "3,7".
			for (Object model : activity.modelList) {
				activity.requestBuffer.append(activity.requestBuffer.length() == 0 ? "" : ",").append(((Map) model).get("modelId"));
			}
			activity.request = new PatrolTaskInfo();
			activity.request.setCpId(activity.cpId);
			activity.request.setTaskUserId(activity.taskUserId);
			activity.request.setSetType(activity.setType);
			activity.request.setIsYouwu(activity.youwuFlag);
			// The run hour is read from the text rather than the runHour field, so a beginTime
			// shown by filterModelList is sent even if the dialog is never used.
			activity.request.setRunHour(activity.firstModelSet ? activity.runHourText.getText().toString() : null);
			activity.request.setModelIds(activity.requestBuffer.toString());
			activity.request.setIsCreate(activity.isCreate);
			// Dismissed only by PatrolTaskSetHandler once the worker thread's message arrives.
			activity.progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.msg_operate_processing_alert), true);
			new Thread() {
				@Override
				public void run() {
					activity.submitSetting();
					// The message is sent whether the call succeeded or failed, because
					// submitSetting catches all exceptions.
					activity.handler.sendEmptyMessage(0);
				}
			}.start();
		}
	}

	/** the answer of the submission: its remark, and the screen closes (920: the list reloads) once the settings are stored */
	static final class PatrolTaskSetHandler extends Handler {
		private final PatrolTaskSetActivity activity;

		PatrolTaskSetHandler(PatrolTaskSetActivity activity) {
			super(Looper.getMainLooper());
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			activity.progressDialog.dismiss();
			if (activity.resultCode != 1) {
				// Any result other than "1" below shows the remark and keeps the screen open for
				// another try.
				activity.resultCode = 1;
				Toast.makeText(activity, R.string.msg_abnormal_network, Toast.LENGTH_SHORT).show();
				return;
			}
			Toast.makeText(activity, activity.remark, Toast.LENGTH_SHORT).show();
			if ("1".equals(activity.result)) {
				activity.setResult(920);
				activity.finish();
			}
		}
	}

	/** 1 automatic, 2 by hand */
	static final class SetTypeCheckListener implements RadioGroup.OnCheckedChangeListener {
		private final PatrolTaskSetActivity activity;

		SetTypeCheckListener(PatrolTaskSetActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Any checked id other than rb_hand counts as automatic.
			activity.setType = checkedId == R.id.rb_hand ? "2" : "1";
		}
	}

	/** 1 with meters, 0 without */
	static final class MeterCheckListener implements RadioGroup.OnCheckedChangeListener {
		private final PatrolTaskSetActivity activity;

		MeterCheckListener(PatrolTaskSetActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			activity.youwuFlag = checkedId == R.id.rb_hasMeter ? "1" : "0";
		}
	}
}
