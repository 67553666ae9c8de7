/*
 * Shows a paged, pull-to-refresh list of inspection records, filtered by the company name, site
 * name and date range passed in as intent extras. initContent reads those extras, shows a progress
 * dialog and starts LoadRecordsThread. That thread runs loadCheckRecords off the main thread and
 * posts the rows to loadHandler. RecordListHandler then rebuilds or extends dataList on the main
 * looper, and CheckRecordAdapter reads that list directly. Pull-down and load-more wait 1.5
 * seconds, set pageIndex to 1 or increment it, and start the same thread, so pageIndex decides
 * both which page is fetched and whether the list is replaced or extended.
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.model.CheckTask;
import com.ixsarix.android.elec.client.model.LoginInfo;
import com.ixsarix.android.elec.client.common.AppCache;
import com.ixsarix.android.elec.client.net.CheckRecordApi;
import com.ixsarix.android.elec.client.widget.PullDownListView;
import com.ixsarix.android.elec.client.widget.RefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

public class CheckRecordListCompanyActivity extends FrameActivity implements RefreshListener{

	private String searchCpName;
	private String searchSiteName;
	private String startDate;
	private String endDate;
	private Resources resources;
	PullDownListView pullDownList;
	ListView listView;
	CheckRecordAdapter adapter;
	
	private List taskList;
	List dataList;
	ProgressDialog progressDialog;

	String resultMessage;
	private Handler handler = new Handler();
	/**
	 * Rows requested per page; updateMoreState also compares totalCount against it.
	 */
	private int pageSize = 10 ;
	/**
	 * One-based page to fetch next; RecordListHandler takes the value 1 to mean the list starts
	 * over.
	 */
	int pageIndex = 1;
	int totalCount = 0;
	/**
	 * Starts above zero so the empty-result layout cannot appear before a load; after each page it
	 * holds the number of rows on screen.
	 */
	int resultCount = 999;

	String flag="yes";  
	
	private ImageButton stationWarnButton;
	
	/**
	 * Bound to the main looper, so handleMessage runs on the UI thread even though
	 * LoadRecordsThread sends the message.
	 */
	Handler loadHandler = new RecordListHandler(this);
	
	/**
	 * Zero rows shows the empty layout and turns load-more off; otherwise load-more is turned on,
	 * but a server total below pageSize turns it off again, e.g. totalCount 7 with pageSize 10
	 * leaves 7 rows and no load-more.
	 */
	final void  updateMoreState(){
		if(this.resultCount==0){
			((RelativeLayout)findViewById(R.id.noResultlayout)).setVisibility(View.VISIBLE);
			pullDownList.setMore(false);
		}else{
			pullDownList.setMore(true);
		}
		// 如果第一页记录数小于pageSize
		if(this.totalCount<pageSize){
			pullDownList.setMore(false);
		}
	}
	
	/** 加载数据 * */
	final List loadCheckRecords(){
		// Runs on LoadRecordsThread. Any failure (connection, a missing totalCount, a null list)
		// is printed and the rows gathered so far are returned, so the handler receives an empty
		// or partial page instead of the app crashing.
		List rows = new ArrayList();
		try {
			LoginInfo user = (LoginInfo) AppCache.getFromPrefs("LOGININFO_OBJ", this);
			//请求获取数据  
			Map returnMap = CheckRecordApi.getCheckTaskList(pageSize, pageIndex, searchCpName, searchSiteName, startDate, endDate, user);
			this.resultMessage = String.valueOf(returnMap.get("result"));
			// A missing count becomes the text "null", which parseInt rejects; the catch below
			// then ends the page early.
			this.totalCount = Integer.parseInt(String.valueOf(returnMap.get("totalCount")));
			this.taskList = (List)returnMap.get("checkTaskList");
			for (Iterator iterator = taskList.iterator(); iterator.hasNext();) {
				CheckTask checkTask = (CheckTask) iterator.next();
				// One map per task, keyed by the names CheckRecordAdapter reads.
				Map itemData = new HashMap();
				itemData.put("taskDateText", checkTask.getTaskDate());	//日期
				itemData.put("siteNameText", checkTask.getSiteName()); //场站
				itemData.put("recompleteDateText", checkTask.getRecompleteDate());
				itemData.put("nameText", checkTask.getName());
				itemData.put("completeDateText", checkTask.getCompleteDate());
				itemData.put("isCompleteText", checkTask.getIsComplete());
				itemData.put("taskId", checkTask.getTaskId());
				rows.add(itemData);
			}
		} catch (HttpHostConnectException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rows;
	}
	
	@Override
	protected void onResume() {
		// The button may be absent from this layout, hence the null check; when present its click
		// handling is removed and the selected background is shown.
		stationWarnButton = (ImageButton)findViewById(R.id.stationWarnBtn);
		
		if(stationWarnButton!=null){
			stationWarnButton.setOnClickListener(null);
			stationWarnButton.setBackgroundResource(R.drawable.warnbtn_select);
		}
		super.onResume();
	}
	
	@Override
	public void onRefresh() {
		// The reload starts on the main-thread handler after 1.5 seconds; RefreshRecordsTask
		// resets pageIndex to 1 first.
		handler.postDelayed(new RefreshRecordsTask(this), 1500L);
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.company_activity_check_record_list);
		resources = this.getResources();
		Intent intent = getIntent();
		searchCpName = intent.getStringExtra("searchCpName");
		searchSiteName = intent.getStringExtra("searchSiteName");
		startDate = intent.getStringExtra("taskStartDate");
		endDate = intent.getStringExtra("taskEndDate");
		
		pullDownList = (PullDownListView)findViewById(R.id.sreach_list);
		pullDownList.setRefreshListioner(this);
		// Rows go to the inner list of PullDownListView; its adapter is attached only when the
		// first page arrives.
		listView = pullDownList.listView;
		// RecordListHandler dismisses this dialog when the first page arrives.
		progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.msg_operate_processing_alert), true);
		new LoadRecordsThread(this).start();
		
		ImageView returnButton = (ImageView)findViewById(R.id.checkReturn);
		returnButton.setOnClickListener(new ReturnClickListener(this));
		
	}

	@Override
	public void onLoadMore() {
		handler.postDelayed(new LoadMoreRecordsTask(this), 1500L);
	}


	/** the records: date and site, then the inspector and when the task was completed */
	static final class CheckRecordAdapter extends BaseAdapter {
		private final CheckRecordListCompanyActivity activity;

		CheckRecordAdapter(CheckRecordListCompanyActivity activity) {
			this.activity = activity;
		}

		@Override
		public int getCount() {
			// Reads the activity's current dataList on every call; the adapter is only created
			// after that list exists.
			return activity.dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return activity.dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
			}
			Map item = (Map) getItem(position);
			((TextView) convertView.findViewById(android.R.id.text1)).setText(item.get("taskDateText") + "  " + item.get("siteNameText"));
			// The value "1" shows "已完成" plus the completion time; any other value shows "未完成". A
			// recheck time is appended whenever one is present.
			String done = "1".equals(item.get("isCompleteText")) ? "已完成 " + item.get("completeDateText") : "未完成";
			if (item.get("recompleteDateText") != null) {
				done += "  复检 " + item.get("recompleteDateText");
			}
			((TextView) convertView.findViewById(android.R.id.text2)).setText("巡检人员：" + item.get("nameText") + "  " + done);
			return convertView;
		}
	}

	/** loads the page at pageIndex for RecordListHandler */
	static final class LoadRecordsThread extends Thread {
		private final CheckRecordListCompanyActivity activity;

		LoadRecordsThread(CheckRecordListCompanyActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Wraps the rows in a message with what 0 and queues it on loadHandler, i.e. on the
			// main looper.
			activity.loadHandler.obtainMessage(0, activity.loadCheckRecords()).sendToTarget();
		}
	}

	/** shows the page that has come (page 1 anew, later pages added below) */
	static final class RecordListHandler extends Handler {
		private final CheckRecordListCompanyActivity activity;

		RecordListHandler(CheckRecordListCompanyActivity activity) {
			super(Looper.getMainLooper());
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
			}
			// The first load or a refresh (pageIndex 1) gets a fresh list and adapter; later pages
			// are appended, e.g. the third page of 10 rows brings the list to 30.
			if (activity.dataList == null || activity.pageIndex == 1) {
				activity.dataList = new ArrayList();
				activity.adapter = new CheckRecordAdapter(activity);
				activity.listView.setAdapter(activity.adapter);
			}
			activity.dataList.addAll((List) msg.obj);
			activity.adapter.notifyDataSetChanged();
			// Counts every row shown, not just this page's, so the empty layout appears only when
			// nothing at all is listed.
			activity.resultCount = activity.dataList.size();
			activity.updateMoreState();
		}
	}

	/** the first page again */
	static final class RefreshRecordsTask implements Runnable {
		private final CheckRecordListCompanyActivity activity;

		RefreshRecordsTask(CheckRecordListCompanyActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.pageIndex = 1;
			new LoadRecordsThread(activity).start();
		}
	}

	/** the next page */
	static final class LoadMoreRecordsTask implements Runnable {
		private final CheckRecordListCompanyActivity activity;

		LoadMoreRecordsTask(CheckRecordListCompanyActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// The background thread reads the incremented pageIndex, so this page number is the
			// one requested.
			activity.pageIndex++;
			new LoadRecordsThread(activity).start();
		}
	}

	static final class ReturnClickListener implements View.OnClickListener {
		private final CheckRecordListCompanyActivity activity;

		ReturnClickListener(CheckRecordListCompanyActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}
}
