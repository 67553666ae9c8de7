/*
 * Shows the inspectors that ApiClient.queryTaskUsers returns for the cpId passed in the intent.
 * initContent shows a progress dialog and starts LoadTaskUsersThread, which fetches the users,
 * turns each TaskUser into a map of cpId, taskUserId and taskUserName, and stores the maps in
 * userList. The thread then messages CheckUserSelectHandler. The handler runs on the main looper,
 * closes the dialog, binds the list to TaskUserAdapter2 and shows the empty-result layout when
 * nothing came back. errorCode carries the kind of failure from the worker thread to the handler.
 */
package com.ixsarix.android.elec.client.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.adapter.TaskUserAdapter2;
import com.ixsarix.android.elec.client.common.AppCache;
import com.ixsarix.android.elec.client.model.LoginInfo;
import com.ixsarix.android.elec.client.model.TaskUser;
import com.ixsarix.android.elec.client.net.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

/**
 * 电工选择界面
 * 
 */
public class CheckUserSelectActivity extends FrameActivity {

	private Resources resources;

	List taskUserList;
	ListView listView;
	TaskUserAdapter2 adapter;
	List userList;
	ProgressDialog progressDialog;
	private String result;
	private String cpId;

	private Intent intent;
	RelativeLayout listLayout;

	/**
	 * loadStatus starts at 999 and errorCode at 1; showNoResultIfEmpty shows the empty layout only
	 * when loadStatus is exactly 0.
	 */
	int loadStatus = 999, errorCode = 1;

	/**
	 * Built on the main looper, so messages sent from LoadTaskUsersThread are handled on the UI
	 * thread, where the views may be touched.
	 */
	Handler handler = new CheckUserSelectHandler(this);

	final void showNoResultIfEmpty() {
		if (loadStatus == 0) {
			// 暂无结果
			RelativeLayout noResultLayout = (RelativeLayout) findViewById(R.id.noResultlayout);
			noResultLayout.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * Runs on the worker thread and always returns a list, never null. On any exception it returns
	 * the rows built so far and sets errorCode to -10 for a refused host connection or 500
	 * otherwise, so a failure with no rows shows as an empty list.
	 */
	final List loadTaskUsers() {
		List resultList = new ArrayList();
		try {
			LoginInfo user = (LoginInfo) AppCache.getFromPrefs("LOGININFO_OBJ", this);
			Map loadMap = ApiClient.queryTaskUsers(user, cpId);
			result = String.valueOf(loadMap.get("result"));
			taskUserList = (List) loadMap.get("taskUserList");
			for (TaskUser taskUser : (List<TaskUser>) taskUserList) {
				Map<String, String> config = new HashMap<String, String>();
				config.put("cpId", taskUser.getCpId());
				config.put("taskUserId", taskUser.getTaskUserId());
				config.put("taskUserName", taskUser.getTaskUserName());
				resultList.add(config);
			}
		} catch (HttpHostConnectException e) {
			errorCode = -10;
			e.printStackTrace();
		} catch (Exception e) {
			errorCode = 500;
			e.printStackTrace();
		}
		return resultList;
	}

	/**
	 * 初始化listener
	 */
	private void initListeners() {
		// 返回
		ImageButton backButton = (ImageButton) findViewById(R.id.imgBtn_navLeft);
		backButton.setOnClickListener(new CheckUserSelectBackListener(this));

	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_check_user_select_list);

		resources = getResources();
		intent = getIntent();
		cpId = intent.getStringExtra("cpId");
		listView = (ListView) findViewById(R.id.lv_list);
		listLayout = (RelativeLayout) findViewById(R.id.rl_list);
		// The dialog is shown before the thread starts, so the handler always has a dialog to
		// dismiss.
		progressDialog = ProgressDialog.show(CheckUserSelectActivity.this, "", getResources().getString(R.string.msg_operate_processing_alert), true);
		new LoadTaskUsersThread(this).start();
		TextView titleView = (TextView) findViewById(R.id.tv_topHeadText);
		titleView.setText("巡检人员选择");
		initListeners();
	}

	/** loads the company's inspectors into userList for CheckUserSelectHandler */
	static final class LoadTaskUsersThread extends Thread {
		private final CheckUserSelectActivity activity;

		LoadTaskUsersThread(CheckUserSelectActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// userList is assigned before the message is sent, so the handler reads the loaded
			// list.
			activity.userList = activity.loadTaskUsers();
			activity.handler.sendEmptyMessage(0);
		}
	}

	/** shows the inspectors, or that there are none */
	static final class CheckUserSelectHandler extends Handler {
		private final CheckUserSelectActivity activity;

		CheckUserSelectHandler(CheckUserSelectActivity activity) {
			super(Looper.getMainLooper());
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			activity.progressDialog.dismiss();
			// Only a connection failure gets a toast; an errorCode of 500 just leaves an empty
			// list.
			if (activity.errorCode == -10) {
				Toast.makeText(activity, R.string.msg_abnormal_network, Toast.LENGTH_SHORT).show();
			}
			activity.adapter = new TaskUserAdapter2(activity.userList, activity);
			activity.listView.setAdapter(activity.adapter);
			// The row count becomes loadStatus: 3 rows give 3 and the empty layout stays hidden,
			// while 0 rows show it.
			activity.loadStatus = activity.userList.size();
			activity.showNoResultIfEmpty();
		}
	}

	static final class CheckUserSelectBackListener implements View.OnClickListener {
		private final CheckUserSelectActivity activity;

		CheckUserSelectBackListener(CheckUserSelectActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}
}
