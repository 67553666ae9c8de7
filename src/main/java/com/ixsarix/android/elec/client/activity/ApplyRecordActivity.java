/*
 * Shows a paged list of applications for one job that the user can pull to refresh or extend. The
 * job comes from the intent's "jobId", "jobName" and "aPPLY_COUNT" extras. Each load runs on an
 * ApplyRecordLoadThread, which calls loadApplyRecords for the page at pageIndex and sends the row
 * maps to recordHandler on the main looper. The handler fills cachedList through the adapter, then
 * calls updateListState. Refresh and load-more wait 1.5 seconds, set pageIndex and start a new
 * thread, so pageIndex, totalCount and errorState are written on worker threads and read on the
 * main thread.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.adapter.ApplyRecordAdapter;
import com.ixsarix.android.elec.client.common.ActivityHelper;
import com.ixsarix.android.elec.client.model.ApplyRecord;
import com.ixsarix.android.elec.client.net.ApplyRecordService;
import com.ixsarix.android.elec.client.widget.PullDownListView;
import com.ixsarix.android.elec.client.widget.RefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

public class ApplyRecordActivity extends FrameActivity implements
		RefreshListener {

	private Resources resources;
	PullDownListView pullDownListView;
	ListView itemListView;
	ApplyRecordAdapter adapter;
	/**
	 * Row maps behind the adapter; a new list is made when page 1 arrives, and later pages append
	 * to it.
	 */
	List cachedList;
	private Handler handler = new Handler();
	ProgressDialog progressDialog;
	String errorMessage;
	private String jobId;
	private String jobName;
	private String applyCount;
	/**
	 * resultCount holds the row count of the last page received; the starting 999 is overwritten
	 * before updateListState reads it.
	 */
	int pageSize = 10;
	int pageIndex = 1;
	int totalCount = 0;
	int resultCount = 999;
	/**
	 * "yes" means no error. loadApplyRecords sets "not" for a refused host connection and "not2"
	 * for any other exception. The handler toasts only on "not", then resets it to "yes".
	 */
	String errorState = "yes";
	private List applyRecordList;

	/**
	 * An empty last page shows noResultlayout and turns load-more off; any other page turns it on.
	 * It goes off again whenever totalCount is at most pageSize. Example: with totalCount 25,
	 * load-more stays on even after page 3 brings 5 rows; with totalCount 8 it is off. The
	 * no-result layout is made visible here but never hidden.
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
	 * Runs on the load thread. Each ApplyRecord becomes a map under the eight keys the adapter and
	 * the item click listener read. On any exception, the rows built so far are returned, usually
	 * none.
	 */
	final List loadApplyRecords() {
		List rows = new ArrayList();
		try {
			Map returnMap=ApplyRecordService.getApplyRecordList(jobId, pageSize, pageIndex, loginInfo);
			// String.valueOf lets a number or a string parse alike. A missing key parses "null",
			// which throws and is caught below as "not2".
			totalCount = Integer.parseInt(String.valueOf(returnMap.get("totalCount")));
			applyRecordList = (List) returnMap.get("applyRecordList");
			for (Iterator iterator = applyRecordList.iterator(); iterator
					.hasNext();) {
				ApplyRecord applyRecord = (ApplyRecord) iterator.next();
				Map map = new HashMap();
				map.put("name", applyRecord.getName());
				map.put("area", applyRecord.getArea());
				map.put("education", applyRecord.getEducation());
				map.put("refreshDate", applyRecord.getRefreshDate());
				map.put("workType", applyRecord.getWorkType());
				map.put("tel", applyRecord.getTel());
				map.put("resumeId", applyRecord.getResumeId());
				map.put("userId", applyRecord.getUserId());
				rows.add(map);
			}
		} catch (HttpHostConnectException e) {
			errorState = "not";
			e.printStackTrace();
		} catch (Exception e) {
			errorState = "not2";
			e.printStackTrace();
		}
		return rows;
	}
	/**
	 * Bound to the main looper, so handleMessage touches views on the UI thread even though the
	 * load thread sends the messages.
	 */
	Handler recordHandler = new ApplyRecordHandler(
			this);
	private TextView jobNameView;

	@Override
	public void onRefresh() {
		handler.postDelayed(new ApplyRecordRefreshTask(
				this), 1500);
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
		// Must come before setContentView for the window feature to take effect.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		setContentView(R.layout.activity_apply_record_list);
		ActivityHelper.addActivity(this);
		resources = this.getResources();
		jobId = this.getIntent().getStringExtra("jobId");
		jobName = this.getIntent().getStringExtra("jobName");
		applyCount = this.getIntent().getStringExtra("aPPLY_COUNT");
		ImageView backImage = (ImageView) this.findViewById(R.id.nav_left);
		jobNameView = (TextView) this.findViewById(R.id.job_name);
		jobNameView.setText(jobName);
		backImage
				.setOnClickListener(new ApplyRecordBackListener(
						this));

		pullDownListView = (PullDownListView) this
				.findViewById(R.id.sreach_list);
		pullDownListView.setRefreshListioner(this);
		itemListView = pullDownListView.listView;
		itemListView.setOnItemClickListener(new ApplyRecordItemClickListener(
				this));
		progressDialog = ProgressDialog.show(this, "",
				this.getResources()
						.getString(R.string.msg_operate_processing_alert), true);
		// Without the count extra, no first load starts. The dialog shown above is then dismissed
		// only when a later refresh or load-more delivers a page.
		if (applyCount != null) {
			new ApplyRecordLoadThread(this)
					.start();
		}

	}

	@Override
	public void onLoadMore() {
		handler.postDelayed(new ApplyRecordMoreTask(
				this), 1500);
	}

	@Override
	protected void onDestroy() {
		if (cachedList != null) {
			cachedList.clear();
		}
		super.onDestroy();
	}

	/** loads the page at pageIndex for ApplyRecordHandler */
	static final class ApplyRecordLoadThread extends Thread {
		private final ApplyRecordActivity activity;

		ApplyRecordLoadThread(ApplyRecordActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// The page's rows travel as msg.obj; sendToTarget queues the message on recordHandler.
			activity.recordHandler.obtainMessage(0, activity.loadApplyRecords()).sendToTarget();
		}
	}

	/** shows the page that has come (page 1 anew, later pages added below) */
	static final class ApplyRecordHandler extends Handler {
		private final ApplyRecordActivity activity;

		ApplyRecordHandler(ApplyRecordActivity activity) {
			super(Looper.getMainLooper());
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			activity.progressDialog.dismiss();
			List rows = (List) msg.obj;
			// Page 1, which is also what a refresh requests, replaces both list and adapter. Pages
			// 2 and later append, e.g. 10 rows plus 10 gives 20 shown.
			if (activity.cachedList == null || activity.pageIndex == 1) {
				activity.cachedList = new ArrayList();
				activity.adapter = new ApplyRecordAdapter(activity.cachedList, activity);
				activity.itemListView.setAdapter(activity.adapter);
			}
			activity.cachedList.addAll(rows);
			activity.adapter.notifyDataSetChanged();
			activity.resultCount = rows.size();
			if ("not".equals(activity.errorState)) {
				Toast.makeText(activity, R.string.msg_abnormal_network, Toast.LENGTH_SHORT).show();
			}
			activity.errorState = "yes";
			activity.updateListState();
		}
	}

	/** the first page again */
	static final class ApplyRecordRefreshTask implements Runnable {
		private final ApplyRecordActivity activity;

		ApplyRecordRefreshTask(ApplyRecordActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Set before the thread starts, so loadApplyRecords reads page 1.
			activity.pageIndex = 1;
			new ApplyRecordLoadThread(activity).start();
		}
	}

	/** the next page */
	static final class ApplyRecordMoreTask implements Runnable {
		private final ApplyRecordActivity activity;

		ApplyRecordMoreTask(ApplyRecordActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.pageIndex++;
			new ApplyRecordLoadThread(activity).start();
		}
	}

	static final class ApplyRecordBackListener implements View.OnClickListener {
		private final ApplyRecordActivity activity;

		ApplyRecordBackListener(ApplyRecordActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** opens the applicant's resume */
	static final class ApplyRecordItemClickListener implements AdapterView.OnItemClickListener {
		private final ApplyRecordActivity activity;

		ApplyRecordItemClickListener(ApplyRecordActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The row is one of the maps built in loadApplyRecords; its ids are cast to String.
			Map row = (Map) parent.getItemAtPosition(position);
			activity.startActivity(new Intent(activity, ResumeViewActivity.class)
					.putExtra("resumeId", (String) row.get("resumeId")).putExtra("userId", (String) row.get("userId")));
		}
	}
}
