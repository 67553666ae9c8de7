/*
 * Shows the user's inspection anomalies in a pull-down list loaded from the server page by page.
 * onCreate shows a progress dialog and starts LoadDataThread, which calls loadPollingData for the
 * page in pageIndex and sends the rows to RefreshHandler on the main looper. RefreshHandler
 * replaces the rows on page 1 or appends later pages, rebuilds the adapter, shows the empty layout
 * when no rows came, and tells the list whether more remain. Pull-down resets pageIndex to 1 and
 * pull-up increments it, each after a 1.5 second delay. pageIndex, totalCount and errorCode are
 * shared by the worker and the UI thread.
 */
package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.adapter.PollingAdapter;
import com.ixsarix.android.elec.client.common.ActivityHelper;
import com.ixsarix.android.elec.client.common.AppCache;
import com.ixsarix.android.elec.client.common.ListViewUtils;
import com.ixsarix.android.elec.client.model.LoginInfo;
import com.ixsarix.android.elec.client.model.PollingAbnormal;
import com.ixsarix.android.elec.client.net.ApiClient;
import com.ixsarix.android.elec.client.widget.PullDownListView;
import com.ixsarix.android.elec.client.widget.RefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

public class PollingabnormalManagerActivity extends Activity implements  RefreshListener {
	
	/** 类成员  开始 **/
		
	
		private ImageButton navLeftButton;
	 
		/** 标题内容 */
		private TextView titleText;

		
		PullDownListView pullDownListView;
		
		private LoginInfo loginInfo;
		/** 列表 */
		public ListView listView ;
		
		/** 列表适配器 */ 
		PollingAdapter adapter; 
		
		private String resultMessage;
		
		/**
		 * Raw list from the last answer; only loadPollingData reads it.
		 */
		List pollingList;
		/** 弹出框 */
		ProgressDialog progressDialog;
		
		
		/**
		 * 数据为空的标志
		 * 0显示为空
		 * 999
		 */
		int emptyState = 999; 
		
		
		/**
		 * 每页条数
		 */
		int pageSize = 10;
		
		/** 定义从第一页开始 **/
		int pageIndex = 1;
		
		/** 记录数据数 **/
		int totalCount = 0;
		
		 /**
		  * Bound to the main thread; used only to delay the refresh and load-more tasks.
		  */
		 private Handler uiHandler = new Handler();
		/**
		 * Row maps of every page loaded so far; replaced whenever page 1 arrives.
		 */
		List dataList;
		
		/** 类成员  结束 **/
		
		
		/** 初始化页面控件 开始 **/ 
		
		/**
		 * 初始化页面控件
		 */
		private void initViews() {

			// 标题控件
			// 初始化主页上当前主标题内容
			titleText = (TextView) findViewById(R.id.tv_topHeadText);
			// 下拉列表
			pullDownListView = (PullDownListView) findViewById(R.id.sreach_list);
			// 左侧按钮
			navLeftButton = (ImageButton) findViewById(R.id.imgBtn_navLeft);
		}

		/** 初始化页面控件 结束 **/ 

		/** 初始化页面监听 开始 **/ 
		
		/**
		 * 初始化页面监听
		 */
		private void initListeners() {

			
			// 左侧按钮监听
			navLeftButton.setOnClickListener(new NavBackListener(this));
		
			
		}
				
		/**
		 * After 1.5 seconds, RefreshCompleteTask reloads from page 1.
		 */
		@Override
		public void onRefresh() {
			// 下拉刷新
		               uiHandler.postDelayed(new RefreshCompleteTask(this), 1500);  
		}

		/**
		 * After 1.5 seconds, LoadMoreCompleteTask fetches the next page.
		 */
		@Override
		public void onLoadMore() {
			// 上拉加载更多数据         
			  uiHandler.postDelayed(new LoadMoreCompleteTask(this), 1500);
		}
		/** 初始化页面监听  结束**/
		
		int errorCode = 1;
		/**
		 * Created with the activity; delivers each loaded page to the main thread.
		 */
		Handler refreshHandler = new RefreshHandler(this);
		/**
		 * Runs on LoadDataThread and fetches pageSize rows of page pageIndex. A connection failure
		 * sets errorCode to -10 and any other failure sets it to 500; either way the rows built so
		 * far, often none, are returned.
		 */
		protected List loadPollingData() { 
			List pollings = new ArrayList();
			LoginInfo loginInfo = (LoginInfo)AppCache.getFromPrefs("LOGININFO_OBJ",
					this);
			try {    
				//分页发送  
				Map map = ApiClient.getPollingAbnormals(pageSize, pageIndex,loginInfo);
				resultMessage = String.valueOf(map.get("result")) ;
				if ( map.get("totalCount")  != null ){
					// totalCount keeps its last value when the answer has none; a non-numeric
					// value throws and ends up as error 500.
					totalCount = Integer.parseInt(String.valueOf(map.get("totalCount")));  
				}
				pollingList = (List) map.get("pollingabnormalsList");
				for (Iterator iterator = pollingList.iterator(); iterator.hasNext();) {
					PollingAbnormal pollingAbnormal = (PollingAbnormal) iterator.next();
			 
					// Each row becomes a map under the keys the item layout's adapter reads.
					Map polling = new HashMap();
					polling.put("companyId", pollingAbnormal.getCompanyId());
					polling.put("cpName", pollingAbnormal.getCpName());
					polling.put("taskuserName", pollingAbnormal.getTaskuserName());
					polling.put("taskTime", pollingAbnormal.getTaskTime());
					polling.put("xjContent", pollingAbnormal.getXjContent());
					polling.put("ycContent", pollingAbnormal.getYcContent());
					polling.put("devicename", pollingAbnormal.getDevicename());
					pollings.add(polling);
				}


				 
			} catch (HttpHostConnectException e) {
				errorCode = -10;
				e.printStackTrace();
			} catch (Exception e) {
				errorCode = 500;
				e.printStackTrace();
			}
			return pollings;
		}
		/**
		 * 设置列表适配器
		 */
		protected void setupAdapter() {
			
			// A new adapter over the whole dataList each time, so the list shows every page loaded
			// so far.
			adapter = new PollingAdapter(dataList, this,
					R.layout.activity_check_user_pollingabnormal_item);
			listView.setAdapter(adapter);
			ListViewUtils.setListViewHeight(listView);
		}
		
	    /**
	     * emptyState holds the row count after each load and 999 before any, so the no-result
	     * layout replaces the list only when a load leaves zero rows.
	     */
	    protected void showNoResult(){
			if (this.emptyState == 0) {
				((LinearLayout) findViewById(R.id.ll_list))
						.setVisibility(View.GONE);
				((LinearLayout) findViewById(R.id.noResultlayout))
						.setVisibility(View.VISIBLE);
			}
		}
	 


		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.requestWindowFeature(Window.FEATURE_NO_TITLE);
			ActivityHelper.addActivity(this);
			setContentView(R.layout.activity_check_user_pollingabnormal);
			// 初始化控件
			initViews();
			loginInfo = (LoginInfo) AppCache.getFromPrefs("LOGININFO_OBJ",
					this);
			// 设置标题
			titleText.setText("巡检异常");

			// 初始化监听
			initListeners();

			// 下拉刷新
			pullDownListView.setRefreshListioner(this);
			// The list inside the pull-down widget, which setupAdapter fills.
			listView = pullDownListView.listView;

			// 显示加载进度
			progressDialog = ProgressDialog.show(this, "", getResources()
					.getString(R.string.msg_operate_processing_alert), true);
			
			// The first page loads off the UI thread; RefreshHandler dismisses the dialog when it
			// arrives.
			new LoadDataThread(this).start();
			super.onCreate(savedInstanceState);
		}

		static final class NavBackListener implements View.OnClickListener {
			private final PollingabnormalManagerActivity activity;

			NavBackListener(PollingabnormalManagerActivity activity) {
				this.activity = activity;
			}

			@Override
			public void onClick(View v) {
				activity.finish();
			}
		}

		/** loads the page at pageIndex for RefreshHandler */
		static final class LoadDataThread extends Thread {
			private final PollingabnormalManagerActivity activity;

			LoadDataThread(PollingabnormalManagerActivity activity) {
				this.activity = activity;
			}

			@Override
			public void run() {
				// Only the result crosses to the main thread, as the message's obj.
				activity.refreshHandler.obtainMessage(0, activity.loadPollingData()).sendToTarget();
			}
		}

		/** shows the page that has come (page 1 anew, later pages added below), or that there is none */
		static final class RefreshHandler extends Handler {
			private final PollingabnormalManagerActivity activity;

			RefreshHandler(PollingabnormalManagerActivity activity) {
				// Tied to the main looper, so handleMessage can touch views whichever thread
				// creates it.
				super(Looper.getMainLooper());
				this.activity = activity;
			}

			@Override
			public void handleMessage(Message msg) {
				activity.progressDialog.dismiss();
				// Page 1, at start or after pull-down, replaces the rows; later pages are
				// appended.
				if (activity.dataList == null || activity.pageIndex == 1) {
					activity.dataList = new ArrayList();
				}
				activity.dataList.addAll((List) msg.obj);
				activity.setupAdapter();
				activity.emptyState = activity.dataList.size();
				activity.showNoResult();
				// More is offered while the server's total exceeds the rows held. With 23 in total
				// and pages of 10, it stays on after 10 and 20 rows and turns off at 23.
				activity.pullDownListView.setMore(activity.totalCount > activity.dataList.size());
				// Only a connection failure is toasted, and errorCode is reset so the toast does
				// not repeat on the next page.
				if (activity.errorCode == -10) {
					activity.errorCode = 1;
					Toast.makeText(activity, R.string.msg_abnormal_network, Toast.LENGTH_SHORT).show();
				}
			}
		}

		/** the first page again */
		static final class RefreshCompleteTask implements Runnable {
			private final PollingabnormalManagerActivity activity;

			RefreshCompleteTask(PollingabnormalManagerActivity activity) {
				this.activity = activity;
			}

			@Override
			public void run() {
				// Back to the first page so RefreshHandler replaces the list instead of appending.
				activity.pageIndex = 1;
				new LoadDataThread(activity).start();
			}
		}

		/** the next page */
		static final class LoadMoreCompleteTask implements Runnable {
			private final PollingabnormalManagerActivity activity;

			LoadMoreCompleteTask(PollingabnormalManagerActivity activity) {
				this.activity = activity;
			}

			@Override
			public void run() {
				// Advanced before the load starts, so loadPollingData asks for the next page.
				activity.pageIndex++;
				new LoadDataThread(activity).start();
			}
		}
}
