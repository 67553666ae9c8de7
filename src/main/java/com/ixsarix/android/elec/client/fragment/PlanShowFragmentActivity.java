/*
 * Hosts two tabs in fl_content: plan search (PlanSearchFragment) and worker track
 * (LocationBaiduMapFragment). onCreate sets the layout, shows the search fragment and highlights
 * its tab, then wires the tab clicks and the back button. A click on the tab already shown does
 * nothing. Any other tab click builds a new fragment, highlights that tab and replaces the content
 * under the tag "FragmentName". switchTab keeps the current tab's layout, text and restore
 * drawable so the next switch can undo the highlight.
 */
package com.ixsarix.android.elec.client.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.common.ActivityHelper;
import com.ixsarix.android.elec.client.common.FirstLaunchHelper;

/**
 * 任务管理控制ACTIVITY类,用于显示计划和跟踪位置
 */
public class PlanShowFragmentActivity extends FragmentActivity implements
View.OnClickListener {
	
    private LinearLayout      		planTab;
    private LinearLayout            trackTab;
    private FragmentManager         fragmentManager;
    /**
     * Tab currently highlighted, together with its text view and the drawable id to put back when
     * leaving it. 0 means there is nothing to restore.
     */
    private LinearLayout            currentTabLayout;
    private TextView                currentTabText;
    private int                     currentTabBackground;
    private Resources               resources;
    
    private TextView                titleText;
    
	private String pageType;
    
    protected boolean               initialized = false;
    
    private Intent                  intent = null;
    private Intent                  resultIntent = null;
    private Fragment                currentFragment = null;
    
    private void initViews() {    	
    	// 设置TAB的初始化颜色
        planTab = (LinearLayout) findViewById(R.id.ll_route_plan_show);
        trackTab = (LinearLayout) findViewById(R.id.ll_worker_track);
        
        titleText = (TextView) findViewById(R.id.tv_topHeadText);
    	titleText.setText(R.string.tv_route_plan_show);
    }
    
    /**
     * Needs setContentView and fragmentManager first. switchTab finds views itself, so it works
     * before initViews.
     */
    private void showInitialFragment(String inType) {
        currentFragment = new PlanSearchFragment();
        
        switchTab(R.id.ll_route_plan_show, R.id.tv_route_plan_show, R.drawable.route_tab, R.drawable.route_tab_select);
        
		fragmentManager.beginTransaction()
                            .replace(R.id.fl_content, currentFragment)
                            .commit();
	}
    
	/**
	 * Marks a first launch only when the "isFirst" extra is exactly "isFirst".
	 */
	private void checkFirstRun() {
		Intent intent = getIntent();
		String inType = intent.getStringExtra("isFirst");
		
        if (inType != null && "isFirst".equals(inType)) {
            new FirstLaunchHelper(this).setFirstLaunch(true);
        }
	}
	
	private void setupBackButton() {
		ImageButton button = (ImageButton) findViewById(R.id.imgBtn_navLeft);
		button.setOnClickListener(new PlanShowBackListener(this));
	}
	
	/**
	 * The third id is remembered and applied to this tab when it is left, and the fourth is
	 * applied now. Moving to the track tab puts route_tab back on the plan tab and
	 * route_tab_select on the track tab. switchTabTextId must exist, because its text color is set
	 * without a null check.
	 */
	public void switchTab(int switchTabLayoutId, int switchTabTextId, int currentTabDrawableId, int switchTabDrawableId) {
		if (currentTabLayout != null) {
            // Restore the drawable of current tab
            if (currentTabBackground != 0) {
                currentTabLayout.setBackgroundResource(currentTabBackground);
            }
        }
		
		if (currentTabText != null) {
        	// Restore the color of current text
        	if ("main".equals(pageType)) {
            	currentTabText.setTextColor(getResources().getColor(R.color.white));
            } else if ("stationMain".equals(pageType) 
            		|| "stationCheckMain".equals(pageType) 
            		|| "grabTaskMain".equals(pageType)) {
            	currentTabText.setTextColor(getResources().getColor(R.color.balck));
            }
        }
		
		currentTabBackground = currentTabDrawableId;
		currentTabLayout = (LinearLayout) findViewById(switchTabLayoutId);
		if (currentTabLayout != null) {
			currentTabLayout.setBackgroundResource(switchTabDrawableId);
        }
		 // Change the color of current text
		currentTabText = (TextView) findViewById(switchTabTextId);
		currentTabText.setTextColor(getResources().getColor(R.color.balck));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.d("", "activity");
		// The support FragmentActivity passes results on to the fragment that asked, which
		// PlanSearchFragment's picker results depend on.
		super.onActivityResult(requestCode, resultCode, data);
  	}
	
	@Override
	public void onClick(View view) {
        // currentTabLayout is set in onCreate by showInitialFragment, so it is present when clicks
        // arrive. Only the two tab layouts get this listener, and the switch covers both.
        if (view.getId() != currentTabLayout.getId()) {
            switch (view.getId()) {
            	case R.id.ll_route_plan_show:
            		currentFragment = new PlanSearchFragment();
            		switchTab(R.id.ll_route_plan_show, R.id.tv_route_plan_show, R.drawable.route_tab, R.drawable.route_tab_select);
            		break;
            	case R.id.ll_worker_track:
            		currentFragment = new LocationBaiduMapFragment();
		    		switchTab(R.id.ll_worker_track, R.id.tv_worker_track, R.drawable.route_tab, R.drawable.route_tab_select);
		    		break;
            	}   
            
			// A new fragment is made on every switch, so a tab's earlier state is not kept.
			fragmentManager.beginTransaction()
                                .replace(R.id.fl_content, currentFragment, "FragmentName")
                                .commit();
		}
    }
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which is when the platform applies window features.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ActivityHelper.addActivity(this);
        
        intent = getIntent();
        setContentView(R.layout.activity_plan_show_fragment);
        
        fragmentManager = getSupportFragmentManager();
        
        // Needs the layout and fragmentManager set above.
        showInitialFragment(intent.getStringExtra("inType"));
        
        resources = getResources();
        
        initViews();
        
        // 设置后退按钮侦听动作
        setupBackButton();
        // Null checks let layouts without a tab still load.
        if (planTab != null) {
        	planTab.setOnClickListener(this);
        }
        if (trackTab != null) {
        	trackTab.setOnClickListener(this);
        }
        checkFirstRun();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    static final class PlanShowBackListener implements View.OnClickListener {
        private final PlanShowFragmentActivity activity;

        PlanShowBackListener(PlanShowFragmentActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }
}
