/*
 * Shows company alarm information as two tabs over one content area, each a
 * ClientWarnComapnyFragment given the "type" argument "1" or "2". onCreate gets the fragment
 * manager before initDefaultFragment, which needs it, and attaches the type 1 fragment with its
 * tab highlighted. Clicks on either tab layout reach onClick, which ignores the already selected
 * tab, builds a fresh fragment, restyles the tabs through switchTab and replaces the content.
 * switchTab keeps the selected layout, its text view and its normal background so that the next
 * switch can restore them.
 */
package com.ixsarix.android.elec.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.common.ActivityHelper;

/**
 * 公司用户报警
 */
public class AlarmCompanyActivity extends FragmentActivity implements View.OnClickListener{

    /**
     * 被选中的布局
     */
    private LinearLayout selectedTabLayout;

    /**
     * 被选中的文字按钮
     */
    private TextView selectedTabText;

    /**
     * 切换过去时选中的背景
     */
    private int selectedTabNormalBackground;

    /**
     * 报警类型1切换按钮
     */
    private LinearLayout alarmTypeOneLayout;

    /**
     * 报警类型2切换按钮
     */
    private LinearLayout alarmTypeTwoLayout;
    /*
     *标题栏
     */
    private TextView titleView;
    /*
     * fragment管理器
     */

    private FragmentManager fragmentManager;

    protected boolean loaded = false;

    /**
     * 标签类型
     */
    private String tabType;

    private Intent routePlanIntent = null;
    private Intent workerTrackIntent = null;

    /**
     * The fragment last placed in fl_content; each tab switch replaces it with a new instance.
     */
    private Fragment currentFragment = null;
    /**
     * Arguments of currentFragment; its "type" value says which tab the fragment shows.
     */
    private Bundle fragmentArgs = null;

    /**
     * 初始化界面元素
     */
    private void initViews() {

        alarmTypeOneLayout = (LinearLayout) findViewById(R.id.ll_route_plan_show);
        alarmTypeTwoLayout = (LinearLayout) findViewById(R.id.ll_worker_track);

        titleView = (TextView) findViewById(R.id.tv_topHeadText);
        titleView.setText(R.string.page_title_warn_info);


    }

    /**
     * 初始化事件监听
     */
    private void initListeners() {
        //返回上一层
        ImageView alarmNavLeft = (ImageView) findViewById(R.id.imgBtn_navLeft);
        alarmNavLeft.setOnClickListener(new AlarmCompanyNavListener(this));

    }



    /**
     * 初始化默认FRAGMENT
     */
    private void initDefaultFragment() {
        // Type "1" belongs to the first tab, the one highlighted by the switchTab call below.
        currentFragment = new ClientWarnComapnyFragment();
        fragmentArgs = new Bundle();
        fragmentArgs.putString("type","1");
        currentFragment.setArguments(fragmentArgs);
        switchTab(R.id.ll_route_plan_show, R.id.tv_route_plan_show, R.drawable.route_tab, R.drawable.route_tab_select);
        // The default fragment is added without a tag, while fragments from onClick use the tag
        // "FragmentName".
        fragmentManager.beginTransaction().replace(R.id.fl_content, currentFragment).commit();
    }

    /**
     * 点击按钮 后其他按钮背景初始化
     */
    public void switchTab(int layoutId, int textId, int normalBackground, int selectedBackground) {
        // 复原
        if (selectedTabLayout != null && selectedTabNormalBackground != 0) {
            // Restores the previous tab only when one exists and a non-zero background was saved;
            // on the first call neither is set, so nothing is restored.
            selectedTabLayout.setBackgroundResource(selectedTabNormalBackground);
        }
        if (selectedTabText != null) {
            // The restored text color depends on tabType; for any other value the previous tab's
            // text keeps its current color.
            if ("main".equals(tabType)) {
                selectedTabText.setTextColor(getResources().getColor(R.color.white));
            } else if ("stationMain".equals(tabType) || "stationCheckMain".equals(tabType) || "grabTaskMain".equals(tabType)) {
                selectedTabText.setTextColor(getResources().getColor(R.color.balck));
            }
        }
        // normalBackground is saved before the new tab is highlighted, so the next switch can
        // restore it.
        selectedTabNormalBackground = normalBackground;
        // 选中
        selectedTabLayout = (LinearLayout) findViewById(layoutId);
        if (selectedTabLayout != null) {
            selectedTabLayout.setBackgroundResource(selectedBackground);
        }
        selectedTabText = (TextView) findViewById(textId);
        // textId has to name a view in this layout, since the color is set without a null check.
        selectedTabText.setTextColor(getResources().getColor(R.color.balck));

    }

    @Override
    public void onClick(View v) {
       // A click on the tab that is already selected does nothing. selectedTabLayout is set by
       // initDefaultFragment, which onCreate runs before these click listeners are attached.
       if (v.getId() != selectedTabLayout.getId()) {
            switch (v.getId()) {

                case R.id.ll_route_plan_show:
                    // Each switch builds a new fragment, so state held by the fragment being
                    // replaced is not carried over.
                    currentFragment = new ClientWarnComapnyFragment();
                    fragmentArgs = new Bundle();
                    fragmentArgs.putString("type","1");
                    currentFragment.setArguments(fragmentArgs);



                    switchTab(R.id.ll_route_plan_show, R.id.tv_route_plan_show, R.drawable.route_tab, R.drawable.route_tab_select);

                    break;
                case R.id.ll_worker_track:
                    currentFragment = new ClientWarnComapnyFragment();
                    fragmentArgs = new Bundle();
                    fragmentArgs.putString("type","2");
                    currentFragment.setArguments(fragmentArgs);

                    switchTab(R.id.ll_worker_track, R.id.tv_worker_track, R.drawable.route_tab, R.drawable.route_tab_select);
                    break;
            }
            if (currentFragment != null) {
            }
            // Both tab cases set currentFragment before this line, and a new fragment is only made
            // for the two tab ids handled above.
            fragmentManager.beginTransaction().replace(R.id.fl_content, currentFragment, "FragmentName").commit();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);

        ActivityHelper.addActivity(this);

        // Must be fetched before initDefaultFragment, which commits a transaction through it.
        fragmentManager = getSupportFragmentManager();
        initViews();
        initListeners();
        //默认选中的Fragment
        initDefaultFragment();
        // 给切换按钮绑定事件
        if (alarmTypeOneLayout != null) {
            alarmTypeOneLayout.setOnClickListener(this);

        }
        if (alarmTypeTwoLayout != null) {
            alarmTypeTwoLayout.setOnClickListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    static final class AlarmCompanyNavListener implements View.OnClickListener {
        private final AlarmCompanyActivity activity;

        AlarmCompanyNavListener(AlarmCompanyActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }
}
