package com.ixsarix.android.elec.client.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.common.ActivityHelper;
import com.ixsarix.android.elec.client.common.AppCache;
import com.ixsarix.android.elec.client.model.DeliveryOrder;
import com.ixsarix.android.elec.client.model.LoginInfo;
import com.ixsarix.android.elec.client.net.DeliveryOrderApi;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 任务评价界面
 */
public class TaskFeedBackCommitActivity extends Activity {

	ProgressDialog commitDialog;
	RatingBar ratingBar;
	EditText feedBackEdit;
	private Button submitButton;
	private TextView modelTypeView;
	private TextView disposeTypeView;
	private TextView disposeDateView;
	TextView nameView;
	private Map resultMap;
	ProgressDialog loadingDialog;
	String resultCode;
	private String disposeType;
	private String disposeDate;
	private String modelName;
	String taskId;
	String comment = "";
	DeliveryOrder deliveryOrder = new DeliveryOrder();
	private ImageButton navLeftButton;
	private TextView titleView;
	Handler commitHandler = new CommitHandler(this);
	Handler feedBackHandler = new FeedBackHandler(this);

	/**
	 * 初始化界面
	 */
	private void initViews() {
		ratingBar = (RatingBar) findViewById(R.id.app_ratingbar);
		feedBackEdit = (EditText) findViewById(R.id.feedBackTV);
		submitButton = (Button) findViewById(R.id.submit);
		modelTypeView = (TextView) findViewById(R.id.modelType);
		disposeTypeView = (TextView) findViewById(R.id.disposeType);
		disposeDateView = (TextView) findViewById(R.id.disposeDate);
		nameView = (TextView) findViewById(R.id.getName);
		titleView = (TextView) this.findViewById(R.id.tv_topHeadText);
		titleView.setText("评价");
		navLeftButton = (ImageButton) this.findViewById(R.id.imgBtn_navLeft);
	}

	/**
	 * 绑定控件事件
	 */
	@SuppressLint("NewApi")
	private void bindListeners() {
		navLeftButton.setOnClickListener(new BackClickListener(this));
		submitButton.setOnClickListener(new SubmitClickListener2(this));
	}
	
	/**
	 * 加载派单信息
	 */
	final List loadDeliveryOrder() throws UnsupportedEncodingException {
		List result = new ArrayList();
		LoginInfo loginInfo = (LoginInfo) AppCache.getFromPrefs("LOGININFO_OBJ", this);
		resultMap = DeliveryOrderApi.getDeliveryOrder("", taskId, loginInfo);
		// Throws if the response has no "result" entry.
		resultCode = resultMap.get("result").toString();
		// Only result "1" replaces deliveryOrder; otherwise the empty default instance stays.
		if (resultCode.equals("1")) {
			deliveryOrder = (DeliveryOrder) resultMap.get("deliveryOrder");
		}
		// Always returns an empty list; the loaded data goes into deliveryOrder and resultCode
		// instead.
		return result;
	}

	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, or the title feature request throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ActivityHelper.addActivity(this);
		setContentView(R.layout.activity_task_feedback_commit);
		Intent intent = getIntent();
		taskId = intent.getStringExtra("taskId");
		modelName = intent.getStringExtra("modelName");
		// The status shown is always the fixed text for "processed", not taken from the intent.
		disposeType = "已处理";
		disposeDate = intent.getStringExtra("date");		
		initViews();

		bindListeners();
		// The dialog stays up until the load thread's result is handled.
		this.commitDialog = ProgressDialog.show(this, "", this.getResources().getString(R.string.msg_operate_processing_alert), true);
		DeliveryOrderLoadThread loadThread = new DeliveryOrderLoadThread(this);
		loadThread.start();
		// These texts come from the intent, so they show before the load thread finishes.
		modelTypeView.setText(modelName);
		disposeTypeView.setText(disposeType);
		disposeDateView.setText(disposeDate);
	}

}
