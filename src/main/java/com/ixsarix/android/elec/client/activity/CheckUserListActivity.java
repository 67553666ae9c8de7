/*
 * A paged, pull-to-refresh list of electricians, filtered by name, phone and company from the
 * intent, from which checked rows are bound to the company. LoadUsersThread runs loadTaskUsers off
 * the main thread and posts the rows to loadHandler. UserListHandler then replaces or extends
 * dataList on the main looper and refreshes TaskUserAdapter, which holds the same list. errorCode
 * is shared between the threads: loadTaskUsers sets it on failure, and the handler reports and
 * resets the connection case. UserSaveListener sends the ids of rows whose "checked" value is
 * "true" and closes on success.
 */
package com.ixsarix.android.elec.client.activity;

import android.annotation.SuppressLint;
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
import com.ixsarix.android.elec.client.adapter.TaskUserAdapter;
import com.ixsarix.android.elec.client.model.LoginInfo;
import com.ixsarix.android.elec.client.model.TaskUser;
import com.ixsarix.android.elec.client.common.AppCache;
import com.ixsarix.android.elec.client.net.ApiClient;
import com.ixsarix.android.elec.client.widget.PullDownListView;
import com.ixsarix.android.elec.client.widget.RefreshListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

public class CheckUserListActivity extends FrameActivity implements
		RefreshListener {
	private Resources resources;
	PullDownListView pullDownList;
	ListView listView;
	TaskUserAdapter adapter;
	List taskUserList;
	List dataList;
	ProgressDialog progressDialog;

	String cpId;
	private String result;
	Integer count;

	private Handler handler = new Handler();
	/**
	 * Created on the main thread; the save thread posts its outcome through it.
	 */
	Handler refreshHandler = new Handler();
	private int pageSize = 10;
	int pageIndex = 1;
	int totalCount = 0;
	/**
	 * Starts above zero so the empty layout cannot appear before a load; afterwards it holds the
	 * number of rows on screen.
	 */
	int resultCount = 999;
	/**
	 * 1 means normal, -10 a refused connection and 500 any other failure. Only -10 is shown to the
	 * user and reset by the handler.
	 */
	int errorCode = 1;

	/**
	 * Filter sent with every page request; initContent fills it from the extras before the first
	 * load.
	 */
	private TaskUser taskUserQuery = new TaskUser();

	Handler loadHandler = new UserListHandler(this);

	/**
	 * Zero rows shows the empty layout and disables load-more. A total below pageSize also
	 * disables it, e.g. 4 electricians with pageSize 10.
	 */
	final void updateMoreState() {
		if (this.resultCount == 0) {
			((RelativeLayout) findViewById(R.id.noResultlayout))
					.setVisibility(View.VISIBLE);
			pullDownList.setMore(false);
		} else {
			pullDownList.setMore(true);
		}
		// 如果第一页记录数小于pageSize
		if (this.totalCount < pageSize) {
			pullDownList.setMore(false);
		}
	}

	/** 加载数据 * */
	final List loadTaskUsers() {
		// Runs on LoadUsersThread. Failures set errorCode and return the rows gathered so far, so
		// the handler still receives a list.
		List rows = new ArrayList();
		try {
			LoginInfo user = (LoginInfo) AppCache.getFromPrefs(
					"LOGININFO_OBJ", this);

			// 请求获取数据
			Map returnMap = ApiClient.getTaskUserList(pageSize, pageIndex, user,
					taskUserQuery);
			this.result = String.valueOf(returnMap.get("result"));
			// A missing count keeps the previous totalCount; at first that is 0, which turns
			// load-more off.
			if (returnMap.get("totalCount") != null) {
				this.totalCount = Integer.parseInt(String.valueOf(returnMap
						.get("totalCount")));
			}
			this.taskUserList = (List) returnMap.get("taskUserList");
			for (Iterator iterator = taskUserList.iterator(); iterator
					.hasNext();) {
				TaskUser taskUser = (TaskUser) iterator.next();
				Map itemData = new HashMap();
				itemData.put("taskUserId", taskUser.getTaskUserId());
				itemData.put("taskUserName", taskUser.getTaskUserName());
				itemData.put("loginName", taskUser.getLoginName());
				itemData.put("mobileNumber", taskUser.getMobileNumber());
				itemData.put("idCard", taskUser.getIdCard());
				// Every row starts unchecked, stored as the string "false"; the save compares
				// against the string "true".
				itemData.put("checked", "false");
				rows.add(itemData);
			}
		} catch (HttpHostConnectException e) {
			this.errorCode = -10;
			e.printStackTrace();
		} catch (Exception e) {
			this.errorCode = 500;
			e.printStackTrace();

		}
		return rows;
	}

	/**
	 * 初始化顶部按钮 以及其点击监听器
	 */
	@SuppressLint("NewApi")
	private void initTopButtons() {
		// 点击返回按钮
		((ImageButton) this.findViewById(R.id.imgBtn_navLeft))
				.setOnClickListener(new UserNavLeftListener(this));
		ImageButton saveButton = (ImageButton) this
				.findViewById(R.id.imgBtn_top);
		// The shared top button is made visible and used here as the save button.
		saveButton.setVisibility(View.VISIBLE);
		saveButton.setBackgroundResource(R.drawable.save_selector);
		saveButton.setOnClickListener(new UserSaveListener(this));
	}

	@Override
	public void onRefresh() {
		// The reload starts after 1.5 seconds; RefreshUsersTask resets pageIndex to 1 first.
		handler.postDelayed(new RefreshUsersTask(this), 1500L);
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_check_user_list);
		// 获取资源（国际化)
		resources = this.getResources();
		Intent intent = getIntent();
		// The filter comes from the extras "name", "telNum" and "cpId"; the same cpId is also the
		// company that binding targets.
		taskUserQuery.setTaskUserName(intent.getStringExtra("name"));
		taskUserQuery.setMobileNumber(intent.getStringExtra("telNum"));
		cpId = intent.getStringExtra("cpId");
		taskUserQuery.setCpId(cpId);

		pullDownList = (PullDownListView) findViewById(R.id.sreach_list);
		pullDownList.setRefreshListioner(this);
		listView = pullDownList.listView;
		progressDialog = ProgressDialog.show(this, "",
				getResources()
						.getString(R.string.msg_operate_processing_alert),
				true);
		new LoadUsersThread(this).start();

		TextView titleView = (TextView) this
				.findViewById(R.id.tv_topHeadText);
		
		titleView.setText("电工绑定");
		initTopButtons();
	}

	@Override
	public void onLoadMore() {
		handler.postDelayed(new LoadMoreUsersTask(this), 1500L);
	}

	/** loads the page at pageIndex for UserListHandler */
	static final class LoadUsersThread extends Thread {
		private final CheckUserListActivity activity;

		LoadUsersThread(CheckUserListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// The rows travel as the message object with what 0, to be handled on the main looper.
			activity.loadHandler.obtainMessage(0, activity.loadTaskUsers()).sendToTarget();
		}
	}

	/** shows the page that has come (page 1 anew, later pages added below) */
	static final class UserListHandler extends Handler {
		private final CheckUserListActivity activity;

		UserListHandler(CheckUserListActivity activity) {
			super(Looper.getMainLooper());
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
			}
			// The first load or a refresh starts a new list and adapter; later pages are appended
			// to the same list.
			if (activity.dataList == null || activity.pageIndex == 1) {
				activity.dataList = new ArrayList();
				activity.adapter = new TaskUserAdapter(activity.dataList, activity);
				activity.listView.setAdapter(activity.adapter);
			}
			activity.dataList.addAll((List) msg.obj);
			activity.adapter.notifyDataSetChanged();
			activity.resultCount = activity.dataList.size();
			// Only a refused connection raises a toast. It is reset so the next page does not
			// repeat it, while other failures just show fewer rows.
			if (activity.errorCode == -10) {
				activity.errorCode = 1;
				Toast.makeText(activity, R.string.msg_abnormal_network, Toast.LENGTH_SHORT).show();
			}
			activity.updateMoreState();
		}
	}

	/** the first page again */
	static final class RefreshUsersTask implements Runnable {
		private final CheckUserListActivity activity;

		RefreshUsersTask(CheckUserListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.pageIndex = 1;
			new LoadUsersThread(activity).start();
		}
	}

	/** the next page */
	static final class LoadMoreUsersTask implements Runnable {
		private final CheckUserListActivity activity;

		LoadMoreUsersTask(CheckUserListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// The background thread reads the incremented pageIndex, so this page number is the
			// one requested.
			activity.pageIndex++;
			new LoadUsersThread(activity).start();
		}
	}

	static final class UserNavLeftListener implements View.OnClickListener {
		private final CheckUserListActivity activity;

		UserNavLeftListener(CheckUserListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/**
	 * Binds the checked electricians to the company cpId; once bound the screen closes with result
	 * 924. A refusal is shown and the screen stays.
	 */
	static final class UserSaveListener implements View.OnClickListener {
		private final CheckUserListActivity activity;

		UserSaveListener(CheckUserListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			StringBuilder ids = new StringBuilder();
			// Saving before the first page has arrived treats the list as empty and sends an empty
			// id string.
			for (Object row : activity.dataList == null ? new ArrayList() : activity.dataList) {
				if ("true".equals(((Map) row).get("checked"))) {
					// A comma is added only between ids, so checked rows with ids 3 and 7 give
					// "3,7".
					ids.append(ids.length() == 0 ? "" : ",").append(((Map) row).get("taskUserId"));
				}
			}
			final String taskUserIds = ids.toString();
			activity.progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.msg_operate_processing_alert), true);
			new Thread() {
				@Override
				public void run() {
					Map answer = null;
					try {
						answer = ApiClient.bindTaskUsers((LoginInfo) AppCache.getFromPrefs("LOGININFO_OBJ", activity), activity.cpId,
								taskUserIds);
					} catch (IOException e) {
						e.printStackTrace();
					}
					final Map result = answer;
					activity.refreshHandler.post(new Runnable() {
						@Override
						public void run() {
							activity.progressDialog.dismiss();
							if (result == null) {
								Toast.makeText(activity, R.string.msg_abnormal_network, Toast.LENGTH_SHORT).show();
								return;
							}
							// The remark is shown for both success and refusal; only result "1"
							// closes the screen with code 924.
							Toast.makeText(activity, String.valueOf(result.get("remark")), Toast.LENGTH_SHORT).show();
							if ("1".equals(String.valueOf(result.get("result")))) {
								activity.setResult(924);
								activity.finish();
							}
						}
					});
				}
			}.start();
		}
	}
}
