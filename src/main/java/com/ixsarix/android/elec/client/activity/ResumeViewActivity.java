/*
 * Shows one electrician's resume fetched from the server and, when the screen is opened from
 * FindFireManActivity, lets the user follow it. onCreate reads resumeId, userId and inType from
 * the intent, shows a progress dialog and starts ResumeLoadThread, which calls loadResume and
 * sends message 0 to ResumeViewHandler on the main looper. The follow button runs likeResume on
 * its own thread and sends message 1. Both worker paths write the shared fields result, remark and
 * resume before sending, and the handler reads them only when the message arrives. A successful
 * follow starts another load, so the follower count on screen is refreshed.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.common.ActivityHelper;
import com.ixsarix.android.elec.client.common.AppCache;
import com.ixsarix.android.elec.client.common.CodeDictionary;
import com.ixsarix.android.elec.client.common.InterviewApi;
import com.ixsarix.android.elec.client.common.StringUtils;
import com.ixsarix.android.elec.client.model.LoginInfo;
import com.ixsarix.android.elec.client.model.ResumeInfo;

import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

/**
 * 电工简历详情
 */
public class ResumeViewActivity extends Activity {


    /**
     * Outcome of the last server call: 1 on success, -10 when the host could not be reached, 500
     * for any other exception, otherwise the code the server returned. It starts at 1.
     */
    int result = 1;

    /**
     * Server message from the last call, shown as a toast after a failure and after every follow.
     */
    String remark;

    private String userId;

    private String resumeId;

    /**
     * Set only when a load returns result 1, so a failed load keeps whatever an earlier load left
     * here.
     */
    ResumeInfo resume;

    /**
     * Built by resolveCertificateNames from the codes in the resume and read by the handler
     * straight after.
     */
    String certificateTypeNames;

    String skillNames;

    /**
     * 进入页面的来源
     */
    private String inType;

    /**
     * 消息处理器
     */
    Handler handler = new ResumeViewHandler(this);

    TextView nameView;
    TextView phoneView;
    TextView skillView;
    TextView experienceView;
    TextView attentionView;

    /**
     * The handler gives each spinner a one-item adapter, so it shows a single value rather than a
     * list of choices.
     */
    Spinner sexSpinner,
    workPropertySpinner,
    workYearSpinner,
    specialtySpinner,
    educationalSpinner,
    professionSpinner;
    TextView birthdayView;
    TextView areaView;
    LinearLayout skillLayout;

    ProgressDialog progressDialog;

    /**
     * 登录用户信息
     */
    private LoginInfo loginInfo;

    /**
     * 页面标题
     */
    private TextView titleView;

    /**
     * 返回按钮
     */
    private ImageView navLeftImage;

    /**
     * 关注
     */
    private ImageButton topButton;
    /**
     * 证书
     */
    TextView certificateTypeView;

    /**
     * 证书
     */
    LinearLayout certificateTypeLayout;
    /****************************************************************
     *                              name:BindListeners
     *                              function:绑定事件监听
     *                              input：无
     *                              output:
     *                              to:null

     ****************************************************************/
    private void bindListeners() {
        // Back simply finishes the activity.
        navLeftImage.setOnClickListener(new ResumeBackClickListener(this));

        // 关注按钮监听
        topButton.setOnClickListener(new ResumeLikeClickListener(this));

    }

    /****************************************************************
     *                              name:InitViews
     *                              function:页面部件初始化
     *                              input：无
     *                              output:
     *                              to:null

     ****************************************************************/
    private void initViews() {

        // 标题
        titleView = (TextView) this.findViewById(R.id.tv_topHeadText);
        titleView.setText("电工简历详情");

        // 返回按钮
        navLeftImage = (ImageView) this
                .findViewById(R.id.imgBtn_navLeft);

        birthdayView = (TextView)this.findViewById(R.id.tv_birthday);
        sexSpinner = (Spinner) this.findViewById(R.id.sp_sex);
        workPropertySpinner = (Spinner) this.findViewById(R.id.sp_workProperty);
        workYearSpinner = (Spinner) this.findViewById(R.id.sp_workYear);
        specialtySpinner = (Spinner)this.findViewById(R.id.sp_specialty);
        educationalSpinner = (Spinner)this.findViewById(R.id.sp_educational);
        professionSpinner = (Spinner) this.findViewById(R.id.sp_profession);
        areaView = (TextView)this.findViewById(R.id.tv_area);

        nameView = (TextView) this.findViewById(R.id.tv_name);
        phoneView = (TextView)this.findViewById(R.id.tv_phone);
        skillView = (TextView)this.findViewById(R.id.tv_skill);
        experienceView = (TextView)this.findViewById(R.id.tv_experience);
        skillLayout = (LinearLayout)this.findViewById(R.id.ll_skill);

        attentionView = (TextView)this.findViewById(R.id.tv_attention);
        topButton = (ImageButton)this.findViewById(R.id.imgBtn_top);
        topButton.setBackgroundResource(R.drawable.like_selector);
        // inType is read in onCreate before initViews runs, so the follow button is made visible
        // only when the caller passed exactly "FindFireManActivity"; a null or any other value
        // hides it.
        if("FindFireManActivity".equals(inType)){
            topButton.setVisibility(View.VISIBLE);
        }else{
            topButton.setVisibility(View.GONE);
        }

        certificateTypeView = (TextView) findViewById(R.id.tv_certificateType);
        certificateTypeLayout = (LinearLayout) findViewById(R.id.ll_certificateType);
    }


    /**
     * 还原技能名称
     * @param skillCodes
     */
    final void resolveSkillNames(String skillCodes){

        // Reset first so that a second call does not append to the names built earlier. Codes are
        // comma-separated; blank codes and codes not found in jobSkillMap are skipped. For example,
        // "a,,b" with both codes known gives "A、B".
        skillNames="";
        String[] skillCodeArray = skillCodes.split(",");
        for(int i=0;i<skillCodeArray.length;i++){
           if(!StringUtils.isNullOrBlank(skillCodeArray[i])){
               if(CodeDictionary.jobSkillMap.get(skillCodeArray[i])!=null){
                   skillNames = skillNames.concat(CodeDictionary.jobSkillMap.get(skillCodeArray[i]))
                           .concat("、");
               }
           }
        }
        if(!StringUtils.isNullOrBlank(skillNames)){
            // Removes the one trailing separator left after the last name; the blank check keeps
            // an empty result from being cut.
            skillNames = skillNames.substring(0, skillNames.length() - 1);
        }
    }

    /**
     * 还原证书名称
     * @param certificateCodes
     */
    final void resolveCertificateNames(String certificateCodes){

        // As with the skill names, blank codes and codes missing from WORKER_ZIGE are skipped. A
        // null argument throws at split.
        certificateTypeNames="";
        String[] certificateCodeArray = certificateCodes.split(",");
        for(int i=0;i<certificateCodeArray.length;i++){
            if(!StringUtils.isNullOrBlank(certificateCodeArray[i])){
                if(CodeDictionary.WORKER_ZIGE.get(certificateCodeArray[i])!=null){
                    certificateTypeNames = certificateTypeNames.concat(CodeDictionary.WORKER_ZIGE.get(certificateCodeArray[i]))
                            .concat("、");
                }
            }
        }
        // Same trimming: "N1、N2、" becomes "N1、N2"; when no code matched, the string stays empty.
        if(!StringUtils.isNullOrBlank(certificateTypeNames)){
            certificateTypeNames = certificateTypeNames.substring(0, certificateTypeNames.length() - 1);
        }
    }


    /**
     * 加载简历信息
     */
    final void loadResume() {
        try {
            // Runs on the load thread; the map carries remark, result and, on success, the resume.
            Map<String, Object> resultMap = InterviewApi.getResume(
                    loginInfo, resumeId,userId);
            remark = String.valueOf(resultMap.get("remark"));
            // The cast needs an Integer under "result"; a missing value or another type throws and
            // is caught below as 500. remark is read first, so it is already set when that
            // happens.
            result = (Integer) resultMap.get("result");
            if (result == 1) {
                resume = (ResumeInfo) resultMap.get("resume");
            }
        } catch (HttpHostConnectException e) {
            // -10 is the code the handler turns into the network error toast.
            result = -10;
            e.printStackTrace();
        } catch (Exception e) {
            result = 500;
            e.printStackTrace();
        }
    }

    /**
     * 提交关注
     */
    final void likeResume() {
        try {
            // Same map shape as getResume, but without a resume; the handler reads only result and
            // remark.
            Map<String, Object> resultMap = InterviewApi.likeResume(
                    loginInfo, resumeId);
            remark = String.valueOf(resultMap.get("remark"));
            result = (Integer) resultMap.get("result");
        } catch (HttpHostConnectException e) {
            result = -10;
            e.printStackTrace();
        } catch (Exception e) {
            result = 500;
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature is requested before setContentView, as the window requires.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume_view);
        // loginInfo must be loaded before the load thread starts, because loadResume passes it to
        // the server call.
        loginInfo = (LoginInfo) AppCache.getFromPrefs("LOGININFO_OBJ", this);

        ActivityHelper
                .addActivity(this);
        resumeId = getIntent().getStringExtra("resumeId");
        userId = getIntent().getStringExtra("userId");
        inType = getIntent().getStringExtra("inType");
        // initViews needs inType already read, and bindListeners needs the views that initViews
        // looks up.
        initViews();
        bindListeners();

        // This dialog is dismissed by the handler when message 0 arrives.
        progressDialog = ProgressDialog.show(ResumeViewActivity.this, "",
                getResources().getString(R.string.msg_operate_processing_alert), true);

        // 加载简历信息
        new ResumeLoadThread(this).start();
    }

    /** loads the resume, then tells the handler (what 0) */
    static final class ResumeLoadThread extends Thread {
        private final ResumeViewActivity activity;

        ResumeLoadThread(ResumeViewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // The blocking network call stays off the main thread; the handler reads only the
            // fields it left.
            activity.loadResume();
            activity.handler.sendEmptyMessage(0);
        }
    }

    /**
     * Shows the loaded resume (what 0) or the word on a follow (what 1; a follow taken loads the
     * resume again for its count); a failure shows its remark.
     */
    static final class ResumeViewHandler extends Handler {
        private final ResumeViewActivity activity;

        ResumeViewHandler(ResumeViewActivity activity) {
            // Bound to the main looper, so toasts and view updates run on the UI thread even
            // though the messages come from worker threads.
            super(Looper.getMainLooper());
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // Dismissed on every message; after a follow, the reload that comes next finds it
            // already dismissed.
            if (activity.progressDialog != null) {
                activity.progressDialog.dismiss();
            }
            // A connection failure takes precedence over the message type: for a load or a follow,
            // only the network toast is shown.
            if (activity.result == -10) {
                Toast.makeText(activity, R.string.msg_abnormal_network, Toast.LENGTH_SHORT).show();
            } else if (activity.result != 1 || msg.what == 1) {
                Toast.makeText(activity, activity.remark, Toast.LENGTH_SHORT).show();
                if (activity.result == 1) {
                    new ResumeLoadThread(activity).start();
                }
            } else if (activity.resume != null) {
                show(activity.resume);
            }
        }

        private void show(ResumeInfo resume) {
            activity.nameView.setText(resume.getUserName());
            activity.phoneView.setText(resume.getTel());
            activity.birthdayView.setText(resume.getBirthday());
            activity.areaView.setText(resume.getBirthplace());
            activity.experienceView.setText(resume.getExperience());
            // For example, a like count of 3 shows "3人关注".
            activity.attentionView.setText(resume.getLikeCount() + "人关注");
            // A null code string becomes "" so that split has something to work on; "" yields no
            // names and an empty view.
            activity.resolveSkillNames(resume.getJobSkill() == null ? "" : resume.getJobSkill());
            activity.skillView.setText(activity.skillNames);
            activity.resolveCertificateNames(resume.getCertificateType() == null ? "" : resume.getCertificateType());
            activity.certificateTypeView.setText(activity.certificateTypeNames);
            // Only "1" shows 男; any other value, null included, shows 女.
            choice(activity.sexSpinner, "1".equals(resume.getSex()) ? "男" : "女");
            // For example, a work year of 5 shows "5年".
            choice(activity.workYearSpinner, resume.getWorkYear() + "年");
            choice(activity.educationalSpinner, CodeDictionary.educationMap.get(resume.getEducation()));
            choice(activity.specialtySpinner, resume.getWorkField());
        }

        private void choice(Spinner spinner, String value) {
            // Replaces the spinner's adapter with one that holds just this value, so the spinner
            // shows it as its only item.
            spinner.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, new String[] { value }));
        }
    }

    /** follows the resume on a thread; the handler tells the outcome (what 1) */
    static final class ResumeLikeClickListener implements View.OnClickListener {
        private final ResumeViewActivity activity;

        ResumeLikeClickListener(ResumeViewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Kept in the shared field so the handler dismisses this dialog when message 1
            // arrives.
            activity.progressDialog = ProgressDialog.show(activity, "",
                    activity.getString(R.string.msg_operate_processing_alert), true);
            new Thread() {
                @Override
                public void run() {
                    activity.likeResume();
                    // what 1 tells the handler that this message reports a follow outcome.
                    activity.handler.sendEmptyMessage(1);
                }
            }.start();
        }
    }

    static final class ResumeBackClickListener implements View.OnClickListener {
        private final ResumeViewActivity activity;

        ResumeBackClickListener(ResumeViewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }
}
