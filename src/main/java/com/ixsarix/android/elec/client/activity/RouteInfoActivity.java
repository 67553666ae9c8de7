/*
 * Shows the patrol records of one task. onCreate reads the task id, shows a progress dialog and
 * runs RouteInfoLoadRunnable on a new thread. The runnable stores the server's map in resultMap,
 * or null on any exception, and sends message 0. RouteInfoHandler on the main looper dismisses the
 * dialog, fills the list from recordList and shows the no-result layout when there are no records.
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
import com.ixsarix.android.elec.client.adapter.RouteRecordAdapter;
import com.ixsarix.android.elec.client.api.CheckRequestApi;
import com.ixsarix.android.elec.client.common.AppCache;
import com.ixsarix.android.elec.client.model.LoginInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/****************************************************************
*					ClassName:RouteInfoActivity
*					Function:变电站巡检记录
 ****************************************************************/
public class RouteInfoActivity extends Activity{

	/**登录用户信息*/
	LoginInfo loginInfo;
	/**结果列表*/
	ListView lineListView;
	/**无结果提示*/
	LinearLayout noResultLayout;
	/**记录信息*/
	List records;
	/**页面标题*/
	private TextView titleView;
	/**返回到上一级*/
	private ImageButton leftButton;
	/**加载对话框*/
	ProgressDialog progressDialog;

	int pageIndex;
	/**任务适配器*/
	RouteRecordAdapter adapter;
	/**结果信息 */
	Map resultMap;
	/**任务编号*/
	String taskId;

	/****************************************************************
	 *							name:initViews
	 *							function:页面部件初始化
	 *							input：无
	 *							output:
	 *							to:null

	 ****************************************************************/
	private void initViews(){

		leftButton = (ImageButton) findViewById(R.id.imgBtn_navLeft);
		// Back simply finishes the activity.
		leftButton.setOnClickListener(new RouteInfoBackClickListener(this));
		titleView = (TextView) findViewById(R.id.tv_topHeadText);
		titleView.setText("变电站巡检记录表");
		lineListView = (ListView) findViewById(R.id.lv_line_list);
		noResultLayout = (LinearLayout) findViewById(R.id.ll_noResult);
	}
	/** 消息处理器*/
	Handler handler = new RouteInfoHandler(this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_new_plan_list);
        loginInfo = (LoginInfo) AppCache.getFromPrefs("LOGININFO_OBJ", this);
        initViews();
        // taskId is read before the thread below starts, because the runnable passes it to
        // getRecordList.
        taskId=getIntent().getStringExtra("taskId");//任务编号
		//加载提示对话框
		progressDialog = ProgressDialog.show(RouteInfoActivity.this, "", 
				getResources().getString(R.string.msg_operate_processing_alert), true);
		//加载记录列表
		new Thread(new RouteInfoLoadRunnable(this)).start();
    }

	static final class RouteInfoBackClickListener implements View.OnClickListener {
		private final RouteInfoActivity activity;

		RouteInfoBackClickListener(RouteInfoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** loads the task's patrol records into resultMap (null when they did not come) */
	static final class RouteInfoLoadRunnable implements Runnable {
		private final RouteInfoActivity activity;

		RouteInfoLoadRunnable(RouteInfoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			try {
				// Runs on the worker thread; any exception leaves resultMap null, which the
				// handler reads as a failed load.
				activity.resultMap = CheckRequestApi.getRecordList(activity.loginInfo, activity.taskId);
			} catch (Exception e) {
				activity.resultMap = null;
				e.printStackTrace();
			}
			// Sent after either outcome, so the progress dialog is always dismissed.
			activity.handler.sendEmptyMessage(0);
		}
	}

	/** shows the records, or that there are none */
	static final class RouteInfoHandler extends Handler {
		private final RouteInfoActivity activity;

		RouteInfoHandler(RouteInfoActivity activity) {
			// The main looper keeps the list and toast updates on the UI thread.
			super(Looper.getMainLooper());
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			activity.progressDialog.dismiss();
			// A null map and a map without recordList both give an empty list, so records is never
			// null below.
			activity.records = activity.resultMap == null || activity.resultMap.get("recordList") == null ? new ArrayList()
					: (List) activity.resultMap.get("recordList");
			// Only a failed call toasts; a successful call with no recordList just shows the
			// no-result layout.
			if (activity.resultMap == null) {
				Toast.makeText(activity, R.string.msg_load_failed, Toast.LENGTH_SHORT).show();
			}
			activity.adapter = new RouteRecordAdapter(activity, activity.records);
			activity.lineListView.setAdapter(activity.adapter);
			// For example, zero records shows the no-result layout, and one or more records hide
			// it.
			activity.noResultLayout.setVisibility(activity.records.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}
}
