/*
 * Lists plans for a company name and a time range taken from its arguments, with pull-to-refresh
 * and load-more. initData reads the arguments that PlanSearchFragment sets, looks up the views and
 * the cached login, shows a progress dialog and starts PlanLoadThread. That thread runs loadPlans
 * and posts the rows to PlanHandler, which replaces rows on page 1 and appends them otherwise. A
 * failed load here returns null rather than a list, and the handler skips adding it.
 */
package com.ixsarix.android.elec.client.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.adapter.PlanAdapter;
import com.ixsarix.android.elec.client.common.AppCache;
import com.ixsarix.android.elec.client.model.LoginInfo;
import com.ixsarix.android.elec.client.net.ApiClient;
import com.ixsarix.android.elec.client.widget.PullDownListView;
import com.ixsarix.android.elec.client.widget.RefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

/**
 * "变电站运行管理"计划列表控制类
 */
@SuppressLint("NewApi")
public class PlanListFragment extends BaseFragment implements
		RefreshListener {

	public Handler handler = new Handler();
	PullDownListView pullDownListView;
	ListView listView;
	PlanAdapter adapter;
	/**
	 * Adapter rows. This is null until the handler's first result creates it.
	 */
	List planList;
	private ImageButton backButton;
	RelativeLayout noResultLayout;
	public ProgressDialog progressDialog;
	private int pageSize = 10;
	int pageIndex = 1;
	int totalCount = 0;
	/**
	 * Set by the handler to the number of shown rows before updateLoadMoreState reads it.
	 */
	int lastResultCount = 999;
	int errorCode = 1;
	/**
	 * Read from the "inType" argument and 0 when absent. PlanSearchFragment does not set it.
	 */
	int inType;
	Handler resultHandler = new PlanHandler(this);
	/**
	 * Read once in initData and sent with every page request.
	 */
	private LoginInfo loginInfo;
	private String companyName;
	/**
	 * Start and end texts as the search form held them, sent to the server unchanged.
	 */
	private String timeStart;
	private String timeEnd;

	private void initViews() {
		backButton = (ImageButton) activity.findViewById(R.id.imgBtn_navLeft);
		pullDownListView = (PullDownListView) activity
				.findViewById(R.id.plan_list);
		pullDownListView.setRefreshListioner(this);
		listView = pullDownListView.listView;
		noResultLayout = (RelativeLayout) activity
				.findViewById(R.id.noResultlayout);
	}
	
	private void setupBackButton() {
		backButton.setOnClickListener(new PlanBackListener(this));
	}

	/**
	 * Unlike the patrol list, this uses <=. With pageSize 10, totalCount 10 turns load-more off
	 * and 11 leaves it on. An empty list shows the no-result layout.
	 */
	final void updateLoadMoreState() {
		if (lastResultCount == 0) {
			noResultLayout.setVisibility(View.VISIBLE);
			pullDownListView.setMore(false);
		} else {
			pullDownListView.setMore(true);
			if (totalCount <= pageSize) {
				pullDownListView.setMore(false);
			}
		}
		
	}

	/**
	 * Runs on the load thread and returns null on failure. The list is taken before the count is
	 * parsed, so a missing "totalCnt" (NullPointerException from toString) still returns the rows
	 * but sets errorCode to 500.
	 */
	final List loadPlans() {
		List list = null;
		try {
			Map map = ApiClient.getTaskList(loginInfo,timeStart, timeEnd, companyName, pageSize, pageIndex, "");
			list = (List) map.get("taskList");
			totalCount = Integer.parseInt(map.get("totalCnt").toString());
		} catch (HttpHostConnectException ex) {
			errorCode = -10;
			ex.printStackTrace();
		} catch (Exception ex) {
			errorCode = 500;
			ex.printStackTrace();
		}
		return list;
	}

	@Override
	public void onRefresh() {
		handler.postDelayed(new PlanRefreshTask(this), 1500);
	}

	@Override
	public void onLoadMore() {
		handler.postDelayed(new PlanLoadMoreTask(this), 1500);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_plan_list, container,
				false);

		return view;
	}

	/**
	 * getArguments must not be null. initViews must run before setupBackButton, which uses the
	 * backButton it finds, and loginInfo must be set before the load thread reads it.
	 */
	protected void initData() {
		Bundle extras = getArguments();
		this.inType = extras.getInt("inType", 0);
		this.companyName = extras.getString("companyName");
		this.timeStart = extras.getString("timeValueStart");
		this.timeEnd = extras.getString("timeValueEnd");
		// 初始化视图
		initViews();
		// 设置后退按钮侦听动作
		setupBackButton();
		loginInfo = (LoginInfo) AppCache.getFromPrefs(
				"LOGININFO_OBJ", activity);

		progressDialog = ProgressDialog.show(activity, "", getResources()
				.getString(R.string.msg_operate_processing_alert), true);

		new PlanLoadThread(this).start();

	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
	}

	/** a page has come (obj: its rows, null when it failed; the first page replaces the rows) */
	static final class PlanHandler extends Handler {
		private final PlanListFragment fragment;

		PlanHandler(PlanListFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void handleMessage(Message msg) {
			// Every load ends here, so the dialog from initData closes even on failure.
			fragment.progressDialog.dismiss();
			if (fragment.errorCode != 1) {
				Toast.makeText(fragment.activity, R.string.msg_abnormal_network, Toast.LENGTH_SHORT).show();
				fragment.errorCode = 1;
			}
			if (fragment.adapter == null) {
				fragment.planList = new ArrayList();
				fragment.adapter = new PlanAdapter(fragment.activity, fragment.planList);
				fragment.listView.setAdapter(fragment.adapter);
			}
			// Clearing comes before the null check, so a failed refresh empties the list.
			// lastResultCount then becomes 0 and the no-result layout shows.
			if (fragment.pageIndex == 1) {
				fragment.planList.clear();
			}
			if (msg.obj != null) {
				fragment.planList.addAll((List) msg.obj);
			}
			fragment.lastResultCount = fragment.planList.size();
			fragment.adapter.notifyDataSetChanged();
			fragment.updateLoadMoreState();
		}
	}

	static final class PlanLoadThread extends Thread {
		private final PlanListFragment fragment;

		PlanLoadThread(PlanListFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void run() {
			fragment.resultHandler.obtainMessage(0, fragment.loadPlans()).sendToTarget();
		}
	}

	static final class PlanRefreshTask implements Runnable {
		private final PlanListFragment fragment;

		PlanRefreshTask(PlanListFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void run() {
			// Sets the page on the handler's thread before the load thread reads it.
			fragment.pageIndex = 1;
			new PlanLoadThread(fragment).start();
		}
	}

	static final class PlanLoadMoreTask implements Runnable {
		private final PlanListFragment fragment;

		PlanLoadMoreTask(PlanListFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void run() {
			// Moves to the next page; the handler appends it because pageIndex is no longer 1.
			fragment.pageIndex++;
			new PlanLoadThread(fragment).start();
		}
	}

	/** back to the search (the host closes when there is none) */
	static final class PlanBackListener implements View.OnClickListener {
		private final PlanListFragment fragment;

		PlanBackListener(PlanListFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			fragment.activity.onBackPressed();
		}
	}
}
