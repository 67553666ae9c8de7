/*
 * Three-tab host for company management: company list, patrol task list and company user list,
 * starting on the company list. A click on another tab builds that tab's fragment, moves the
 * highlight and replaces fl_content under the tag "FragmentName". While CompanyManagerListFragment
 * is shown with hasTransformer false, a click only shows a toast, and the same fragment is
 * committed again. onCreate also reads the cached login. switchTab restores the previous tab's
 * drawable and buttom_font text color, then marks the new tab with cl_font_red.
 */
package com.ixsarix.android.elec.client.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.common.ActivityHelper;
import com.ixsarix.android.elec.client.common.AppCache;
import com.ixsarix.android.elec.client.common.FirstLaunchHelper;
import com.ixsarix.android.elec.client.model.LoginInfo;

/**
 * 线路管理控制ACTIVITY类
 */
public class RouteMangerFragmentActivity extends FragmentActivity implements
        View.OnClickListener {

    private ImageButton companyManagerButton;
    private ImageButton routeManagerButton;
    private ImageButton companyIdManagerButton;
    private FragmentManager fragmentManager;
    private ImageButton currentTabButton;
    private TextView currentTabText;
    /**
     * Drawable id to restore on the current tab when it is left; 0 means none.
     */
    private int currentTabBackground;
    private Resources resources;

    /**
     * True when cached login info exists at creation.
     */
    protected boolean loggedIn = false;
    protected LoginInfo loginInfo;
    private SharedPreferences preferences;

    private Intent intent = null;
    private Intent resultIntent = null;
    /**
     * Set only by showInitialFragment. Tab switches find the shown fragment by tag instead of
     * through this field.
     */
    private Fragment currentFragment = null;

    private void initViews() {
        // 设置TAB的初始化颜色
        companyManagerButton = (ImageButton) findViewById(R.id.imgBtn_company_manager);
        routeManagerButton = (ImageButton) findViewById(R.id.imgBtn_route_manager);
        companyIdManagerButton = (ImageButton) findViewById(R.id.imgBtn_company_id_manager);
    }

    /**
     * The tag lets onClick find this fragment, because every replace in this class uses the same
     * tag.
     */
    private void showInitialFragment(String inType) {
    	currentFragment = new CompanyManagerListFragment();
		switchTab(R.id.imgBtn_company_manager, R.id.tv_company_manager, R.drawable.enterprise_info, R.drawable.enterprise_info_select);
		
		fragmentManager.beginTransaction()
		.replace(R.id.fl_content, currentFragment, "FragmentName")
		.commit();
    	
    }
    
    
    private void checkFirstRun() {
		Intent intent = getIntent();
		String inType = intent.getStringExtra("isFirst");
		
        if (inType != null && "isFirst".equals(inType)) {
            new FirstLaunchHelper(this).setFirstLaunch(true);
        }
	}

    /**
     * The third id is remembered for restoring when this tab is left, and the fourth is applied
     * now. The text view must exist, because its color is set without a null check.
     */
    public void switchTab(int switchTabButtonId, int switchTabTextId, int currentTabDrawableId, int switchTabDrawableId) {
        if (currentTabButton != null) {
            // Restore the drawable of current tab
            if (currentTabBackground != 0) {
                currentTabButton.setBackgroundResource(currentTabBackground);
            }
        }

        if (currentTabText != null) {
            // Restore the color of current text
            currentTabText.setTextColor(getResources().getColor(R.color.buttom_font));
        }

        currentTabBackground = currentTabDrawableId;
        currentTabButton = (ImageButton) findViewById(switchTabButtonId);
        if (currentTabButton != null) {
            currentTabButton.setBackgroundResource(switchTabDrawableId);
        }
        // Change the color of current text
        currentTabText = (TextView) findViewById(switchTabTextId);
        currentTabText.setTextColor(getResources().getColor(R.color.cl_font_red));
    }


    @Override
    public void onClick(View view) {
        // A click on the tab already highlighted does nothing.
        if (view.getId() != currentTabButton.getId()) {
        	//判断当前页面是否为CompanyManagerListFragment，是的话先检查其状态
            Fragment tempFragment = fragmentManager.findFragmentByTag("FragmentName");
            // Class.toString gives "class " plus the full name, so the text after the last dot is
            // the simple name, such as CompanyManagerListFragment.
            String currentClassName = tempFragment.getClass().toString().substring(tempFragment.getClass().toString().lastIndexOf(".")+1);
			if ("CompanyManagerListFragment".equals(currentClassName)) {
				// Here tempFragment still holds the shown fragment, so the replace below commits
				// that same instance and the highlight does not move.
				if (!((CompanyManagerListFragment)tempFragment).hasTransformer) {
					Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
				} else {
					switch (view.getId()) {
					case R.id.imgBtn_company_manager:
	            		tempFragment = new CompanyManagerListFragment();
	            		switchTab(R.id.imgBtn_company_manager, R.id.tv_company_manager, R.drawable.enterprise_info, R.drawable.enterprise_info_select);
	            		break;
	            	case R.id.imgBtn_route_manager:
	            		tempFragment = new PatrolTaskManagerListFragment();
			    		switchTab(R.id.imgBtn_route_manager, R.id.tv_route_manager, R.drawable.route_task, R.drawable.route_task_select);
			    		break;
	            	case R.id.imgBtn_company_id_manager:
	            		tempFragment = new CompanyUserManagerListFragment();
			    		switchTab(R.id.imgBtn_company_id_manager, R.id.tv_company_id_manager, R.drawable.route_account_leader, R.drawable.route_account_leader_select);
			    		break;
	            	}
				}
			} else {
				 // When any other fragment is shown, tabs switch freely.
				 switch (view.getId()) {
				case R.id.imgBtn_company_manager:
	        		tempFragment = new CompanyManagerListFragment();
	        		switchTab(R.id.imgBtn_company_manager, R.id.tv_company_manager, R.drawable.enterprise_info, R.drawable.enterprise_info_select);
	        		break;
	        	case R.id.imgBtn_route_manager:
	        		tempFragment = new PatrolTaskManagerListFragment();
		    		switchTab(R.id.imgBtn_route_manager, R.id.tv_route_manager, R.drawable.route_task, R.drawable.route_task_select);
		    		break;
	        	case R.id.imgBtn_company_id_manager:
	        		tempFragment = new CompanyUserManagerListFragment();
		    		switchTab(R.id.imgBtn_company_id_manager, R.id.tv_company_id_manager, R.drawable.route_account_leader, R.drawable.route_account_leader_select);
		    		break;
	        	}
			}
            
			// Always runs after a real tab click, with either the new fragment or the unchanged
			// one from the blocked branch.
			fragmentManager.beginTransaction()
                                .replace(R.id.fl_content, tempFragment, "FragmentName")
                                .commit();
		}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ActivityHelper.addActivity(this);

        intent = getIntent();
        setContentView(R.layout.activity_route_manger_fragment);

        // Read before the fragments load, so loggedIn is already set when they start.
        loginInfo = (LoginInfo) AppCache.getFromPrefs("LOGININFO_OBJ", this);
        loggedIn = loginInfo != null;

        fragmentManager = getSupportFragmentManager();

        // Needs setContentView and fragmentManager first. switchTab looks up its own views, so
        // initViews can come after.
        showInitialFragment(intent.getStringExtra("inType"));

        resources = getResources();
        // Private preferences file, read in this activity only through this field.
        preferences = getSharedPreferences("trms_preferences", MODE_PRIVATE);

        initViews();

        if (companyManagerButton != null) {
        	companyManagerButton.setOnClickListener(this);
        }
        if (routeManagerButton != null) {
        	routeManagerButton.setOnClickListener(this);
        }
        if (companyIdManagerButton != null) {
        	companyIdManagerButton.setOnClickListener(this);
        }
        checkFirstRun();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // currentFragment is set in onCreate, so it is non-null here. Every key still goes to the
        // default handling.
        String className = currentFragment.getClass().getName();
        String currentClassName = className.substring(className.lastIndexOf(".")+1);

        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
