/*
 * Lists the equipment to inspect and lets the user mark each item finished. onCreate copies the
 * intent extras into fields, titles the page by modelType, shows a progress dialog and starts
 * RouteScheduleLoadThread. That thread picks one of three loaders and sends the rows it builds to
 * RouteScheduleHandler on the main looper. Each row is a map with title, isFinish, equId and info;
 * the handler keeps the rows in equipmentItems and binds EquipmentListAdapter through
 * setupAdapter. Tapping an unfinished row asks the server to finish it on a worker thread, and a
 * success goes through onActivityResult with code 669 to mark that row and redraw the list.
 */
package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.adapter.EquipmentListAdapter;
import com.ixsarix.android.elec.client.api.CheckRequestApi;
import com.ixsarix.android.elec.client.common.ActivityHelper;
import com.ixsarix.android.elec.client.common.AppCache;
import com.ixsarix.android.elec.client.common.ListViewUtils;
import com.ixsarix.android.elec.client.common.StringUtils;
import com.ixsarix.android.elec.client.model.LoginInfo;
import com.ixsarix.android.elec.client.model.ScheduleRequest;
import com.ixsarix.android.elec.client.widget.HeighListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

/****************************************************************
 *							ClassName:RouteScheduleActivity
 *							Function:巡检设备列表
 ****************************************************************/
public class RouteScheduleActivity extends Activity{

    /**页面标题*/
    private TextView titleView;
    /**列表控件*/
    private HeighListView listView;
    /**刷新Handler*/
    private Handler handler = new Handler();
    /**处理结果代码*/
    Integer resultCode = null;
    /**设备列表适配器*/
    private EquipmentListAdapter adapter;
    /**设备信息*/
    List equipmentList;
    /**加载对话框*/
    ProgressDialog progressDialog;
    /** 设备设施信息列表 */
    List equipmentItems;
    /** 日期 */
    String day;
    /** 型号 */
    String modelType;
    /** 巡检单位 */
    String companyId;
    /** 任务编号 */
    String taskId;
    /**任务巡检次数*/
    String times;
    /**操作布局*/
    RelativeLayout operationLayout;
    /**任务类型*/
    int inType;
    /**获取设备的设备编号*/
    private String equId;
    private String isFinish;
    /** 开始日期 */
    String startDate;
    /** 结束日期 */
    String endDate;
    /****************************************************************
     *                              name:setupAdapter
     *                              function:填充适配器
     *                              input：
     *                              output:
     *                              to:

     ****************************************************************/
    final void setupAdapter() {
        // equipmentItems must already be filled in before this runs. setListViewHeight resizes the list
        // to fit its rows.
        adapter=new EquipmentListAdapter(equipmentItems,RouteScheduleActivity.this,R.layout.listitem_equ);
        listView.setAdapter(adapter);
        ListViewUtils.setListViewHeight(listView);
    }
    /****************************************************************
     *                              name:initViews
     *                              function:初始化控件
     *                              input：无
     *                              output:
     *                              to:null

     ****************************************************************/
    private void initViews(){
        //标题
        titleView = (TextView) findViewById(R.id.tv_topHeadText);
        listView=(HeighListView)findViewById(R.id.listView);
        operationLayout=(RelativeLayout)findViewById(R.id.taskoperation_re);
    }
    /****************************************************************
     *                              name:bindListeners
     *                              function:任务列表绑定事件监听
     *                              input：无
     *                              output:
     *                              to:null

     ****************************************************************/
    private void bindListeners(){


        // Item clicks go to RouteScheduleItemClickListener, which looks up equipmentItems by the
        // clicked position.
        listView.setOnItemClickListener(new RouteScheduleItemClickListener(this));


    }
    /**根据设备获取设备设施列表*/
    final List loadEquipmentsForEqu() {
        // Starts empty, so a failed call returns no rows, and the code caught in resultCode makes
        // the handler toast.
        List equList = new ArrayList();
        try {
            Map<String, Object> resultMap = CheckRequestApi
                    .getEquipmentListByEqu((LoginInfo) AppCache.getFromPrefs("LOGININFO_OBJ", this), taskId,equId);
            // The raw list is kept in equipmentList as well as being turned into row maps. A null
            // list throws in the loop below and ends as 500.
            equipmentList=(List)resultMap.get("equipmentList");
            for (ScheduleRequest schedule : (List<ScheduleRequest>) equipmentList) {
                Map<String, Object> item = new HashMap<String, Object>();
                item.put("title", schedule.getTitle());
                item.put("isFinish", schedule.getIsFinish());
                item.put("equId", schedule.getEquId());
                // info always starts as 未完成; whether the row is done is carried by isFinish.
                item.put("info", "未完成");
                equList.add(item);
            }
        } catch (HttpHostConnectException e) {
            // Rows added before an exception stay in equList and are still returned.
            resultCode = -10;
            e.printStackTrace();
        } catch (Exception e) {
            resultCode = 500;
            e.printStackTrace();
        }
        return equList;
    }
    /**根据任务获取设备设施列表*/
    final List loadEquipmentsByTask() {
        List equList = new ArrayList();
        try {
            // Builds rows the same way as loadEquipmentsForEqu, but for every piece of equipment
            // in the task.
            Map<String, Object> resultMap = CheckRequestApi
                    .getEquipmentListByTask((LoginInfo) AppCache.getFromPrefs("LOGININFO_OBJ", this), taskId);
            equipmentList=(List)resultMap.get("equipmentList");
            for (ScheduleRequest schedule : (List<ScheduleRequest>) equipmentList) {
                Map<String, Object> item = new HashMap<String, Object>();
                item.put("title", schedule.getTitle());
                item.put("isFinish", schedule.getIsFinish());
                item.put("equId", schedule.getEquId());
                item.put("info", "未完成");
                equList.add(item);
            }
        } catch (HttpHostConnectException e) {
            resultCode = -10;
            e.printStackTrace();
        } catch (Exception e) {
            resultCode = 500;
            e.printStackTrace();
        }
        return equList;
    }
    /**根据日期和型号获取设备设施列表*/
    final List loadEquipmentsByModel() {
        List equList = new ArrayList();
        try {
            // Selects equipment by model type, company and day rather than by task.
            Map<String, Object> resultMap = CheckRequestApi
                    .getEquipmentListByModel((LoginInfo) AppCache.getFromPrefs("LOGININFO_OBJ", this), modelType,companyId,day);
            equipmentList=(List)resultMap.get("equipmentList");
            for (ScheduleRequest schedule : (List<ScheduleRequest>) equipmentList) {
                Map<String, Object> item = new HashMap<String, Object>();
                item.put("title", schedule.getTitle());
                item.put("isFinish", schedule.getIsFinish());
                item.put("equId", schedule.getEquId());
                item.put("info", "未完成");
                equList.add(item);
            }
        } catch (HttpHostConnectException e) {
            resultCode = -10;
            e.printStackTrace();
        } catch (Exception e) {
            resultCode = 500;
            e.printStackTrace();
        }
        return equList;
    }

    /**设备列表消息处理器*/
    Handler dataHandler = new RouteScheduleHandler(this);
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Also called directly by the item click listener with 669 and 669 once the server accepts
        // a finish. position arrives as a string, so "3" marks the fourth row; isFinish "1" is the
        // value the click listener checks to ignore a row.
        if (requestCode == 669 && resultCode==669){
                String positionStr = data.getStringExtra("position");
                int position = Integer.parseInt(positionStr);
                ((Map)equipmentItems.get(position)).put("isFinish","1");
                // The adapter already exists here, because the handler sets it once the rows have
                // loaded.
                adapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_schedule);
        Intent intent = getIntent();
        ActivityHelper
                .addActivity(this);
        day=intent.getStringExtra("day");
        taskId=intent.getStringExtra("taskId");
        companyId=intent.getStringExtra("companyId");
        times=intent.getStringExtra("times");
        modelType=intent.getStringExtra("modelType");
        inType = intent.getIntExtra("inType", 0);
        equId = intent.getStringExtra("equId");
        isFinish=intent.getStringExtra("isFinish");
        startDate = intent.getStringExtra("startDate");
        endDate = intent.getStringExtra("endDate");
        // Blank dates become "", so these fields hold an empty string rather than null.
        if (StringUtils.isNullOrBlank(startDate)) {
            startDate = "";
        }
        if (StringUtils.isNullOrBlank(endDate)) {
            endDate = "";
        }

        // 初始化并绑定控件
        initViews();
        // Model types "1" to "5" each pick a title string; any other value leaves the title from
        // the layout.
        if("1".equals(modelType)){
            titleView.setText(R.string.tv_model_one);
        }else if("2".equals(modelType)){
            titleView.setText(R.string.tv_model_tow);
        }else if("3".equals(modelType)){
            titleView.setText(R.string.tv_model_three);
        }else if("4".equals(modelType)){
            titleView.setText(R.string.tv_model_four);
        }else if("5".equals(modelType)){
            titleView.setText(R.string.tv_model_five);
        }
        //加载提示对话框
        progressDialog = ProgressDialog.show(RouteScheduleActivity.this, "",
                getResources().getString(R.string.msg_operate_processing_alert), true);
        // 加载设备列表
        new RouteScheduleLoadThread(this).start();
        // 事件监听
        bindListeners();
        ((ImageButton) findViewById(R.id.imgBtn_navLeft)).setOnClickListener(new RouteScheduleBackClickListener(this));
    }

    /** a row not yet finished is marked finished at the server, then shown so (as result 669 for its position) */
    static final class RouteScheduleItemClickListener implements AdapterView.OnItemClickListener {
        private final RouteScheduleActivity activity;

        RouteScheduleItemClickListener(RouteScheduleActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            final Map item = (Map) activity.equipmentItems.get(position);
            // Rows already marked "1" ignore taps, so a finished row is not sent again.
            if ("1".equals(item.get("isFinish"))) {
                return;
            }
            new Thread() {
                @Override
                public void run() {
                    Map answer = null;
                    // The finish call runs off the main thread; any exception leaves answer null.
                    try {
                        answer = CheckRequestApi.finishEquipment((LoginInfo) AppCache.getFromPrefs("LOGININFO_OBJ", activity), activity.taskId,
                                (String) item.get("equId"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    final Map result = answer;
                    // handler was created when the activity was built, so the outcome is handled
                    // on that thread, where the views and equipmentItems are touched.
                    activity.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Success needs a map whose result is numerically 1. A null map shows
                            // the generic load-failed text, and any other map shows its remark.
                            if (result != null && ((Number) result.get("result")).intValue() == 1) {
                                // Reuses the activity-result path, so a tap marks the row through
                                // the same code as a returned screen.
                                activity.onActivityResult(669, 669, new Intent().putExtra("position", String.valueOf(position)));
                            } else {
                                Toast.makeText(activity, result == null ? activity.getString(R.string.msg_load_failed) : String.valueOf(result.get("remark")),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }.start();
        }
    }

    /** loads the equipment: of one piece of equipment (equId), of a task (taskId), or of the model type and day */
    static final class RouteScheduleLoadThread extends Thread {
        private final RouteScheduleActivity activity;

        RouteScheduleLoadThread(RouteScheduleActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            List items;
            // equId takes precedence over taskId, and taskId over the model query. With both equId
            // and taskId set, rows are loaded by equipment, and taskId still goes along with the
            // call.
            if (!StringUtils.isNullOrBlank(activity.equId)) {
                items = activity.loadEquipmentsForEqu();
            } else if (!StringUtils.isNullOrBlank(activity.taskId)) {
                items = activity.loadEquipmentsByTask();
            } else {
                items = activity.loadEquipmentsByModel();
            }
            // Rows travel in msg.obj; equipmentItems itself is assigned only on the main thread.
            activity.dataHandler.obtainMessage(0, items).sendToTarget();
        }
    }

    static final class RouteScheduleHandler extends Handler {
        private final RouteScheduleActivity activity;

        RouteScheduleHandler(RouteScheduleActivity activity) {
            super(Looper.getMainLooper());
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            activity.progressDialog.dismiss();
            // resultCode stays null unless a loader caught an exception; even then, the rows
            // (empty or partial) are still shown.
            if (activity.resultCode != null) {
                Toast.makeText(activity, R.string.msg_load_failed, Toast.LENGTH_SHORT).show();
            }
            activity.equipmentItems = (List) msg.obj;
            // setupAdapter relies on equipmentItems being assigned just above.
            activity.setupAdapter();
        }
    }

    static final class RouteScheduleBackClickListener implements View.OnClickListener {
        private final RouteScheduleActivity activity;

        RouteScheduleBackClickListener(RouteScheduleActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }
}
