/*
 * Shows a paged list of leader companies the user can pull to refresh or extend, with an add
 * button leading to BindLeaderActivity. A BindLeaderLoadThread calls loadCompanies for the page at
 * pageIndex and sends the rows to listHandler, which updates cachedList and calls updateListState.
 * Refresh and load-more wait 1.5 seconds, set pageIndex and start a new thread. Unlike a new list
 * per first page, the adapter here is made once and its rows are cleared when page 1 arrives.
 * resultCount counts all cached rows.
 */
package com.ixsarix.android.elec.client.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.adapter.BindLeaderAdapter;
import com.ixsarix.android.elec.client.common.AppCache;
import com.ixsarix.android.elec.client.model.CompanyInfo2;
import com.ixsarix.android.elec.client.model.LoginInfo;
import com.ixsarix.android.elec.client.net.CompanyService2;
import com.ixsarix.android.elec.client.widget.PullDownListView;
import com.ixsarix.android.elec.client.widget.RefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

public class BindLeaderListActivity extends FrameActivity implements
		RefreshListener {

	private Resources resources;

	PullDownListView pullDownListView;
	ListView itemListView;
	BindLeaderAdapter adapter;
	List cachedList;
	private Handler handler = new Handler();
	private Handler refreshHandler = new Handler();
	ProgressDialog progressDialog;
	List companyList;
	private String result;
	private int pageSize = 10;
	int pageIndex = 1;
	int totalCount = 0;
	/**
	 * The size of cachedList after the last page; 999 is only a starting value and is replaced
	 * before it is read.
	 */
	int resultCount = 999;
	int errorCode = 1;// 1表示正常，-10表示网络连接出错，500表示未知错误

	/**
	 * Built with no looper argument, so it uses the looper of the thread that constructs the
	 * activity, the main thread.
	 */
	Handler listHandler = new BindLeaderListHandler(
			this);
	ImageButton addButton;

	/**
	 * Because resultCount counts every cached row, the no-result layout shows only when the whole
	 * list is empty. Load-more is off whenever totalCount is at most pageSize, e.g. exactly 10
	 * companies with pages of 10.
	 */
	final void updateListState() {

		if (resultCount == 0) {
			RelativeLayout relativeLayout = (RelativeLayout) this
					.findViewById(R.id.noResultlayout);
			relativeLayout.setVisibility(View.VISIBLE);
			pullDownListView.setMore(false);
		} else {
			pullDownListView.setMore(true);
		}
		if (totalCount <= pageSize) {
			pullDownListView.setMore(false);
		}

	}

	/**
	 * Runs on the load thread and reads the login from preferences there. totalCount changes only
	 * when the answer carries it; otherwise the earlier value stays.
	 */
	final List loadCompanies() {
		List rows = new ArrayList();
		try {
			LoginInfo loginInfo = (LoginInfo) AppCache
					.getFromPrefs("LOGININFO_OBJ", this);
			Map map = CompanyService2.getCompanyList(pageSize, pageIndex, loginInfo);
			result=String.valueOf(map.get("result"));
			if (map.get("totalCount")!=null) {
				totalCount=Integer.parseInt(String.valueOf(map.get("totalCount")));
			}
			
			companyList = (List) map.get("companyList");
			// A missing "companyList" throws here; it is caught as error 500 and an empty list is
			// returned.
			for (Iterator iterator = companyList.iterator(); iterator.hasNext();) {
				CompanyInfo2 info = (CompanyInfo2) iterator.next();
				Map row = new HashMap();
				row.put("companyId", info.getCompanyId());
				row.put("companyName", info.getCompanyName());
				row.put("managerName", info.getManagerName());
				row.put("tel", info.getTel());
				row.put("status", info.getStatus());
				rows.add(row);
			}
			
		} catch (HttpHostConnectException e) {
			errorCode=-10;
			e.printStackTrace();
		} catch (Exception e) {
			errorCode=500;
			e.printStackTrace();
		}
		return rows;
	}

	@SuppressLint("NewApi")
	private void initListeners() {
		ImageButton backButton = (ImageButton) this
				.findViewById(R.id.imgBtn_navLeft);
		backButton.setOnClickListener(new BindLeaderListBackListener(
				this));
		addButton.setOnClickListener(new BindLeaderAddListener(
				this));
	}

	@Override
	public void onRefresh() {
		handler.postDelayed(new BindLeaderRefreshTask(this), 1500);
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
		super.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		setContentView(R.layout.activity_bind_leader_list);
		resources = this.getResources();
		pullDownListView = (PullDownListView) this
				.findViewById(R.id.sreach_list);
		pullDownListView.setRefreshListioner(this);
		itemListView = pullDownListView.listView;
		// Shown before the thread starts so the handler has a dialog to dismiss.
		progressDialog = ProgressDialog.show(this, "",
				this.getResources()
						.getString(R.string.msg_operate_processing_alert), true);
		// itemListView is already set above, which the handler needs. The handler runs on the main
		// thread only after initContent returns, so the views found below are ready by then.
		new BindLeaderLoadThread(this).start();
		TextView titleView = (TextView) this
				.findViewById(R.id.tv_topHeadText);
		titleView.setText(R.string.tv_apply_bind_leader);
		// Must be found before initListeners, which sets its click listener.
		addButton = (ImageButton) this.findViewById(R.id.imgBtn_top);
		addButton.setBackgroundResource(R.drawable.add);
		addButton.setVisibility(View.VISIBLE);
		initListeners();
	}

	@Override
	public void onLoadMore() {
		handler.postDelayed(new BindLeaderMoreTask(this), 1500);

	}

	/** a page has come (msg.obj): the first replaces the rows, a later one adds to them */
	static final class BindLeaderListHandler extends Handler {
		private final BindLeaderListActivity activity;

		BindLeaderListHandler(BindLeaderListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
			}
			// Both -10 and 500 show the same network message; the code then resets to 1 so the
			// next page does not repeat it.
			if (activity.errorCode != 1) {
				Toast.makeText(activity, R.string.msg_abnormal_network, Toast.LENGTH_SHORT).show();
				activity.errorCode = 1;
			}
			// Made once. A later page 1 clears the rows but keeps this adapter.
			if (activity.adapter == null) {
				activity.cachedList = new ArrayList();
				activity.adapter = new BindLeaderAdapter(activity.cachedList, activity);
				activity.itemListView.setAdapter(activity.adapter);
			}
			if (activity.pageIndex == 1) {
				activity.cachedList.clear();
			}
			activity.cachedList.addAll((List) msg.obj);
			// Example: page 2 returns no rows after 10 cached, so resultCount is 10 and the
			// no-result layout stays hidden.
			activity.resultCount = activity.cachedList.size();
			activity.adapter.notifyDataSetChanged();
			activity.updateListState();
		}
	}

	static final class BindLeaderLoadThread extends Thread {
		private final BindLeaderListActivity activity;

		BindLeaderLoadThread(BindLeaderListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.listHandler.obtainMessage(0, activity.loadCompanies()).sendToTarget();
		}
	}

	static final class BindLeaderRefreshTask implements Runnable {
		private final BindLeaderListActivity activity;

		BindLeaderRefreshTask(BindLeaderListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Reset before the thread starts, so the handler sees 1 and clears the old rows.
			activity.pageIndex = 1;
			new BindLeaderLoadThread(activity).start();
		}
	}

	static final class BindLeaderMoreTask implements Runnable {
		private final BindLeaderListActivity activity;

		BindLeaderMoreTask(BindLeaderListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Raised before the load so the thread asks for the next page and the handler appends.
			activity.pageIndex++;
			new BindLeaderLoadThread(activity).start();
		}
	}

	static final class BindLeaderListBackListener implements View.OnClickListener {
		private final BindLeaderListActivity activity;

		BindLeaderListBackListener(BindLeaderListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** on to binding a leader (whose screens come back to a new list) */
	static final class BindLeaderAddListener implements View.OnClickListener {
		private final BindLeaderListActivity activity;

		BindLeaderAddListener(BindLeaderListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.startActivity(new Intent(activity, BindLeaderActivity.class));
			// This list finishes here; BindLeaderActivity starts a new one when it goes back.
			activity.finish();
		}
	}
}
