package com.ixsarix.android.elec.client.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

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
    LoginInfo loginInfo;
    
    List taskList;
    public List needList;
    RelativeLayout noResultLayout;
    
   private Resources resources;
    PullDownListView pullListView;
    ListView listView ;
    private Handler handler = new Handler();
    private int pageSize = 10;
    int pageNo = 1;
    int totalCount = 0;
    /**
     * Starting high means the first page is never treated as empty by updateEmptyState before data
     * arrives.
     */
    int loadedCount = 999; // 第一次加载标识loadedCount最大，初始更多
    int errorCode = 1;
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
      
      loginInfo = (LoginInfo) AppCache.getFromPrefs("LOGININFO_OBJ", activity);
      progressDialog = ProgressDialog.show(activity, "", getResources().getString(R.string.msg_operate_processing_alert), true);
      
    	  new InitLoader(this).start();
  }
    
   /**
    * 设置更多无数据
    */
   final void updateEmptyState(){
	   this.noResultLayout= (RelativeLayout) activity.findViewById(R.id.noResultlayout);
        // When a load returns nothing, the empty-state view is shown. It is never hidden again
        // here.
        if(loadedCount == 0
        		) {
        	
            this.noResultLayout.setVisibility(RelativeLayout.VISIBLE);
        	 pullListView.setMore(false);
        }else{
        	
        	pullListView.setMore(true);
        }
        // Fewer than 10 total results, which matches pageSize, fits in one page, so load-more is
        // disabled regardless of loadedCount.
        if(totalCount < 10){
        	 pullListView.setMore(false);
        }
   }


    @Override
    public void onRefresh() {
        // The refresh work is delayed by 1.5 s before it starts.
        handler.postDelayed(new  PullDownTask(this), 1500);
    }
	   
	   
		public void loadNeedsPage(String statusText,int requestType){
	    	this.requestType = requestType;
	    	progressDialog = ProgressDialog.show(activity, "", getResources().getString(R.string.msg_operate_processing_alert), true);
    		new NeedsPageLoader(this, statusText).start();
		}


   /**
    * 上拉刷新，加载更多
    */
    @Override
    public void onLoadMore() {
        handler.postDelayed(new  PullUpTask(this), 1500);
    }


    public List fetchNeedMaps(){
        List needMapList = new ArrayList();
        try {
        	 // loginInfo comes from cached prefs and may be null. The call then fails into the
        	 // generic catch with errorCode 500.
        	 Map resultMap = DeliveryDataService.queryTaskList(loginInfo, pageNo, pageSize);
	         resultMsg = String.valueOf(resultMap.get("result"));
	         //更多状态记录
	         if(resultMap.get("totalCount") != null) {
	        	 // A missing totalCount leaves the previous count in place.
	        	 totalCount = Integer.parseInt(String.valueOf(resultMap.get("totalCount")));
	         }
	         taskList = (List) resultMap.get("taskList");
	         if(taskList != null && taskList.size() >0) {
	        	 Map needMap = null;
	        	 for(Iterator it =taskList.iterator();it.hasNext();){
	        		 NeedTask task = (NeedTask) it.next(); 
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
	    	// -10 marks a connection failure to the host, and 500 any other failure. errorCode is
	    	// never reset here, so a later success keeps the old value.
	    	errorCode = -10;
	    	e.printStackTrace();  
	    }catch(Exception ex){
        	errorCode = 500;
        	ex.printStackTrace();
        }
        // A failure returns an empty list instead of null.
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
	        	 progressDialog = ProgressDialog.show(activity, "", getResources().getString(R.string.msg_operate_processing_alert), true);
		         new ReloadLoader(this).start();
	         }
	         super.onActivityResult(requestCode, resultCode, data);
	  }
}
