/*
 * Lists the equipment daily-reading records for one task taken from the intent. onCreate reads the
 * task id, binds the back button, sets the TaskManager state to -2 and starts
 * RouteDailyLoadThread, which calls loadEquipmentInfo and sends message 0 to RouteDailyHandler on
 * the main looper. The load writes resultCode and equipmentInfos. The handler passes resultCode
 * back to the TaskManager, toasts on failure and always sets a fresh EquipmentInfoAdapter, so the
 * list is bound even when it is empty.
 */
package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.adapter.EquipmentInfoAdapter;
import com.ixsarix.android.elec.client.api.ApiClient;
import com.ixsarix.android.elec.client.common.ActivityHelper;
import com.ixsarix.android.elec.client.common.AppCache;
import com.ixsarix.android.elec.client.common.TaskManager;
import com.ixsarix.android.elec.client.model.LoginInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

/****************************************************************
 *                              ClassName:RouteDailyActivity
 *                              Function:设备日采信息列表
 ****************************************************************/
public class RouteDailyActivity extends Activity{

    /**登录用户信息*/
    private LoginInfo loginInfo;
    /**页面标题*/
    private TextView titleView;
    /**返回到上一级按钮*/
    private ImageButton leftButton;
    /**列表控件*/
    ListView listView;
    /**任务编号*/
    private String taskId;

    /** 处理结果代码 */
    Integer resultCode = null;

    /** 设备设施信息列表 */
    List equipmentInfos;

    /** 意图 */
    private Intent intent = null;

    /**任务适配器*/
    EquipmentInfoAdapter adapter;

    /** 进度控件 */
    TaskManager progressHelper;

    /****************************************************************
     *                              name:readIntent
     *                              function:意图加载
     *                              input：无
     *                              output:
     *                              to:null
     ****************************************************************/
    private void readIntent() {
        intent = getIntent();
        // taskId must be set before the load thread starts, because loadEquipmentInfo passes it to
        // the server call.
        taskId = intent.getStringExtra("taskId");
    }
    /****************************************************************
     *                              name:initViews
     *                              function:初始化控件
     *                              input：无
     *                              output:
     *                              to:null

     ****************************************************************/
    private void initViews() {
        //标题
        leftButton = (ImageButton) findViewById(R.id.imgBtn_navLeft);
        titleView = (TextView) findViewById(R.id.tv_topHeadText);
        titleView.setText(R.string.tv_model_tow);
        listView=(ListView)findViewById(R.id.lv_list);
    }
    /****************************************************************
     *                              name:bindListeners
     *                              function:绑定事件监听
     *                              input：无
     *                              output:
     *                              to:null
     ****************************************************************/
    private void bindListeners() {
        // 返回
        leftButton.setOnClickListener(new RouteDailyBackClickListener(this));

    }
    /**
     * 获取日采信息
     */
    final void loadEquipmentInfo(){
        try {
            Map<String, Object> resultMap = ApiClient
                    .getEquipmentInfoList(loginInfo, taskId);
            // The result is read through toString, so an Integer 1 and a string "1" both parse to
            // 1. A missing result throws here and is caught below as 500.
            resultCode = Integer.parseInt(resultMap.get(
                    "result").toString());
            if (resultCode.intValue() == 1) {
                // Only a result of 1 fills the list; any other code leaves equipmentInfos null,
                // and the handler replaces null with an empty list.
                equipmentInfos = (List)resultMap.get("equipmentInfoList");
            }
        } catch (HttpHostConnectException e) {
            // Every path through this method that returns leaves resultCode set, so the handler
            // can unbox it.
            resultCode = -10;
            e.printStackTrace();
        } catch (Exception e) {
            resultCode = 500;
            e.printStackTrace();
        }
    }
    /******************************************************************
     *                              name:handler
     *                              function:消息处理器
     *                              input：无
     *                              output:
     *                              to:null
     ****************************************************************/
    Handler handler = new RouteDailyHandler(this);
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_route_daily);
        ActivityHelper.addActivity(this);
        //获取登录用户信息
        loginInfo = (LoginInfo) AppCache.getFromPrefs("LOGININFO_OBJ", this);
        // readIntent runs before the thread starts, and loginInfo is loaded just above for the
        // same reason: the load needs both.
        readIntent();
        initViews();
        bindListeners();
        // 初始化进度条管理器
        progressHelper = TaskManager.getInstance(this);
        // The TaskManager gets -2 before loading begins and the result code once loading ends.
        progressHelper.setState(-2);
        // 获取日采信息
        new RouteDailyLoadThread(this).start();
        super.onCreate(savedInstanceState);
    }

    static final class RouteDailyBackClickListener implements View.OnClickListener {
        private final RouteDailyActivity activity;

        RouteDailyBackClickListener(RouteDailyActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    static final class RouteDailyLoadThread extends Thread {
        private final RouteDailyActivity activity;

        RouteDailyLoadThread(RouteDailyActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // The network call runs on this worker thread; message 0 follows whatever the outcome.
            activity.loadEquipmentInfo();
            activity.handler.sendEmptyMessage(0);
        }
    }

    /** shows the readings, or the server's word when they did not come */
    static final class RouteDailyHandler extends Handler {
        private final RouteDailyActivity activity;

        RouteDailyHandler(RouteDailyActivity activity) {
            // The main looper makes the view and toast calls below run on the UI thread.
            super(Looper.getMainLooper());
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // resultCode is what loadEquipmentInfo set, for example 1 on success, -10 when the
            // host was unreachable, or 500 on another exception.
            activity.progressHelper.setState(activity.resultCode);
            if (activity.resultCode.intValue() != 1) {
                // Any code other than 1, -10 included, shows the same load-failed toast.
                Toast.makeText(activity, R.string.msg_load_failed, Toast.LENGTH_SHORT).show();
            }
            // With no data the adapter gets an empty list, so the list view is still bound.
            activity.adapter = new EquipmentInfoAdapter(activity, activity.equipmentInfos == null ? new ArrayList() : activity.equipmentInfos);
            activity.listView.setAdapter(activity.adapter);
        }
    }
}
