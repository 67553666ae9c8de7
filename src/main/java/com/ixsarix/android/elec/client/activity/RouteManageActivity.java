/*
 * Shows the patrol task list page by page, with pull-down refresh and load-more from
 * PullDownListView. onCreate reads inType and the date range from the intent, shows a progress
 * dialog and starts RouteManageLoadThread. That thread clears resultCode, calls loadTaskList for
 * pageNo and sends the page to RouteManageHandler on the main looper. The handler merges the page
 * into taskList, which backs the adapter, turns resultCode into a task count and calls updateMore.
 * onRefresh and onLoadMore wait 1.5 seconds, reset pageNo to 1 or advance it, and start the same
 * thread; inType 1 also makes a GPS toggle and a date search visible.
 */
package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.adapter.RouteTaskAdapter;
import com.ixsarix.android.elec.client.api.CheckRequestApi;
import com.ixsarix.android.elec.client.common.ActivityHelper;
import com.ixsarix.android.elec.client.common.AppCache;
import com.ixsarix.android.elec.client.common.AppLogger;
import com.ixsarix.android.elec.client.model.LoginInfo;
import com.ixsarix.android.elec.client.widget.PullDownListView;
import com.ixsarix.android.elec.client.widget.RefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

/**
 * Implementing RefreshListener lets pullDownListView call onRefresh and onLoadMore here.
 */
public class RouteManageActivity extends Activity implements RefreshListener{

    /**登录用户信息*/
    private LoginInfo loginInfo;
    /**页面标题*/
    private TextView titleView;
    /**返回到上一级按钮*/
    private ImageButton leftButton;
    /**列表控件*/
    ListView listView;
    /**开始日期*/
    String startDate;
    /**结束日期*/
    String endDate;
    /**添加按钮*/
    ImageButton topButton;
    /**加载对话框*/
    public ProgressDialog progressDialog;
    /**按钮*/
    private Button topFindButton;
    /** 任务列表 */
    List taskList = new ArrayList();
    /**日志*/
    private AppLogger logger = AppLogger.getLogger(RouteManageActivity.class);
    /**数据无信息提示*/
    RelativeLayout noResultLayout;

    /**任务适配器*/
    RouteTaskAdapter adapter;

    /**列表正在更新中延时处理器*/
    public Handler uiHandler = new Handler();
    /**下拉列表*/
    PullDownListView pullDownListView;

    /**偏好设置*/
    SharedPreferences preferences;
    /**编辑器*/
    SharedPreferences.Editor editor;

    /** 每页记录条数 */
    int pageSize = 10;
    /** 当前页码 */
    int pageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_route_manage);
        ActivityHelper.addActivity(this);

        // inType and the preferences are set before initViews, which reads both to decide whether
        // the GPS and search buttons show and which GPS icon to use.
        inType = getIntent().getIntExtra("inType", 0);

        // Either date is null when the screen was not opened from the search form; both go
        // unchanged to getTaskList.
        startDate = getIntent().getStringExtra("startDateStr");
        endDate = getIntent().getStringExtra("endDateStr");
        preferences = getSharedPreferences("trms_preferences", Context.MODE_PRIVATE);
        editor = preferences.edit();
        // 初始化并绑定控件
        initViews();
        // 绑定事件
        bindListeners();

        // loginInfo is loaded before the load thread starts, because loadTaskList passes it to
        // getTaskList.
        loginInfo = (LoginInfo) AppCache.getFromPrefs("LOGININFO_OBJ", this);
        progressDialog = ProgressDialog.show(RouteManageActivity.this, "",
                getResources().getString(R.string.msg_operate_processing_alert), true);
        // 加载任务列表
        new RouteManageLoadThread(this).start();


        super.onCreate(savedInstanceState);
    }

    /****************************************************************
     *                              name:initViews
     *                              function:初始化控件
     *                              input：无
     *                              output:
     *                              to:null

     ****************************************************************/
    private void initViews() {

        leftButton = (ImageButton) findViewById(R.id.imgBtn_navLeft);
        titleView = (TextView) findViewById(R.id.tv_topHeadText);
        titleView.setText(R.string.tv_route_manager_task_list);
        pullDownListView = (PullDownListView) findViewById(R.id.route_manage_list);
        pullDownListView.setRefreshListioner(this);
        topButton = (ImageButton) findViewById(R.id.imgBtn_top);
        topFindButton = (Button) findViewById(R.id.btn_top);
        noResultLayout = (RelativeLayout) findViewById(R.id.noResultlayout);
        // The adapter is set on the list held inside the pull-down widget.
        listView = pullDownListView.listView;
        // 智能版
        if (inType == 1) {
            topButton.setBackgroundResource(R.drawable.top_gps_selector);
            if (preferences.getBoolean("GPS_SET", false)) {
                // With GPS_SET stored as true, the on icon replaces the selector set just above.
                topButton.setBackgroundResource(R.drawable.gps_on);
            }

            topButton.setVisibility(View.VISIBLE);
            topFindButton.setBackgroundResource(R.drawable.top_find_selector);
            topFindButton.setVisibility(View.VISIBLE);
        }
    }

    private int defaultCode = 999;

    /****************************************************************
     *                              name:bindListeners
     *                              function:绑定事件监听
     *                              input：无
     *                              output:
     *                              to:null

     ****************************************************************/
    private void bindListeners() {

        // 返回主界面
        leftButton.setOnClickListener(new RouteManageBackClickListener(this));
        // GPS设置
        topButton.setOnClickListener(new RouteManageGpsClickListener(this));

        // 搜索
        topFindButton.setOnClickListener(new RouteManageFindClickListener(this));

    }

    /** 处理结果代码 */
    Integer resultCode = null;

    /**
     * 更新下拉列表
     */
    final void updateMore() {

        // Called only from the handler after it has set resultCode to a task count, so the value
        // is not null here. A count of 0 turns load-more off and shows the no-result layout.
        if (resultCode.intValue() == 0) {
            pullDownListView.setMore(false);
            noResultLayout.setVisibility(View.VISIBLE);
        } else {
            pullDownListView.setMore(true);
        }

        // When all the records fit on the first page, load-more is switched off whatever the
        // result code was.
        if (totalCount <= pageSize) {
            // For example, with pageSize 10 a totalCount of 8 switches load-more off, while 25
            // leaves it as set above.
            pullDownListView.setMore(false);
        }
    }

    /** 备注信息 */
    String remark;
    /** 总记录数 */
    int totalCount = 0;
    /** 进入类型 */
    int inType;

    /**
     * 加载任务列表
     */
    final List loadTaskList() {
        // Starts empty, so a call that throws still returns an empty list; resultCode then holds
        // -10 or 500, and the handler treats the page as failed.
        List resultList = new ArrayList();

        try {
            // 获取任务列表
            Map<String, Object> resultMap = CheckRequestApi
                    .getTaskList(loginInfo, startDate, endDate,
                            pageSize, pageNo, String.valueOf(inType));
            // A map without taskList makes resultList null, which the handler also counts as a
            // failure.
            resultList = (List) resultMap.get("taskList");
            remark = resultMap.get("remark").toString();
            // totalCnt is parsed from its text for updateMore. A missing or non-numeric value
            // here, or a missing remark above, throws and ends as 500.
            totalCount = Integer.parseInt(resultMap.get("totalCnt").toString());
        } catch (HttpHostConnectException e) {
            resultCode = -10;
            e.printStackTrace();
        } catch (Exception e) {
            resultCode = 500;
            e.printStackTrace();
        }
        return resultList;
    }

    /**
     * 消息处理器
     */
    Handler messageHandler = new RouteManageHandler(this);

    @Override
    public void onRefresh() {

        // The reload starts 1.5 seconds later through uiHandler, which was created on the thread
        // that built the activity.
        uiHandler.postDelayed(new RouteManageRefreshRunnable(this), 1500L);
    }

    @Override
    public void onLoadMore() {
        // Same delay; the runnable advances pageNo before loading.
        uiHandler.postDelayed(new RouteManageLoadMoreRunnable(this), 1500L);
    }

    static final class RouteManageBackClickListener implements View.OnClickListener {
        private final RouteManageActivity activity;

        RouteManageBackClickListener(RouteManageActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    /** switches the patrol GPS (GPS_SET) on or off and shows which */
    static final class RouteManageGpsClickListener implements View.OnClickListener {
        private final RouteManageActivity activity;

        RouteManageGpsClickListener(RouteManageActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Reads the stored flag and flips it; the flag counts as false when it was never set.
            boolean on = !activity.preferences.getBoolean("GPS_SET", false);
            // commit writes the new value, so initViews reads it the next time this screen opens.
            activity.editor.putBoolean("GPS_SET", on).commit();
            activity.topButton.setBackgroundResource(on ? R.drawable.gps_on : R.drawable.top_gps_selector);
            Toast.makeText(activity, on ? "GPS已开启" : "GPS已关闭", Toast.LENGTH_SHORT).show();
        }
    }

    /** the search form for the dates */
    static final class RouteManageFindClickListener implements View.OnClickListener {
        private final RouteManageActivity activity;

        RouteManageFindClickListener(RouteManageActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // inType is passed along so the search form can hand it back together with the chosen
            // dates.
            activity.startActivity(new Intent(activity, RouteManageSearchActivity.class).putExtra("inType", activity.inType));
        }
    }

    /** loads the page pageNo (resultCode stays null when it came) */
    static final class RouteManageLoadThread extends Thread {
        private final RouteManageActivity activity;

        RouteManageLoadThread(RouteManageActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Clearing resultCode first lets the handler tell a call that threw (code set) from
            // one that returned (still null).
            activity.resultCode = null;
            List page = activity.loadTaskList();
            // The page travels in msg.obj rather than in a field.
            activity.messageHandler.obtainMessage(0, page).sendToTarget();
        }
    }

    /** shows the page that came (resultCode: its number of tasks), or that it failed */
    static final class RouteManageHandler extends Handler {
        private final RouteManageActivity activity;

        RouteManageHandler(RouteManageActivity activity) {
            super(Looper.getMainLooper());
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            activity.progressDialog.dismiss();
            // The adapter is created once, on the first message, over taskList itself, so later
            // changes to taskList appear after notifyDataSetChanged.
            if (activity.adapter == null) {
                activity.adapter = new RouteTaskAdapter(activity, activity.taskList);
                activity.listView.setAdapter(activity.adapter);
            }
            List page = (List) msg.obj;
            // Success needs both no caught exception and a non-null page.
            if (activity.resultCode == null && page != null) {
                // Page 1, whether from the first load or a refresh, replaces the list; later pages
                // are appended.
                if (activity.pageNo == 1) {
                    activity.taskList.clear();
                }
                activity.taskList.addAll(page);
                // resultCode now holds the number of tasks in this page, for example 10 for a full
                // page or 0 for an empty one.
                activity.resultCode = page.size();
            } else {
                Toast.makeText(activity, R.string.msg_load_failed, Toast.LENGTH_SHORT).show();
                // On failure the number of tasks already shown is used, so updateMore shows the
                // no-result layout only when the list is empty. pageNo steps back: a failed page 3
                // returns it to 2, so the next load-more asks for page 3 again.
                activity.resultCode = activity.taskList.size();
                if (activity.pageNo > 1) {
                    activity.pageNo--;
                }
            }
            // Hidden first; updateMore shows it again for a zero count.
            activity.noResultLayout.setVisibility(View.GONE);
            activity.adapter.notifyDataSetChanged();
            activity.updateMore();
        }
    }

    /** the first page again */
    static final class RouteManageRefreshRunnable implements Runnable {
        private final RouteManageActivity activity;

        RouteManageRefreshRunnable(RouteManageActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // A refresh always goes back to the first page, which the handler then uses to replace
            // the list.
            activity.pageNo = 1;
            new RouteManageLoadThread(activity).start();
        }
    }

    /** the next page */
    static final class RouteManageLoadMoreRunnable implements Runnable {
        private final RouteManageActivity activity;

        RouteManageLoadMoreRunnable(RouteManageActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // pageNo is advanced here on the main thread before the worker reads it.
            activity.pageNo++;
            new RouteManageLoadThread(activity).start();
        }
    }
}
