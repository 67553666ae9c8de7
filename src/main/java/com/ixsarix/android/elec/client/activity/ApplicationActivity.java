/*
 * Lists the logged-in user's resume records page by page, with pull-to-refresh, load-more,
 * select-all, delete-selected and notify actions. Loads run on background threads
 * (ApplicationLoadThread, or ApplicationResultThread, which first resets to page 1) that call
 * InterviewApi and send a what-0 message to ApplicationMessageHandler on the main looper; a delete
 * calls loadRemark and sends what 1, and a successful delete triggers a page-1 reload. The fields
 * remark, result, totalCount, pageIndex and dataList are written on worker threads and read by the
 * handler. Each row is a map whose "checked" string carries its selection, shared by the adapter,
 * the select-all box and the delete and notify handlers.
 */
package com.ixsarix.android.elec.client.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.adapter.CommonAdapter;
import com.ixsarix.android.elec.client.common.ActivityHelper;
import com.ixsarix.android.elec.client.common.CodeDictionary;
import com.ixsarix.android.elec.client.common.InterviewApi;
import com.ixsarix.android.elec.client.common.StringUtils;
import com.ixsarix.android.elec.client.common.TaskManager;
import com.ixsarix.android.elec.client.model.ResumeInfo;
import com.ixsarix.android.elec.client.widget.PullDownListView;
import com.ixsarix.android.elec.client.widget.RefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

/**
 * 申请记录页面
 */
@SuppressLint({"HandlerLeak", "NewApi"})
public class ApplicationActivity extends FrameActivity implements RefreshListener {

    /**
     * 通知栏
     */
    private LinearLayout notifyLayout;


    /**
     * 简历列表
     */
    private List resumeList;

    /**
     * 申请记录列表
     */
    PullDownListView listView;
    // The ListView inside the pull-down view; the adapter and item clicks are attached to it, not
    // to the outer view.
    ListView contentListView;

    /**
     * 申请记录Adapter
     */
    ResumeListAdapter adapter;

    /**
     * 列表项目数据
     */
    List dataList;

    /**
     * 提示框
     */
    ProgressDialog progressDialog;

    /**
     * 查询区分标志
     * 1: 申请记录
     * 2: 我的收藏
     */
    private String watchType;


    /**
     * 全选复选框*
     */
    CheckBox selectAllBox;

    /**
     * 背景工厂*
     */
    TaskManager taskManager;

    /**
     * 后台处理结果
     */
    String result;


    /**
     * 返回上一个页面
     */
    private ImageButton navLeftButton;
    /*
     *标题栏
     */
    private TextView titleView;
    /**
     * 删除已选项目
     */
    private Button deleteButton;

    /**
     * 并发处理
     */
    private Handler handler = new Handler();

    /**
     * 查询记录每页的件数
     */
    int pageSize = 10;

    /**
     * 查询第几页
     */
    int pageIndex = 1;

    /**
     * 查询总件数
     */

    int totalCount = 0;

    /**
     * 查询简历ID
     */
    String resumeId;

    String statusText;

    /**
     * 中文分隔符
     */
    private static final String SKILL_SEPARATOR = "、";

    private int defaultLimit = 999;

    private RelativeLayout loadingLayout = null;

    private String noticeFlag = "yes";

    /** 通信返回结果 **/
    Integer remark = 1;

    /**
     * 消息处理器
     */

    Handler messageHandler = new ApplicationMessageHandler(this);

    // Turns a comma-separated code list into skill names from CodeDictionary.jobSkillMap joined by
    // SKILL_SEPARATOR, skipping empty and unknown codes; e.g. "3,,7" with both codes known gives
    // the two names with one separator between. When no code is known the result is "". codeStr
    // has to be non-null, since split is called on it.
    private String joinSkillNames(String codeStr) {
        String result = "";
        // split keeps empty entries between commas, e.g. "3,,7" gives three entries, which is why
        // each one is checked for emptiness.
        String[] codeIds = codeStr.split(",");
        for (int i = 0; i < codeIds.length; i++) {
            if (!StringUtils.isEmpty(codeIds[i])) {
                if (CodeDictionary.jobSkillMap.get(codeIds[i]) != null) {
                    result = result.concat(CodeDictionary.jobSkillMap.get(codeIds[i])).concat(SKILL_SEPARATOR);
                }

            }

        }
        if (!StringUtils.isEmpty(result)) {
            // This drops the one trailing separator; it works because SKILL_SEPARATOR is a single
            // char long.
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /**
     * 初始化画面元素
     */
    private void initViews() {
        // Only the fixed views are looked up here; listView and contentListView are found later in
        // initContent.
        navLeftButton = (ImageButton) findViewById(R.id.imgBtn_navLeft);
        titleView = (TextView) findViewById(R.id.tv_topHeadText);
        selectAllBox = (CheckBox) findViewById(R.id.checkBoxAll);
        deleteButton = (Button) findViewById(R.id.deleteSelected);
        notifyLayout = (LinearLayout) findViewById(R.id.ll_notify);
    }

    /**
     * 初始化事事件绑定处理
     */
    private void initListeners() {
        //绑定列表点击事件
        contentListView.setOnItemClickListener(new ApplicationItemClickListener(this));
        navLeftButton.setOnClickListener(new ApplicationNavListener(this));
        selectAllBox.setOnCheckedChangeListener(new ApplicationCheckListener(this));
        deleteButton.setOnClickListener(new ApplicationDeleteListener(this));
        notifyLayout.setOnClickListener(new ApplicationNoticeListener(this));

    }


    /**
     * 更新加载更多的显示状态
     */
    final void updateLoadMoreState() {
        //Remark为0时，已经到了最后一页，不显示LoadMore
        if (remark == 0) {
            listView.setMore(false);
        } else {
            listView.setMore(true);
        }

        //申请记录总条数小于设定值，不显示LoadMore
        if (totalCount <= pageSize) {
            // This check runs last, so it wins: e.g. remark 1 with totalCount 8 and pageSize 10
            // still hides load more.
            listView.setMore(false);
        }
    }

    /**
     * 加载申请记录中显示数据
     *
     * @return
     */
    final List loadResumeList() {
        // rows stays empty on any failure, and remark records the outcome for the handler: 1
        // success, -10 when the host cannot be reached, 500 for any other exception.
        List rows = new ArrayList();
        try {
            //通信获取申请记录信息
            Map resultMap = InterviewApi.getResumeList(loginInfo, pageIndex, pageSize);
            // The cast and the unboxing on the next line mean a missing or non-Integer result
            // throws and ends as remark 500.
            remark = ((Integer) resultMap.get("result"));
            if (remark == 1) {

                // String.valueOf accepts a number or a string from the map; a missing count
                // becomes "null", fails to parse and also ends as remark 500.
                totalCount = Integer.parseInt(String.valueOf(resultMap.get("totalCount")));


                resumeList = (List) resultMap.get("resumeList");

                //申请记录数据添加
                for (Object resumeTemp : resumeList) {
                    ResumeInfo resumeInfo = (ResumeInfo) resumeTemp;
                    Map hashMap = new HashMap();
                    hashMap.put("resumeID", resumeInfo.getResumeId());
                    hashMap.put("userName", resumeInfo.getUserName());
                    hashMap.put("educastion", resumeInfo.getEducation());
                    hashMap.put("birthplace", resumeInfo.getBirthplace());
                    hashMap.put("refreshDate", resumeInfo.getRefreshDate());
                    // Skill codes are stored already converted to display names, so the adapter
                    // shows them as they are.
                    hashMap.put("jobSkill", joinSkillNames(resumeInfo.getJobSkill()));
                    hashMap.put("workField", resumeInfo.getWorkField());
                    hashMap.put("colID", resumeInfo.getColId());
                    hashMap.put("userID", resumeInfo.getUserId());
                    hashMap.put("isNotice", resumeInfo.getIsNotice());
                    // Every row starts unselected; selection is kept as the string "true" or
                    // "false".
                    hashMap.put("checked", "false");

                    rows.add(hashMap);


                }
            }
        } catch (HttpHostConnectException e) {
            remark = -10;
            e.printStackTrace();
        } catch (Exception e) {
            //服务器异常
            remark = 500;
            e.printStackTrace();
        }

        return rows;
    }

    /**
     * 取得申请状态
     */
    final void loadRemark() {
        // Sends the comma-separated ids in resumeId and uses the same remark codes as
        // loadResumeList; result holds the server's remark text, which the handler toasts for
        // message 1.
        try {
            //通信获取申请记录信息
            Map resultMap = InterviewApi.getResumeRemark(loginInfo, resumeId);
            result = String.valueOf(resultMap.get("remark"));
            remark = ((Integer) resultMap.get("result"));
        } catch (HttpHostConnectException e) {
            remark = -10;
            e.printStackTrace();
        } catch (Exception e) {
            //服务器异常
            remark = 500;
            e.printStackTrace();
        }
    }


    /**
     * 重置界面状态
     */
    @Override
    public void onRefresh() {
        // After a 1.5 second delay the refresh task starts a page-1 reload on a new thread.
        handler.postDelayed(
                new ApplicationRefreshTask(this), 1500
        );
    }

    /**
     * 初始化画面内容
     *
     * @param savedInstanceState
     */
    @Override
    protected void initContent(Bundle savedInstanceState) {
        // The window feature is requested before setContentView, which the framework requires.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_application_record);
        ActivityHelper.addActivity(this);
        initViews();

        //取得查询类别
        Intent intent = getIntent();
        watchType = intent.getStringExtra("watchType");

        // Values other than "1" and "2" leave the title from the layout.
        if ("1".equals(watchType)) {
            titleView.setText(R.string.application_record);
        } else if ("2".equals(watchType)) {
            titleView.setText(R.string.find_job_jobfavour);
        }

        listView = (PullDownListView) findViewById(R.id.application_list);
        listView.setRefreshListioner(this);
        // contentListView has to be set before initListeners, which attaches the item click
        // listener to it.
        contentListView = listView.listView;
        initListeners();

        // 初始化背景工厂
        taskManager = TaskManager.getInstance(this);
        // -2 shows TaskManager's progress while the first page loads.
        taskManager.setState(-2);


        // pageIndex is still 1 here, so the handler builds a new list from this first page.
        new ApplicationLoadThread(this).start();
    }

    @Override
    public void onLoadMore() {
        // After 1.5 seconds pageIndex is incremented and the next page is loaded; the handler
        // appends it because pageIndex is no longer 1.
        handler.postDelayed(new ApplicationLoadMoreTask(this), 1500);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        // && binds tighter than ||: any result code 500 reloads, and so does resume view request
        // 705 answering 706.
        if (resultCode == 500 || requestCode == 705 && resultCode == 706) {
            progressDialog = ProgressDialog.show(
                    this,
                    "",
                    getResources().getString(R.string.msg_operate_processing_alert),
                    true
            );
            new ApplicationResultThread(this).start();
        }
        super.onActivityResult(requestCode, resultCode, data);

    }


    /**
     * 离屏后销毁Activity
     */
    @Override
    protected void onDestroy() {
        // Drops the rows held by the adapter's list as the activity goes away.
        if (dataList != null) {
            dataList.clear();
        }
        super.onDestroy();
    }

    /** rows of resumes with a box to select each: name, education, place, skills, field, date, noticed */
    static final class ResumeListAdapter extends CommonAdapter<Map> {
        ResumeListAdapter(List data, ApplicationActivity activity) {
            super(data, activity);
        }

        @Override
        public int getLayoutId() {
            return R.layout.listitem_application_resume;
        }

        @Override
        public void bindData(View v, int position) {
            // The row text is name, education name looked up from its code, birthplace, a line
            // break, skills, work field, date, and a notice suffix when isNotice is "1".
            final Map item = getItem(position);
            ((TextView) v.findViewById(R.id.tv_resume)).setText(item.get("userName") + "  "
                    + CodeDictionary.educationMap.get(item.get("educastion")) + "  " + item.get("birthplace") + "\n"
                    + item.get("jobSkill") + "  " + item.get("workField") + "  " + item.get("refreshDate")
                    + ("1".equals(item.get("isNotice")) ? "  已通知" : ""));
            CheckBox box = (CheckBox) v.findViewById(R.id.cb_checked);
            // The old listener is cleared first; on a recycled view, setChecked would otherwise
            // fire it and write into the previous row's map.
            box.setOnCheckedChangeListener(null);
            box.setChecked("true".equals(item.get("checked")));
            box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean checked) {
                    // Selection lives in the row map, so it survives view recycling and is what
                    // the delete and notify handlers read.
                    item.put("checked", String.valueOf(checked));
                }
            });
        }
    }

    /** what 0: a page of resumes has come (page 1 anew); what 1: the selected ones were deleted */
    static final class ApplicationMessageHandler extends Handler {
        private final ApplicationActivity activity;

        ApplicationMessageHandler(ApplicationActivity activity) {
            // Bound to the main looper, so messages sent from worker threads are handled on the UI
            // thread.
            super(Looper.getMainLooper());
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // Ends the progress state set to -2 in initContent.
            activity.taskManager.setState(0);
            if (activity.progressDialog != null) {
                activity.progressDialog.dismiss();
            }
            // A network failure is toasted for either message; for message 0 the code then still
            // goes on to add the empty row list.
            if (activity.remark == -10) {
                Toast.makeText(activity, R.string.msg_abnormal_network, Toast.LENGTH_SHORT).show();
            } else if (msg.what == 1) {
                // For a delete the server's text is toasted, a success reloads page 1, and the
                // return keeps message 1 from touching the list.
                Toast.makeText(activity, activity.result, Toast.LENGTH_SHORT).show();
                if (activity.remark == 1) {
                    new ApplicationResultThread(activity).start();
                }
                return;
            }
            if (msg.what == 0) {
                // Page 1 or the first load replaces the list and adapter and clears the select-all
                // box; later pages append, e.g. page 2 adds its 10 rows after the first 10.
                if (activity.dataList == null || activity.pageIndex == 1) {
                    activity.dataList = new ArrayList();
                    activity.adapter = new ResumeListAdapter(activity.dataList, activity);
                    activity.contentListView.setAdapter(activity.adapter);
                    // Unchecking fires ApplicationCheckListener, which finds the new list empty
                    // and only redraws.
                    activity.selectAllBox.setChecked(false);
                }
                activity.dataList.addAll((List) msg.obj);
                activity.adapter.notifyDataSetChanged();
                // Runs after the load has set remark and totalCount, which it reads.
                activity.updateLoadMoreState();
            }
        }
    }

    /** loads the page at pageIndex */
    static class ApplicationLoadThread extends Thread {
        final ApplicationActivity activity;

        ApplicationLoadThread(ApplicationActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // The network call runs on this thread, and the rows travel to the handler as msg.obj.
            activity.messageHandler.obtainMessage(0, activity.loadResumeList()).sendToTarget();
        }
    }

    /** loads the first page again, after a change */
    static final class ApplicationResultThread extends ApplicationLoadThread {
        ApplicationResultThread(ApplicationActivity activity) {
            super(activity);
        }

        @Override
        public void run() {
            // Resetting before the load makes the handler replace the list instead of appending.
            activity.pageIndex = 1;
            super.run();
        }
    }

    /** the first page again */
    static final class ApplicationRefreshTask implements Runnable {
        private final ApplicationActivity activity;

        ApplicationRefreshTask(ApplicationActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            new ApplicationResultThread(activity).start();
        }
    }

    /** the next page */
    static final class ApplicationLoadMoreTask implements Runnable {
        private final ApplicationActivity activity;

        ApplicationLoadMoreTask(ApplicationActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // The page is advanced on the main thread before the load thread starts, so the thread
            // requests the new page.
            activity.pageIndex++;
            new ApplicationLoadThread(activity).start();
        }
    }

    /** opens the tapped resume */
    static final class ApplicationItemClickListener implements AdapterView.OnItemClickListener {
        private final ApplicationActivity activity;

        ApplicationItemClickListener(ApplicationActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row map's resumeID and userID have to be strings for these casts.
            Map row = (Map) parent.getItemAtPosition(position);
            // Request code 705 lets onActivityResult reload the list when this page answers 706.
            activity.startActivityForResult(new Intent(activity, ResumeViewActivity.class)
                    .putExtra("resumeId", (String) row.get("resumeID")).putExtra("userId", (String) row.get("userID")), 705);
        }
    }

    static final class ApplicationNavListener implements View.OnClickListener {
        private final ApplicationActivity activity;

        ApplicationNavListener(ApplicationActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    /** selects or unselects every row */
    static final class ApplicationCheckListener implements CompoundButton.OnCheckedChangeListener {
        private final ApplicationActivity activity;

        ApplicationCheckListener(ApplicationActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCheckedChanged(CompoundButton button, boolean checked) {
            // Every row's flag is set to the box's new state and the adapter redraws the boxes
            // from it.
            if (activity.dataList != null) {
                for (Object row : activity.dataList) {
                    ((Map) row).put("checked", String.valueOf(checked));
                }
                activity.adapter.notifyDataSetChanged();
            }
        }
    }

    /** deletes the selected applications (their resume ids, comma-separated) and loads the list again */
    static final class ApplicationDeleteListener implements View.OnClickListener {
        private final ApplicationActivity activity;

        ApplicationDeleteListener(ApplicationActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Builds the selected ids joined by commas, e.g. rows "a" and "c" selected give "a,c";
            // with none selected an empty string is sent.
            StringBuilder ids = new StringBuilder();
            for (Object row : activity.dataList == null ? new ArrayList() : activity.dataList) {
                if ("true".equals(((Map) row).get("checked"))) {
                    ids.append(ids.length() == 0 ? "" : ",").append(((Map) row).get("resumeID"));
                }
            }
            // Passed through the resumeId field, which loadRemark reads on the worker thread.
            activity.resumeId = ids.toString();
            activity.progressDialog = ProgressDialog.show(activity, "",
                    activity.getString(R.string.msg_operate_processing_alert), true);
            new Thread() {
                @Override
                public void run() {
                    activity.loadRemark();
                    // Sent only after loadRemark has set result and remark, which the handler
                    // reads for message 1.
                    activity.messageHandler.sendEmptyMessage(1);
                }
            }.start();
        }
    }

    /** sends an interview notice about the first selected resume */
    static final class ApplicationNoticeListener implements View.OnClickListener {
        private final ApplicationActivity activity;

        ApplicationNoticeListener(ApplicationActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Only the first selected row in list order is used; with nothing selected the tap
            // does nothing.
            for (Object row : activity.dataList == null ? new ArrayList() : activity.dataList) {
                if ("true".equals(((Map) row).get("checked"))) {
                    activity.startActivity(new Intent(activity, InterviewNotifyActivity.class)
                            .putExtra("resumeId", (String) ((Map) row).get("resumeID"))
                            .putExtra("userId", (String) ((Map) row).get("userID")));
                    return;
                }
            }
        }
    }
}
