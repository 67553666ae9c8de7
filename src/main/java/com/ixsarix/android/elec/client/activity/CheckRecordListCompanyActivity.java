package com.ixsarix.android.elec.client.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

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
	private int pageSize = 10 ;
	int pageIndex = 1;
	int totalCount = 0;
	/**
	 * Starts at 999 so the empty-result layout stays hidden until a load sets a real count.
	 */
	int resultCount = 999;

	String flag="yes";  
	
	private ImageButton stationWarnButton2;
	
	Handler loadHandler = new RecordListHandler(this);
	
	/**
	 * Paging footer rule: resultCount 0 shows the empty-result layout and disables "more";
	 * otherwise "more" stays on unless totalCount is under pageSize (e.g. totalCount 7 with
	 * pageSize 10 means one page).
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
		// Any failure, including a connection refusal, is only printed, so the caller gets
		// whatever rows were built before the exception, possibly an empty list.
		List Data = new ArrayList();
		try {
			LoginInfo user = (LoginInfo) AppCache.getFromPrefs("LOGININFO_OBJ", this);
			//请求获取数据  
			Map returnMap = CheckRecordApi.getCheckTaskList(pageSize, pageIndex, searchCpName, searchSiteName, startDate, endDate, user);
			this.resultMessage = String.valueOf(returnMap.get("result"));
			// Throws NumberFormatException when "totalCount" is absent (valueOf gives "null"); the
			// generic catch swallows it and no rows are returned.
			this.totalCount = Integer.parseInt(String.valueOf(returnMap.get("totalCount")));
			this.taskList = (List)returnMap.get("checkTaskList");
			// A missing "checkTaskList" leaves taskList null and this loop throws, ending in the
			// same empty result.
			for (Iterator iterator = taskList.iterator(); iterator.hasNext();) {
				CheckTask checkTask = (CheckTask) iterator.next();
				Map itemData = new HashMap();
				itemData.put("taskDateText", checkTask.getTaskDate());	//日期
				itemData.put("siteNameText", checkTask.getSiteName()); //场站
				itemData.put("recompleteDateText", checkTask.getRecompleteDate());
				itemData.put("nameText", checkTask.getName());
				itemData.put("completeDateText", checkTask.getCompleteDate());
				itemData.put("isCompleteText", checkTask.getIsComplete());
				itemData.put("taskId", checkTask.getTaskId());
				Data.add(itemData);
			}
		} catch (HttpHostConnectException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Data;
	}
	
	@Override
	protected void onResume() {
		// Clears any click handler on the shared warning button and shows its selected background
		// each time the screen returns to the front.
		stationWarnButton2 = (ImageButton)findViewById(R.id.stationWarnBtn);
		
		if(stationWarnButton2!=null){
			stationWarnButton2.setOnClickListener(null);
			stationWarnButton2.setBackgroundResource(R.drawable.warnbtn_select);
		}
		super.onResume();
	}
	
	@Override
	public void onRefresh() {
		// Refresh and load-more both run on the main handler after a 1.5 second delay.
		handler.postDelayed(new RefreshRecordsTask(this), 1500L);
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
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
		listView = pullDownList.listView;
		// The dialog is shown before the loader thread starts so it already exists when the load
		// finishes.
		progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.msg_operate_processing_alert), true);
		new LoadRecordsThread(this).start();
		
		ImageView reurnBtn = (ImageView)findViewById(R.id.checkReturn);
		reurnBtn.setOnClickListener(new ReturnClickListener(this));
		
	}

	@Override
	public void onLoadMore() {
		handler.postDelayed(new LoadMoreRecordsTask(this), 1500L);
	}

}
