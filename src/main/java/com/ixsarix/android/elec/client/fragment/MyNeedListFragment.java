/*
 * Shows the user's tasks as a pull-to-refresh list that loads ten at a time. Each load runs on its
 * own thread through fetchNeedMaps, which turns the returned NeedTask objects into maps and posts
 * them to UiHandler. UiHandler replaces the rows for page 1 or appends them otherwise, then
 * updates the more and empty states. pageNo is the shared cursor: the reload paths set it to 1 and
 * load-more adds one. errorCode carries a failure from the worker thread to the next message.
 */
package com.ixsarix.android.elec.client.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.adapter.NeedListAdapter;
import com.ixsarix.android.elec.client.common.AppCache;
import com.ixsarix.android.elec.client.model.LoginInfo;
import com.ixsarix.android.elec.client.model.NeedTask;
import com.ixsarix.android.elec.client.service.DeliveryDataService;
import com.ixsarix.android.elec.client.widget.PullDownListView;
import com.ixsarix.android.elec.client.widget.RefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

/**
 *
 *	我的需求的Fragment
 */
public class MyNeedListFragment extends BaseFragment implements RefreshListener{

    NeedListAdapter adapter;
    ProgressDialog progressDialog;
    String resultMsg;
    String statusText;
    /**
     * Hides BaseFragment's field of the same name; it is read from the app cache in initList and
     * used for each task query.
     */
    LoginInfo loginInfo;
    
    List taskList;
    public List needList;
    RelativeLayout noResultLayout;
    
   private Resources resources;
    PullDownListView pullListView;
    ListView listView ;
    private Handler handler = new Handler();
    /**
     * Page size sent with each query; the threshold of 10 in updateEmptyState matches it.
     */
    private int pageSize = 10;
    int pageNo = 1;
    int totalCount = 0;
    int loadedCount = 999; // 第一次加载标识loadedCount最大，初始更多
    /**
     * 1 means no error, -10 a refused connection and 500 any other failure; UiHandler shows the
     * matching message and sets it back to 1.
     */
    int errorCode = 1;
    /**
     * Receives the maps from the loader threads; it is created along with the fragment.
     */
    public Handler uiHandler = new UiHandler(this);
    int requestType;
  
	
	public MyNeedListFragment() {
	}
    
   /**
    * 设置界面数据
    */
    private void initList(){
  	  resources = getResources();
  	  //下拉刷新
	  pullListView = (PullDownListView) activity.findViewById(R.id.sreach_list);
	  pullListView.setRefreshListioner(this);
	  listView = pullListView.listView;
      
      // The login object must be cached under LOGININFO_OBJ; each query uses it as it is.
      loginInfo = (LoginInfo) AppCache.getFromPrefs("LOGININFO_OBJ", activity);
      progressDialog = ProgressDialog.show(activity, "", getResources().getString(R.string.msg_operate_processing_alert), true);
      
    	  new InitLoader(this).start();
  }
    
   /**
    * 设置更多无数据
    */
   final void updateEmptyState(){
	   this.noResultLayout= (RelativeLayout) activity.findViewById(R.id.noResultlayout);
        // Example: a totalCount of 7 turns more off even with 7 rows shown, and 0 loaded rows show
        // the empty layout.
        if(loadedCount == 0
        		) {
        	
            this.noResultLayout.setVisibility(RelativeLayout.VISIBLE);
        	 pullListView.setMore(false);
        }else{
        	
        	pullListView.setMore(true);
        }
        if(totalCount < 10){
        	 pullListView.setMore(false);
        }
   }


    @Override
    public void onRefresh() {
        // After 1.5 s a ReloadLoader fetches page 1; no new progress dialog is shown.
        handler.postDelayed(new  PullDownTask(this), 1500);
    }
	   
	   
		public void loadNeedsPage(String statusText,int requestType){
	    	// The loader thread stores statusText in the field before the page is fetched.
	    	this.requestType = requestType;
	    	progressDialog = ProgressDialog.show(activity, "", getResources().getString(R.string.msg_operate_processing_alert), true);
    		new NeedsPageLoader(this, statusText).start();
		}


   /**
    * 上拉刷新，加载更多
    */
    @Override
    public void onLoadMore() {
        // After 1.5 s, pageNo goes up by one and that page is fetched and appended.
        handler.postDelayed(new  PullUpTask(this), 1500);
    }


    /**
     * Called on loader threads. On failure the list comes back empty and errorCode is set, so the
     * handler still runs and only the message differs.
     */
    public List fetchNeedMaps(){
        List needMapList = new ArrayList();
        try {
        	 Map resultMap = DeliveryDataService.queryTaskList(loginInfo, pageNo, pageSize);
	         resultMsg = String.valueOf(resultMap.get("result"));
	         //更多状态记录
	         if(resultMap.get("totalCount") != null) {
	        	 // totalCount keeps its last value when the response lacks it.
	        	 totalCount = Integer.parseInt(String.valueOf(resultMap.get("totalCount")));
	         }
	         taskList = (List) resultMap.get("taskList");
	         if(taskList != null && taskList.size() >0) {
	        	 Map needMap = null;
	        	 for(Iterator it =taskList.iterator();it.hasNext();){
	        		 NeedTask task = (NeedTask) it.next(); 
	        		 // One map per task, holding its fields under these keys for the adapter.
	        		 needMap = new HashMap();
	        		 needMap.put("taskId",task.getTaskId());
	        		 needMap.put("modelId",task.getModelId());
	        		 needMap.put("modelName",task.getModelName());
	        		 needMap.put("createDate",task.getCreateDate());
	        		 needMap.put("taskFee",task.getTaskFee());
	        		 needMap.put("status",task.getStatus());
	        		 needMap.put("statusCode",task.getStatusCode());
	        		 needMap.put("receiveUser",task.getReceiveUser());
	        		 needMap.put("receiveDate",task.getReceiveDate());
	        		 
	        		 needMapList.add(needMap);
	        	 }
	         }
	    } catch (HttpHostConnectException e) {
	    	errorCode = -10;
	    	e.printStackTrace();  
	    }catch(Exception ex){
        	errorCode = 500;
        	ex.printStackTrace();
        }
        return needMapList;
    }
	 
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_my_need_list, container, false);
	}

	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initList();
	}
	 
	 @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	        //需要重新加载列表
	         if (900 == resultCode) {
	        	 // A result code of 900 reloads page 1 behind a progress dialog.
	        	 progressDialog = ProgressDialog.show(activity, "", getResources().getString(R.string.msg_operate_processing_alert), true);
		         new ReloadLoader(this).start();
	         }
	         super.onActivityResult(requestCode, resultCode, data);
	  }

	public static final class UiHandler extends Handler {
		private final MyNeedListFragment fragment;

		UiHandler(MyNeedListFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void handleMessage(Message msg) {
			// Every load ends here; dismissing a dialog that is already gone does nothing.
			fragment.progressDialog.dismiss();
			if (fragment.errorCode != 1) {
				Toast.makeText(fragment.activity, fragment.errorCode == -10 ? R.string.msg_abnormal_network : R.string.msg_load_failed,
						Toast.LENGTH_SHORT).show();
				fragment.errorCode = 1;
			}
			// The adapter and the list are created on the first message, so needList is null until
			// then.
			if (fragment.adapter == null) {
				fragment.needList = new ArrayList();
				fragment.adapter = new NeedListAdapter(fragment.needList, fragment.activity);
				fragment.listView.setAdapter(fragment.adapter);
			}
			// Page 1 replaces the rows and later pages append. Example: 10 rows, then a page-2
			// load with 4 more, give a loadedCount of 14.
			if (fragment.pageNo == 1) {
				fragment.needList.clear();
			}
			fragment.needList.addAll((List) msg.obj);
			fragment.loadedCount = fragment.needList.size();
			fragment.adapter.notifyDataSetChanged();
			fragment.updateEmptyState();
		}
	}

	static class InitLoader extends Thread {
		final MyNeedListFragment fragment;

		InitLoader(MyNeedListFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void run() {
			// Fetches whatever pageNo holds when the thread runs; the handler does not check the
			// message's what value of 0.
			fragment.uiHandler.obtainMessage(0, fragment.fetchNeedMaps()).sendToTarget();
		}
	}

	/** the first page again */
	static class ReloadLoader extends InitLoader {
		ReloadLoader(MyNeedListFragment fragment) {
			super(fragment);
		}

		@Override
		public void run() {
			// Reset on the worker thread before the fetch, so the handler also sees page 1 and
			// clears the old rows.
			fragment.pageNo = 1;
			super.run();
		}
	}

	/** the first page again, under a status text */
	static final class NeedsPageLoader extends ReloadLoader {
		private final String statusText;

		NeedsPageLoader(MyNeedListFragment fragment, String statusText) {
			super(fragment);
			this.statusText = statusText;
		}

		@Override
		public void run() {
			fragment.statusText = statusText;
			super.run();
		}
	}

	static final class PullDownTask implements Runnable {
		private final MyNeedListFragment fragment;

		PullDownTask(MyNeedListFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void run() {
			new ReloadLoader(fragment).start();
		}
	}

	static final class PullUpTask implements Runnable {
		private final MyNeedListFragment fragment;

		PullUpTask(MyNeedListFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void run() {
			fragment.pageNo++;
			new InitLoader(fragment).start();
		}
	}
}
