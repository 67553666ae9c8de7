/*
 * Runs the find-worker screen: a tab bar and a content area whose fragment switches between a
 * worker map, a map list and the user's needs. A one-shot location request started in onCreate
 * fills address, latitude and longitude. The first fix shows the map fragment and closes the
 * loading dialog, unless a tab choice has already placed a fragment. Those three fields are the
 * shared state that every fragment argument bundle and outgoing intent is built from, and the
 * results of request 701 or 703 overwrite them. selectTab keeps the last chosen tab painted as
 * selected, and onClick ignores taps on that tab.
 */
package com.ixsarix.android.elec.client.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.activity.FindWorkerLocationActivity;
import com.ixsarix.android.elec.client.activity.SendNeedActivity;
import com.ixsarix.android.elec.client.common.ActivityHelper;
import com.ixsarix.android.elec.client.common.GuideManager;

public class FragmentFindWorkerMainActivity extends FragmentActivity implements View.OnClickListener{

	/**
	 * Fully qualified class name, passed to GuideManager.showGuide as this page's key.
	 */
	private String pageTag;
	private FragmentManager fragmentManager;
    /**
     * A FragmentTransaction can be committed only once, so a new one is begun into this field
     * before every replace.
     */
    private FragmentTransaction fragmentTransaction;
    
    private ProgressDialog progressDialog ;
    
    //导航条
    private LinearLayout findWorkerMapTab;
    private LinearLayout mapListTab;
    private LinearLayout backMapTab;
    private LinearLayout myNeedTab;//我的需求
    /**
     * Tab last painted as selected by selectTab; onClick skips taps whose view id equals this
     * tab's id. It is null until the first selectTab call, so before that every tap is handled.
     */
    private LinearLayout selectedTab = null;//选择的选项
    
    //搜索按钮
    private RelativeLayout locationBtn;//位置按钮
    private RelativeLayout publishBtn;//发布任务按钮
    private RelativeLayout bottomBtn;
    /**
     * Background last handed back to a previously selected tab; selectTab writes it and reads it
     * only within the same call.
     */
    private int backgroundResId;
    
    //传递数据
    private Intent intent = null;
    private Bundle arguments;
    /**
     * Current position. LocationReceiver sets it on the first fix, and the extras of a 701 or 703
     * result replace it; until then address is null and both coordinates are 0.
     */
    public String address;
    public double latitude;
    public double longitude;
    
    /**
     * Fragment shown in the content area, or about to be. While it is null, LocationReceiver shows
     * the map on the first fix; once the user has picked a tab, a later fix leaves the content
     * alone.
     */
    private Fragment currentFragment = null;
    
    
    
    /****************定位相关****************/
	private LocationClient locationClient = null;
	/****************定位相关****************/
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, otherwise the framework throws.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
        ActivityHelper.addActivity(FragmentFindWorkerMainActivity.this);
		setContentView(R.layout.activity_find_worker_fragment_main);
		pageTag = this.getClass().getName();
		
		//引导界面
		GuideManager.getInstance().showGuide(this, R.id.iv_findworkkown, R.layout.ppw_guide_findwork, true, pageTag);
		
		// This dialog stays up until showMapFragment dismisses it, or the screen is destroyed.
		progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.msg_operate_processing_alert), true);
		// Unlike the tab views below, the nav button is used without a null check, so the layout
		// must contain imgBtn_navLeft.
		initNavLeftButton();
		
		//FragmentManager 
		fragmentManager = getSupportFragmentManager();
        // Each tab and button gets a listener only if the layout has it; a missing view is skipped
        // rather than failing here.
        findWorkerMapTab = (LinearLayout)findViewById(R.id.ll_findWorkerMap);
        if(findWorkerMapTab != null){
        	findWorkerMapTab.setOnClickListener(this);
        }
        
        mapListTab = (LinearLayout)findViewById(R.id.ll_mapList);
        if(mapListTab != null){
        	mapListTab.setOnClickListener(this);
        }
        
        backMapTab = (LinearLayout)findViewById(R.id.ll_backMap);
        if(backMapTab != null){
        	backMapTab.setOnClickListener(this);
        }
        
        myNeedTab = (LinearLayout)findViewById(R.id.ll_myNeed);
        if(myNeedTab != null){
        	myNeedTab.setOnClickListener(this);
        }
        
        locationBtn = (RelativeLayout)findViewById(R.id.rl_location);
        if(locationBtn != null){
        	locationBtn.setOnClickListener(this);
        }
        
        publishBtn = (RelativeLayout)findViewById(R.id.rl_publish);
        if(publishBtn != null){
        	publishBtn.setOnClickListener(this);
        }
        
        // bottomBtn gets no listener; onClick only shows or hides it, depending on the tab.
        bottomBtn = (RelativeLayout)findViewById(R.id.rl_bottomBtn);
        // Started last, after every view is bound, because the first fix calls showMapFragment,
        // which uses mapListTab and the tab views.
        startLocation();
	}

    /*
     * 初始化左侧导航按钮
     */
    private void initNavLeftButton(){
        ImageButton navBtn = (ImageButton)findViewById(R.id.imgBtn_navLeft);
        navBtn.setOnClickListener(new NavLeftClickListener(this));
    }
    
	
	
	   /****************************
	    * 选中时当前tab变透明
	    * 原来选中的tab设置它的背景
	    * @param currentSelectedTabId
	    * @param currentSelectedTabBgResId
	    * @param selectedTabBgResId
	    *******************************/
	   private void selectTab(final int currentSelectedTabId,final int currentSelectedTabBgResId,final int selectedTabBgResId){
			// The second argument is the background the previously selected tab gets back, and the
			// third is the one the newly selected tab gets. Example: with the map tab selected,
			// selectTab(ll_myNeed, tab_bg_left, tab_bg_right_checked) paints the map tab with
			// tab_bg_left and My Need with tab_bg_right_checked.
			this.backgroundResId = currentSelectedTabBgResId;
			
			//原来选中的tab设置它的背景
			if(selectedTab !=null && backgroundResId != 0){
				// A zero resource id leaves the old tab's background unchanged.
				selectedTab.setBackgroundResource(backgroundResId);
			}
			
			//当前选中的tab变透明
			selectedTab = (LinearLayout)findViewById(currentSelectedTabId);
			// If the id is not in the layout, selectedTab becomes null, so the next call repaints
			// nothing and onClick again handles every tap.
			if(selectedTab != null){
				selectedTab.setBackgroundResource(selectedTabBgResId);
			}
	   }
	   
	   
	   
	   /**
	    * 显示地图界面
	    */
	   final void showMapFragment(){
		   // A new fragment is built on each call, so it always starts from the position held at
		   // that moment.
		   currentFragment = new FindWorkerIndexFragment();
		   arguments = new Bundle();
		   arguments.putString("address", address);
		   arguments.putDouble("latitude", latitude);
		   arguments.putDouble("longitude", longitude);
		   currentFragment.setArguments(arguments);
		   
		   // Selects the map tab. When onClick calls selectTab again with the same id right after,
		   // that tab is first painted with the unselected background and then with the selected
		   // one, so it ends up selected.
		   selectTab(R.id.ll_findWorkerMap,R.drawable.tab_bg_right, R.drawable.tab_bg_left_checked);
		   mapListTab.setVisibility(LinearLayout.VISIBLE);
			
		   fragmentTransaction = fragmentManager.beginTransaction();
		   fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		   // Every content fragment goes in under the same tag and replaces whatever fl_content
		   // held.
		   fragmentTransaction.replace(R.id.fl_content, currentFragment,"fragmentName").commit();
		   // Dismissing a dialog that is no longer showing has no effect, so the later calls from
		   // onClick do nothing here.
		   progressDialog.dismiss();
	   }
	   
	
	   
	   /**
	    * 启动定位服务
	    */
	   private void startLocation() {
			//声明LocationClient类
			locationClient = new LocationClient(this);

			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true); //  打开GPS  
			//bd09  百度经纬度坐标，此坐标是基于百度地图转换发布的。 
			//gcj02 国测局坐标，此方法只支持国内坐标。
			option.setCoorType("bd09ll");  
			//2表示一直使用GPS，直到获取到GPS位置信息后才返回位置位置信息。
			option.setPriority(2);  //设置定位模式
			//AddrType	String	可选	地址类型
			//	""或不设置	不返回地址
			//all	返回简要地址，如'北京市海淀区海淀北二街'
			option.setAddrType("all");	 
			// Options are set before start, so the first request already uses bd09ll coordinates
			// and asks for an address, which LocationReceiver reads through getAddrStr.
			locationClient.setLocOption(option);
			
			// The receiver is registered before start so that it is in place for the first fix. It
			// stops the client after that fix, so only one position is taken.
			locationClient.registerLocationListener(new LocationReceiver(this));    //注册监听函数
			//启动SDK服务
			locationClient.start();
			locationClient.requestLocation();
		}
	   
	   @Override
	    public void onActivityResult(int requestCode, int resultCode,Intent data) {
	        //位置选择返回
	        if (requestCode == 701 && resultCode == 702) {
	        	
	            if (data == null) {
	                return;
	            }
	            // Extras missing from the result fall back to null for the address and 0 for the
	            // coordinates. Example: a result with latitude 31.2 and longitude 121.5 replaces
	            // the fix, so later map, list and publish intents carry those values.
	            address = data.getStringExtra("address");
	            latitude = data.getDoubleExtra("latitude",0);
	            longitude = data.getDoubleExtra("longitude",0);
	            
	            
	            // Request 701 is the location picker started from rl_location; a new map fragment
	            // is built from the picked position and the map tab is selected.
	            currentFragment = new FindWorkerIndexFragment();
	            arguments = new Bundle();
				arguments.putString("address", address);
				arguments.putDouble("latitude", latitude);
				arguments.putDouble("longitude", longitude);
				currentFragment.setArguments(arguments);
	            selectTab(R.id.ll_findWorkerMap,R.drawable.tab_bg_left, R.drawable.tab_bg_left_checked);
	            
	        	
	        }else if (requestCode == 703 && resultCode == 704) {
	        	
	            if (data == null) {
	                return;
	            }
	            address = data.getStringExtra("address");
	            latitude = data.getDoubleExtra("latitude",0);
	            longitude = data.getDoubleExtra("longitude",0);
	            
	        	// Result 704 for request 703 also updates the position, then shows the needs list
	        	// with it as arguments.
	        	currentFragment = new MyNeedListFragment();
	        	arguments = new Bundle();
				arguments.putString("address", address);
				arguments.putDouble("latitude", latitude);
				arguments.putDouble("longitude", longitude);
				currentFragment.setArguments(arguments);
				selectTab(R.id.ll_myNeed,R.drawable.tab_bg_left, R.drawable.tab_bg_right_checked);
	        	
	        }
	        if(currentFragment != null){
	        	// commitAllowingStateLoss does not throw when the activity's state has already
	        	// been saved, which commit would do; in that case the change can be lost if the
	        	// activity is recreated.
	        	fragmentManager.beginTransaction().replace(R.id.fl_content, currentFragment,"fragmentName").commitAllowingStateLoss();
	        }
	        super.onActivityResult(requestCode, resultCode, data);
	    }
	   
	   
	@Override
	public void onClick(View v) {
		// Taps on the tab already selected do nothing. Example: once the first fix has selected
		// the map tab, tapping it again is ignored until My Need is chosen. The location and
		// publish buttons are never selectedTab, so they always act.
		if(selectedTab == null || v.getId() != selectedTab.getId()){
			
			switch(v.getId()){
			  case R.id.ll_findWorkerMap:
				  // Rebuilds the map from the current position, then shows the list switcher,
				  // hides the back-to-map switcher and shows the bottom buttons that My Need
				  // hides.
				  showMapFragment();
				  selectTab(R.id.ll_findWorkerMap,R.drawable.tab_bg_right, R.drawable.tab_bg_left_checked);
				  mapListTab.setVisibility(LinearLayout.VISIBLE);
  	               backMapTab.setVisibility(LinearLayout.GONE);
  				  bottomBtn.setVisibility(RelativeLayout.VISIBLE);
				  break;
				  
			   case R.id.ll_myNeed:
				  //显示我的需求
				  currentFragment = new MyNeedListFragment();
				  selectTab(R.id.ll_myNeed,R.drawable.tab_bg_left, R.drawable.tab_bg_right_checked);
				  bottomBtn.setVisibility(RelativeLayout.GONE);
				  break;
				  
			   case R.id.ll_mapList:
			      //显示list搜索结果
				  currentFragment = new FindWorkerMapListFragment();
				  arguments = new Bundle();
			 	  arguments.putString("address", address);
			 	  arguments.putDouble("latitude", latitude);
			 	  arguments.putDouble("longitude", longitude);
				  currentFragment.setArguments(arguments);
				  selectTab(R.id.ll_findWorkerMap,R.drawable.tab_bg_right, R.drawable.tab_bg_left_checked);
				  //回到地图
				  mapListTab.setVisibility(LinearLayout.GONE);
				  backMapTab.setVisibility(LinearLayout.VISIBLE);
				  bottomBtn.setVisibility(RelativeLayout.VISIBLE);
				  break;
				  
			   case R.id.ll_backMap:
				  //回到地图查看
				  showMapFragment();
				  mapListTab.setVisibility(LinearLayout.VISIBLE);
		          backMapTab.setVisibility(LinearLayout.GONE);
				  bottomBtn.setVisibility(RelativeLayout.VISIBLE);
			      break;
			      
			   case R.id.rl_location:
				   intent = new Intent(this,FindWorkerLocationActivity.class);
				   intent.putExtra("address", address);
				   intent.putExtra("latitude", latitude);
				   intent.putExtra("longitude", longitude);
			       // onActivityResult matches request code 701 together with result code 702 to
			       // take the picked position.
			       this.startActivityForResult(intent, 701);
				  break;
			   case R.id.rl_publish:
				   intent = new Intent(this,SendNeedActivity.class);
				   intent.putExtra("address", address);
				   intent.putExtra("latitude", latitude);
				   intent.putExtra("longitude", longitude);
			       // Started without a result, so nothing from the publish screen comes back here.
			       this.startActivity(intent);
				  break;
			}
			if(currentFragment != null){
			   fragmentTransaction = fragmentManager.beginTransaction();
			   fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			   fragmentTransaction.replace(R.id.fl_content, currentFragment,"fragmentName").commit();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Before the first fix the client still runs and the loading dialog is still up.
		locationClient.stop();
		progressDialog.dismiss();
		super.onDestroy();
	}
	
	protected void onResume() {
		
		super.onResume();
		
		//页面统计
		com.d.a.b_2.a("FragmentFindWorkerMainActivity");
	    com.d.a.b_2.b(this);
	}

	@Override
    protected void onPause() {
          super.onPause();
          
         //页面统计
         com.d.a.b_2.b("FragmentFindWorkerMainActivity");
	     com.d.a.b_2.a(this);
      }

	/**
	 * Back button handler. Finishing the activity leads to onDestroy, which stops the location
	 * client and dismisses the loading dialog.
	 */
	static final class NavLeftClickListener implements View.OnClickListener {
		private final FragmentFindWorkerMainActivity activity;

		NavLeftClickListener(FragmentFindWorkerMainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** the user's place: the map of the workers near it is shown at the first fix */
	static final class LocationReceiver implements BDLocationListener {
		private final FragmentFindWorkerMainActivity activity;

		LocationReceiver(FragmentFindWorkerMainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Stops the client at the first callback, so this runs for one fix only. The position
			// fields are written before showMapFragment copies them into its arguments.
			activity.locationClient.stop();
			activity.address = location.getAddrStr();
			activity.latitude = location.getLatitude();
			activity.longitude = location.getLongitude();
			if (activity.currentFragment == null) {
				activity.showMapFragment();
			}
		}
	}
}
