/*
 * Shows a paged list of company alarms from WarnApi.queryWarnCompanies, with pull-to-refresh and
 * load-more. Each load runs on a LoadWarnCompanyThread, which reads pageIndex, fetches one page of
 * pageSize rows and sends them to WarnFragmentHandler on the main looper. The handler replaces the
 * list for page 1 and appends for later pages; on failure it shows a toast and steps pageIndex
 * back. Refresh sets pageIndex to 1 and load-more increments it, each after a 1.5 s delay.
 * resultCode and totalCount pass the outcome from the worker thread to the handler.
 */
package com.ixsarix.android.elec.client.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.common.AppCache;
import com.ixsarix.android.elec.client.common.WarnAdapter;
import com.ixsarix.android.elec.client.fragment.BaseFragment;
import com.ixsarix.android.elec.client.model.LoginInfo;
import com.ixsarix.android.elec.client.model.WarnCompany;
import com.ixsarix.android.elec.client.net.WarnApi;
import com.ixsarix.android.elec.client.widget.PullDownListView;
import com.ixsarix.android.elec.client.widget.RefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

public class ClientWarnComapnyFragment extends BaseFragment implements RefreshListener {

	List warnList, companyWarnList;

	PullDownListView pullDownList;
	ListView listView;
	WarnAdapter adapter;
	ProgressDialog progressDialog;

	private String warnType;
	private RelativeLayout noResultLayout;

	/**
	 * Created on the thread that builds the fragment, and used only to delay refresh and
	 * load-more.
	 */
	private Handler handler = new Handler();
	private int initialPageSize = 20;
	/**
	 * Each page asks for pageSize rows, and pageIndex counts from 1; totalCount is updated only by
	 * a successful load.
	 */
	int pageSize = 10, pageIndex = 1, totalCount = 0;
	private int initialStatus = 999;
	/**
	 * 1 means the last load succeeded, 0 that the server answered with another result, -10 a
	 * refused connection and 500 any other exception.
	 */
	int resultCode = 1;

	/**
	 * 将数据填入view
	 */
	Handler loadHandler = new WarnFragmentHandler(this);

	/**
	 * 初始化view
	 */
	private void initViews() {
		noResultLayout = (RelativeLayout) activity.findViewById(R.id.noResultlayout);
		// warnList is only ever created together with adapter, so a non-null list means adapter is
		// set here too.
		if (null != warnList && 0 < warnList.size()) {
			warnList.clear();
			adapter.notifyDataSetChanged();
		}
		if (getArguments() != null) {
			warnType = getArguments().getString("type");
		}
		pullDownList = (PullDownListView) activity.findViewById(R.id.sreach_list);
		pullDownList.setRefreshListioner(this);
		listView = pullDownList.listView;
		progressDialog = ProgressDialog.show(activity, "", this.getResources().getString(R.string.msg_operate_processing_alert), true);
		// The first load starts only after the list view has been found, because the handler binds
		// the adapter to listView.
		new LoadWarnCompanyThread(this).start();
	}

	final void updateNoResultVisibility() {
		if (warnList.isEmpty()) {
			noResultLayout.setVisibility(View.VISIBLE);
			pullDownList.setMore(false);
		} else {
			noResultLayout.setVisibility(View.GONE);
			pullDownList.setMore(true);
		}
		// This runs after the branch above and overrides it: with totalCount 8 and pageSize 10
		// there is only one page, so load-more is turned off even though rows are shown.
		if (totalCount <= pageSize) {
			pullDownList.setMore(false);
		}
	}

	/**
	 * 后台查询拼接查询条件
	 */
	final List loadWarnList() {
		List resultList = new ArrayList();
		try {
			LoginInfo loginInfo = ((LoginInfo) AppCache.getFromPrefs("LOGININFO_OBJ", activity));
			Map loadMap = WarnApi.queryWarnCompanies(pageSize, pageIndex, warnType, "", loginInfo);
			// Any value other than 1 is folded to 0, so the handler treats it as a failed load; a
			// missing or non-numeric result throws and becomes 500.
			resultCode = Integer.parseInt(loadMap.get("result").toString());
			if (resultCode == 1) {
				totalCount = Integer.parseInt(String.valueOf(loadMap.get("totalCount")));
				companyWarnList = (List) loadMap.get("clientWarnComapnyList");
				for (WarnCompany warnCompany : (List<WarnCompany>) companyWarnList) {
					Map<String, String> config = new HashMap<String, String>();
					config.put("warnOne", warnCompany.getWarnOne());
					config.put("warnTwo", warnCompany.getWarnTwo());
					config.put("warnThree", warnCompany.getWarnThree());
					config.put("warnFour", warnCompany.getWarnFour());
					config.put("warnFive", warnCompany.getWarnFive());
					resultList.add(config);
				}
			} else {
				resultCode = 0;
			}
		} catch (HttpHostConnectException e) {
			resultCode = -10;
			e.printStackTrace();
		} catch (Exception e) {
			resultCode = 500;
			e.printStackTrace();
		}
		// Empty on any failure; on success it holds this page's rows in the order the server
		// returned them.
		return resultList;
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		handler.postDelayed(new RefreshRunnable(this), 1500);

	}

	/***
	 * 上拉分页:更新页码加载数据
	 */
	@Override
	public void onLoadMore() {
		handler.postDelayed(new LoadMoreRunnable(this), 1500);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);// 跟activity的生命周期关联
		initViews();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_clientwarn, container, false);
	}

	/** shows a page that has come (msg.obj: its rows), or what went wrong */
	static final class WarnFragmentHandler extends Handler {
		private final ClientWarnComapnyFragment fragment;

		WarnFragmentHandler(ClientWarnComapnyFragment fragment) {
			super(Looper.getMainLooper());
			this.fragment = fragment;
		}

		@Override
		public void handleMessage(Message msg) {
			if (fragment.progressDialog != null) {
				fragment.progressDialog.dismiss();
			}
			// The adapter and its list are made on the first message, not in initViews, and the
			// same list object is kept so the adapter sees later changes.
			if (fragment.adapter == null) {
				fragment.warnList = new ArrayList();
				fragment.adapter = new WarnAdapter(fragment.activity, fragment.warnList);
			}
			if (fragment.listView.getAdapter() == null) {
				fragment.listView.setAdapter(fragment.adapter);
			}
			if (fragment.resultCode == 1) {
				if (fragment.pageIndex == 1) {
					fragment.warnList.clear();
				}
				fragment.warnList.addAll((List) msg.obj);
				fragment.adapter.notifyDataSetChanged();
			} else {
				Toast.makeText(fragment.activity, fragment.resultCode == -10 ? R.string.msg_abnormal_network : R.string.msg_load_failed,
						Toast.LENGTH_SHORT).show();
				// Undoes the increment made by LoadMoreRunnable, so the next load-more asks for
				// the same page again; a failed page 1 stays at 1.
				if (fragment.pageIndex > 1) {
					fragment.pageIndex--;
				}
			}
			fragment.updateNoResultVisibility();
		}
	}

	/** loads the page at pageIndex */
	static final class LoadWarnCompanyThread extends Thread {
		private final ClientWarnComapnyFragment fragment;

		LoadWarnCompanyThread(ClientWarnComapnyFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void run() {
			// loadWarnList runs on this thread. Its rows travel as msg.obj, while the handler
			// reads resultCode and totalCount from the fragment's fields.
			fragment.loadHandler.obtainMessage(0, fragment.loadWarnList()).sendToTarget();
		}
	}

	/** the first page again */
	static final class RefreshRunnable implements Runnable {
		private final ClientWarnComapnyFragment fragment;

		RefreshRunnable(ClientWarnComapnyFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void run() {
			fragment.pageIndex = 1;
			new LoadWarnCompanyThread(fragment).start();
		}
	}

	/** the next page */
	static final class LoadMoreRunnable implements Runnable {
		private final ClientWarnComapnyFragment fragment;

		LoadMoreRunnable(ClientWarnComapnyFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void run() {
			fragment.pageIndex++;
			new LoadWarnCompanyThread(fragment).start();
		}
	}
}
