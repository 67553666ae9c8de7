package com.ixsarix.android.elec.client.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.common.AppCache;
import com.ixsarix.android.elec.client.common.ActivityHelper;
import com.ixsarix.android.elec.client.common.CodeDictionary;
import com.ixsarix.android.elec.client.common.InterviewApi;
import com.ixsarix.android.elec.client.common.StringUtils;
import com.ixsarix.android.elec.client.common.TaskManager;
import com.ixsarix.android.elec.client.model.LoginInfo;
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
     * 登录用户信息
     */
    private LoginInfo loginInfo2;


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
    private static final String WENCHAR = "、";

    private int defaultLimit = 999;

    private RelativeLayout loadingLayout = null;

    private String noticeFlag = "yes";

    /** 通信返回结果 **/
    Integer remark = 1;

    /**
     * 消息处理器
     */

    Handler messageHandler = new ApplicationMessageHandler(this);

    // Turns a comma-separated list of skill codes into names joined with "、"; empty or unknown
    // codes are skipped, for example "a,,b" with both codes known gives "A、B".
    private String joinSkillNames(String codeStr) {
        String result = "";
        String[] codeIds = codeStr.split(",");
        for (int i = 0; i < codeIds.length; i++) {
            if (!StringUtils.isEmpty(codeIds[i])) {
                if (CodeDictionary.jobSkillMap.get(codeIds[i]) != null) {
                    result = result.concat((String) CodeDictionary.jobSkillMap.get(codeIds[i])).concat(WENCHAR);
                }

            }

        }
        if (!StringUtils.isEmpty(result)) {
            // This drops the one trailing separator; it works because WENCHAR is a single char
            // long.
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /**
     * 初始化画面元素
     */
    private void initViews() {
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
            listView.setMore(false);
        }
    }

    /**
     * 加载申请记录中显示数据
     *
     * @return
     */
    final List loadResumeList() {
        List item = new ArrayList();
        try {
            //通信获取申请记录信息
            Map resultMap = InterviewApi.getResumeList(loginInfo2, pageIndex, pageSize);
            // The "result" value is unboxed into remark; a missing value, or one of another type,
            // ends up in the generic catch and sets remark to 500.
            remark = ((Integer) resultMap.get("result"));
            // totalCount and the rows are only updated when result is 1; on any other code an
            // empty list is returned and the old totalCount stays.
            if (remark == 1) {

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
                    hashMap.put("jobSkill", joinSkillNames(resumeInfo.getJobSkill()));
                    hashMap.put("workField", resumeInfo.getWorkField());
                    hashMap.put("colID", resumeInfo.getColId());
                    hashMap.put("userID", resumeInfo.getUserId());
                    hashMap.put("isNotice", resumeInfo.getIsNotice());
                    // Every row starts unchecked, and the flag is stored as the string "false"
                    // rather than a boolean.
                    hashMap.put("checked", "false");

                    item.add(hashMap);


                }
            }
        } catch (HttpHostConnectException e) {
            // -10 marks a failed connection to the host, and 500 marks any other failure; both
            // stay in remark for the message handler to read.
            remark = -10;
            e.printStackTrace();
        } catch (Exception e) {
            //服务器异常
            remark = 500;
            e.printStackTrace();
        }

        return item;
    }

    /**
     * 取得申请状态
     */
    final void loadRemark() {
        try {
            //通信获取申请记录信息
            Map resultMap = InterviewApi.getResumeRemark(loginInfo2, resumeId);
            // Both fields are read from the same response, and remark is only updated if reading
            // "result" succeeds.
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
        // Both the refresh and the load-more tasks wait 1500 ms before they run on the main-thread
        // handler.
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
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_application_record);
        ActivityHelper.addActivity(this);
        initViews();
        //在AppCache中获取登录信息
        loginInfo2 = (LoginInfo) AppCache.getFromPrefs("LOGININFO_OBJ", this);

        //取得查询类别
        Intent intent = getIntent();
        watchType = intent.getStringExtra("watchType");

        if ("1".equals(watchType)) {
            titleView.setText(R.string.application_record);
        } else if ("2".equals(watchType)) {
            titleView.setText(R.string.find_job_jobfavour);
        }

        listView = (PullDownListView) findViewById(R.id.application_list);
        listView.setRefreshListioner(this);
        // The item click listener goes on the inner ListView that PullDownListView wraps, so this
        // must be assigned before initListeners.
        contentListView = listView.listView;
        initListeners();

        // 初始化背景工厂
        taskManager = TaskManager.getInstance(this);
        // -2 is the task type that TaskManager is given for this screen.
        taskManager.setType(-2);


        // Loading runs on its own thread because InterviewApi does network calls, which cannot run
        // on the main thread.
        new ApplicationLoadThread(this).start();
    }

    @Override
    public void onLoadMore() {
        handler.postDelayed(new ApplicationLoadMoreTask(this), 1500);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        // && binds tighter than ||, so this reloads on any result code 500, or on request 705 when
        // it returns 706.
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
        if (dataList != null) {
            dataList.clear();
        }
        super.onDestroy();
    }

}
