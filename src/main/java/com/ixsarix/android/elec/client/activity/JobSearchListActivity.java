/*
 * Shows job search results in a pull-down list, page by page, with a select-all box and collect
 * and apply buttons. Search criteria come from intent extras. SearchThread runs parseJobs off the
 * main thread and sends its row list to JobSearchHandler on the main looper, which replaces the
 * list for page 1 or appends later pages. RefreshTask and LoadMoreTask run 1.5 s after a pull.
 * They set pageIndex before starting a new SearchThread. An optional notification text passed in
 * the intent is shown once as a toast.
 */
package com.ixsarix.android.elec.client.activity;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.adapter.JobSearchAdapter;
import com.ixsarix.android.elec.client.common.ActivityHelper;
import com.ixsarix.android.elec.client.common.StringUtils;
import com.ixsarix.android.elec.client.model.JobItem;
import com.ixsarix.android.elec.client.widget.PullDownListView;
import com.ixsarix.android.elec.client.widget.RefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * @descript: 职位查询ACTIVITY
 */
public class JobSearchListActivity extends FrameActivity implements RefreshListener {
	PullDownListView pullDownList;
	ListView listView;

	JobSearchAdapter jobAdapter;
	/**
	 * Row maps shown in the list. JobSearchHandler replaces this list when page 1 arrives and
	 * appends to it otherwise.
	 */
	List jobItems;
	ProgressDialog progressDialog;
	/**
	 * Server result read as a string. Rows are built only when it equals "1".
	 */
	String resultCode;
	private Handler delayHandler = new Handler();
	private Resources resources;
	/** 控制每页显示行数 */
	int pageSize = 10;

	/** 控制当前页数 */
	int pageIndex = 1;

	/** 总记录数 */
	int totalCount = 0;

	/** 当前的行数 */
	int resultCount = 999;

	/** 检索条件:职位名称 */
	private String jobName;

	private String province;

	private String city;

	private String county;
	/** 检索条件:发布天数 */
	private String day;
	private List jobList;
	/**
	 * parseJobs sets this to "not2" when parsing throws.
	 */
	String searchFlag = "yes";

	String notificationMessage;

	private LinearLayout bottomLayout;
	CheckBox selectAllBox;

	Handler mainHandler = new Handler();

	/**
	 * @see com.ixsarix.android.elec.client.widget.RefreshListener#onRefresh()
	 */
	@Override
	public void onRefresh() {
		// Waits 1.5 s on the main thread, then RefreshTask sets pageIndex to 1 and searches again.
		delayHandler.postDelayed(new RefreshTask(this), 1500L);
	}

	/**
	 * 更新列表为空时的视图
	 */
	final void updateEmptyView() {
		// resultCount holds the size of the latest page alone, not of the whole list, as set by
		// JobSearchHandler.
		if (resultCount == 0) {
			RelativeLayout layout = (RelativeLayout) this
					.findViewById(R.id.noResultlayout);
			layout.setVisibility(View.VISIBLE);
			pullDownList.setMore(false);
		} else {
			pullDownList.setMore(true);
		}
		// Example: totalCount 10 with pageSize 10 means one page, so load-more is switched off
		// whatever the row count.
		if (totalCount <= pageSize) {
			pullDownList.setMore(false);
		}
	}

	/**
	 * Built with the main looper so the list is only touched on the UI thread.
	 */
	Handler messageHandler = new JobSearchHandler(this);

	/**
	 * 解析职位列表数据
	 */
	@SuppressWarnings("unchecked")
	final List parseJobs() {
		// Builds one map per JobItem from the "jobSearchList" entry, but only when "result" reads
		// "1". Any exception sets searchFlag and returns the rows made so far, possibly none.
		Map jobsMap = null;
		List result = new ArrayList();

		try {
			resultCode = String.valueOf(jobsMap.get("result"));
			// totalCount changes only on success, so a failed page keeps the earlier total for
			// updateEmptyView.
			if (resultCode.equals("1")) {
				totalCount = Integer.parseInt(String.valueOf(jobsMap
						.get("totalCount")));
				jobList = (List) jobsMap
						.get("jobSearchList");

				Map jobItem = null;
				JobItem job = null;
				for (int j = 0; j < jobList.size(); j++) {
					job = (JobItem) jobList.get(j);

					jobItem = new HashMap();
					jobItem.put("jobId", job.getJobId());
					jobItem.put("jobName", job.getJobName());
					jobItem.put("area", job.getArea());
					jobItem.put("pubCompany", job.getPubCompany());
					jobItem.put("pubDate", job.getPubDate());
					// Stored as a string so JobSearchSelectAllListener can write "true" or "false"
					// into the same key.
					jobItem.put("checked", "false");

					result.add(jobItem);

				}
			}
		} catch (Exception e) {
			searchFlag = "not2";
			e.printStackTrace();
		}

		return result;
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_job_search_list);
		ActivityHelper.addActivity(this);
		resources = this.getResources();
		// 获取检索条件
		jobName = this.getIntent().getStringExtra("jobName");
		province = this.getIntent().getStringExtra("province");
		city = this.getIntent().getStringExtra("city");
		county = this.getIntent().getStringExtra("county");

		day = this.getIntent().getStringExtra("day");
		bottomLayout = (LinearLayout) findViewById(R.id.job_detail_bottom);
		// The bottom bar holds the select-all box and the collect and apply buttons found below.
		bottomLayout.setVisibility(View.VISIBLE);

		// 后退按钮
		ImageView jianli_back = (ImageView) findViewById(R.id.nav_left);
		jianli_back.setOnClickListener(new JobSearchBackListener(this));

		pullDownList = (PullDownListView) findViewById(R.id.sreach_list);
		pullDownList.setRefreshListioner(this);

		listView = pullDownList.listView;

		progressDialog = ProgressDialog
				.show(this, "",
						getResources().getString(
								R.string.msg_operate_processing_alert), true);
		// The dialog shown just above stays until JobSearchHandler handles SearchThread's message.
		new SearchThread(this).start();

		// 获得返回的通知
		String message = this.getIntent().getStringExtra("NOTIFICATION_MESSAGE");
		// Only a non-empty notification text from the intent is shown.
		if (StringUtils.isEmpty(message) == false) {
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		}

		// 是否全部选中
		selectAllBox = (CheckBox) findViewById(R.id.selectAll);
		selectAllBox.setOnCheckedChangeListener(new JobSearchSelectAllListener(this));

		ImageButton collectButton = (ImageButton) findViewById(R.id.collect);
		collectButton.setOnClickListener(new CollectClickListener(this));

		ImageButton applyForButton = (ImageButton) findViewById(R.id.applyFor);
		applyForButton.setOnClickListener(new ApplyClickListener(this));
	}

	/**
	 * 请求更多---回调函数
	 * 
	 * @see com.ixsarix.android.elec.client.widget.RefreshListener#onLoadMore()
	 */
	@Override
	public void onLoadMore() {
		delayHandler.postDelayed(new LoadMoreTask(this), 1500L);
	}

	/**
	 * 资源释放
	 */
	@Override
	protected void onDestroy() {

		if (jobItems != null) {
			jobItems.clear();

		}
		super.onDestroy();
	}

	/** runs the search (parseJobs) for JobSearchHandler */
	static final class SearchThread extends Thread {
		private final JobSearchListActivity activity;

		SearchThread(JobSearchListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Rows go to the handler in msg.obj with what 0. The handler reads pageIndex to decide
			// between replacing and appending.
			activity.messageHandler.obtainMessage(0, activity.parseJobs()).sendToTarget();
		}
	}

	/** shows the page of jobs that has come (page 1 anew, later pages added below) */
	static final class JobSearchHandler extends Handler {
		private final JobSearchListActivity activity;

		JobSearchHandler(JobSearchListActivity activity) {
			super(Looper.getMainLooper());
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// Every handled page closes the dialog, including pages from pulls, which open none.
			activity.progressDialog.dismiss();
			List rows = (List) msg.obj;
			// Page 1 builds a new list and adapter. Later pages add their rows to the end of the
			// existing list.
			if (activity.jobItems == null || activity.pageIndex == 1) {
				activity.jobItems = new ArrayList();
				activity.jobAdapter = new JobSearchAdapter(activity.jobItems, activity);
				activity.listView.setAdapter(activity.jobAdapter);
			}
			activity.jobItems.addAll(rows);
			activity.jobAdapter.notifyDataSetChanged();
			// Only the newest page's size is kept, and updateEmptyView reads it.
			activity.resultCount = rows.size();
			activity.updateEmptyView();
		}
	}

	/** the first page again */
	static final class RefreshTask implements Runnable {
		private final JobSearchListActivity activity;

		RefreshTask(JobSearchListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Resetting to 1 makes JobSearchHandler start a fresh list.
			activity.pageIndex = 1;
			new SearchThread(activity).start();
		}
	}

	/** the next page */
	static final class LoadMoreTask implements Runnable {
		private final JobSearchListActivity activity;

		LoadMoreTask(JobSearchListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Incremented before the search, so the next page is the one requested.
			activity.pageIndex++;
			new SearchThread(activity).start();
		}
	}

	static final class JobSearchBackListener implements View.OnClickListener {
		private final JobSearchListActivity activity;

		JobSearchBackListener(JobSearchListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** checks or unchecks every job found */
	static final class JobSearchSelectAllListener implements CompoundButton.OnCheckedChangeListener {
		private final JobSearchListActivity activity;

		JobSearchSelectAllListener(JobSearchListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onCheckedChanged(CompoundButton button, boolean checked) {
			// Before the first page arrives there is no list or adapter, so the tick is ignored.
			if (activity.jobItems != null) {
				for (Object row : activity.jobItems) {
					((Map) row).put("checked", String.valueOf(checked));
				}
				activity.jobAdapter.notifyDataSetChanged();
			}
		}
	}

	/** collecting the checked jobs: the code names no call for it, so nothing is sent */
	static final class CollectClickListener implements View.OnClickListener {
		CollectClickListener(JobSearchListActivity activity) {
		}

		@Override
		public void onClick(View v) {
		}
	}

	/** applying for the checked jobs: the code names no call for it, so nothing is sent */
	static final class ApplyClickListener implements View.OnClickListener {
		ApplyClickListener(JobSearchListActivity activity) {
		}

		@Override
		public void onClick(View v) {
		}
	}
}
