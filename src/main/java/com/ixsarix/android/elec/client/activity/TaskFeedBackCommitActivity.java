/*
 * Lets the user rate a handled task and write a comment, after showing the task's model name,
 * state and date and the name returned by getGrabUserName for its delivery order. onCreate fills
 * the fixed texts from the starting Intent, shows commitDialog and starts DeliveryOrderLoadThread.
 * That thread fetches the order off the main thread and leaves resultCode and deliveryOrder for
 * FeedBackHandler. Submitting reuses the same dialog, sends rating and comment from another thread
 * and passes the server's answer map to CommitHandler, which closes the screen with result code
 * 900 when the answer's result is "1".
 */
package com.ixsarix.android.elec.client.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.common.ActivityHelper;
import com.ixsarix.android.elec.client.common.AppCache;
import com.ixsarix.android.elec.client.model.DeliveryOrder;
import com.ixsarix.android.elec.client.model.LoginInfo;
import com.ixsarix.android.elec.client.net.DeliveryOrderApi;

import java.io.IOException;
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
	/**
	 * Result of the order load: "1" on success, another value on failure, null when the load
	 * threw.
	 */
	String resultCode;
	private String disposeType;
	private String disposeDate;
	private String modelName;
	/**
	 * Task id from the starting Intent; used both to load the order and to submit the rating.
	 */
	String taskId;
	String comment = "";
	/**
	 * Starts as an empty order so it is not null; replaced only when the load returns "1".
	 */
	DeliveryOrder deliveryOrder = new DeliveryOrder();
	private ImageButton navLeftButton;
	private TextView titleView;
	/**
	 * Both handlers are made with the activity, on its thread, so the background threads can hand
	 * their results back to it.
	 */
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
		submitButton.setOnClickListener(new SubmitClickListener(this));
	}
	
	/**
	 * 加载派单信息
	 */
	final List loadDeliveryOrder() throws IOException {
		List result = new ArrayList();
		LoginInfo loginInfo = (LoginInfo) AppCache.getFromPrefs("LOGININFO_OBJ", this);
		// Runs on DeliveryOrderLoadThread; the fields set here are read by FeedBackHandler once
		// its message arrives.
		resultMap = DeliveryOrderApi.getDeliveryOrder("", taskId, loginInfo);
		// A missing result key throws here, which the thread turns into a null resultCode.
		resultCode = resultMap.get("result").toString();
		if (resultCode.equals("1")) {
			deliveryOrder = (DeliveryOrder) resultMap.get("deliveryOrder");
		}
		return result;
	}

	protected void onCreate(Bundle savedInstanceState) {
		// Comes before setContentView, because window features must be requested before content is
		// set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ActivityHelper.addActivity(this);
		setContentView(R.layout.activity_task_feedback_commit);
		Intent intent = getIntent();
		taskId = intent.getStringExtra("taskId");
		modelName = intent.getStringExtra("modelName");
		// The state text is fixed, not read from the Intent.
		disposeType = "已处理";
		disposeDate = intent.getStringExtra("date");		
		initViews();

		bindListeners();
		// Shown before the load thread starts, so FeedBackHandler has a dialog to dismiss.
		this.commitDialog = ProgressDialog.show(this, "", this.getResources().getString(R.string.msg_operate_processing_alert), true);
		new DeliveryOrderLoadThread(this).start();
		modelTypeView.setText(modelName);
		disposeTypeView.setText(disposeType);
		disposeDateView.setText(disposeDate);
	}

	static final class DeliveryOrderLoadThread extends Thread {
		private final TaskFeedBackCommitActivity activity;

		DeliveryOrderLoadThread(TaskFeedBackCommitActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			try {
				activity.loadDeliveryOrder();
			} catch (Exception e) {
				activity.resultCode = null;
			}
			activity.feedBackHandler.sendEmptyMessage(0);
		}
	}

	/** the electrician who handled the order */
	static final class FeedBackHandler extends Handler {
		private final TaskFeedBackCommitActivity activity;

		FeedBackHandler(TaskFeedBackCommitActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			activity.commitDialog.dismiss();
			if ("1".equals(activity.resultCode)) {
				activity.nameView.setText(activity.deliveryOrder.getGrabUserName());
			} else {
				// null means the request threw; any other code means the server answered without
				// success.
				Toast.makeText(activity, activity.resultCode == null ? R.string.msg_abnormal_network : R.string.msg_load_failed,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	static final class BackClickListener implements View.OnClickListener {
		private final TaskFeedBackCommitActivity activity;

		BackClickListener(TaskFeedBackCommitActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** sends the rating and comment */
	static final class SubmitClickListener implements View.OnClickListener {
		private final TaskFeedBackCommitActivity activity;

		SubmitClickListener(TaskFeedBackCommitActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Kept on the activity, where the submit thread reads it.
			activity.comment = activity.feedBackEdit.getText().toString().trim();
			final float rating = activity.ratingBar.getRating();
			final LoginInfo loginInfo = (LoginInfo) AppCache.getFromPrefs("LOGININFO_OBJ", activity);
			// Same dialog as the load; CommitHandler dismisses it on every answer.
			activity.commitDialog.show();
			new Thread() {
				@Override
				public void run() {
					Map answer = null;
					try {
						answer = DeliveryOrderApi.submitFeedback(activity.taskId, rating, activity.comment, loginInfo);
					} catch (IOException e) {
						e.printStackTrace();
					}
					activity.commitHandler.obtainMessage(0, answer).sendToTarget();
				}
			}.start();
		}
	}

	/** the answer to the rating: rated, the screen closes with result 900 */
	static final class CommitHandler extends Handler {
		private final TaskFeedBackCommitActivity activity;

		CommitHandler(TaskFeedBackCommitActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			activity.commitDialog.dismiss();
			Map answer = (Map) msg.obj;
			if (answer == null) {
				Toast.makeText(activity, R.string.msg_abnormal_network, Toast.LENGTH_SHORT).show();
				return;
			}
			// The server's remark is shown whatever the result.
			Toast.makeText(activity, String.valueOf(answer.get("remark")), Toast.LENGTH_SHORT).show();
			// Any other result leaves the screen open so the user can submit again.
			if ("1".equals(String.valueOf(answer.get("result")))) {
				activity.setResult(900);
				activity.finish();
			}
		}
	}
}
