/*
 * Lets a user apply to be bound to a supervisor by entering a phone number, the supervisor's name
 * and a company name. A click on the bind button validates the fields; on failure it toasts the
 * first error, otherwise it shows a progress dialog and calls CompanyService2.applyLeader on a new
 * thread with the login info read from AppCache. The worker stores the reply in infoMap and posts
 * the handling back to the UI thread through a Handler made at click time. The reply's "remark" is
 * toasted, and a "result" of 1 leads back to BindLeaderListActivity, which is also where both back
 * actions go.
 */
package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.common.ActivityHelper;
import com.ixsarix.android.elec.client.common.PhoneValidator;
import com.ixsarix.android.elec.client.common.AppCache;
import com.ixsarix.android.elec.client.common.StringUtils;
import com.ixsarix.android.elec.client.model.LoginInfo;
import com.ixsarix.android.elec.client.net.CompanyService2;

import java.util.Map;

/**
 * 申请绑定主管
 */
public class AddLeaderActivity extends Activity {


    /**
     * 手机号
     */
    EditText phoneEdit;
    /**
     * 主管姓名
     */
    EditText managerNameEdit;
    /**
     * 公司名称
     */
    EditText companyNameEdit;
    /**
     * 发送申请
     */
    private Button bindButton;
    /**
     * 返回上一个页面
     */
    private ImageButton navLeftButton;
    /*
     *标题栏
     */
    private TextView titleView;

    /**
     * Reply of the last application; null means the call threw. Written by the worker thread and
     * read by the Runnable it posts.
     */
    Map infoMap;

    /**
     * 错误信息提示
     */
    String errorMessage;

    /**
     * 提示框
     */
    ProgressDialog progressDialog;

    /**
     * 初始化界面元素
     */
    private void initViews() {
        phoneEdit = (EditText) findViewById(R.id.et_leader_phone);
        managerNameEdit = (EditText) findViewById(R.id.et_manager_name);
        companyNameEdit = (EditText) findViewById(R.id.et_company_name);

        bindButton = (Button) findViewById(R.id.btn_bindSub);
        navLeftButton = (ImageButton) findViewById(R.id.imgBtn_navLeft);
        titleView = (TextView) findViewById(R.id.tv_topHeadText);
        titleView.setText(R.string.tv_apply_bind_leader);
    }

    /**
     * 初始化事件监听
     */
    private void initListeners() {
        bindButton.setOnClickListener(new AddLeaderBindListener(this));
        navLeftButton.setOnClickListener(new AddLeaderBackListener(this));
    }



    /**
     * 验证输入信息
     */
    final boolean validateInput() {
        // Checks stop at the first failure and leave that failure's text in errorMessage for the
        // caller to toast; e.g. an empty phone gives the register_mobileNum text and the name and
        // company are not checked.
        boolean valid = false;
        if (StringUtils.isEmpty(phoneEdit.getText().toString())) {                //手机号验证
            errorMessage = getResources().getString(R.string.register_mobileNum);
        } else if (!PhoneValidator.isMobileNumber(phoneEdit.getText().toString())) {       //手机号码验证
            errorMessage = getResources().getString(R.string.tel_number_is_not_pass);
        } else if (StringUtils.isEmpty(managerNameEdit.getText().toString())) {       //姓名验证
            errorMessage = getResources().getString(R.string.notice_leader_name_is_empty);
        } else if (StringUtils.isEmpty(companyNameEdit.getText().toString())) {       //公司名称验证
            errorMessage = getResources().getString(R.string.notice_company_name_is_empty);
        } else {
            valid = true;
        }
        return valid;
    }

    @Override
    public void onBackPressed() {
        // Back opens the leader list explicitly and finishes this page, so the list is created
        // anew rather than resumed from the back stack.
        Intent intent=new Intent(this,BindLeaderListActivity.class);
        startActivity(intent);
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ActivityHelper.addActivity(this);
        setContentView(R.layout.activity_add_leader);
        initViews();
        initListeners();
    }

    /** sends the application when the form is right; once it is taken, the leader list shows it */
    static final class AddLeaderBindListener implements View.OnClickListener {
        private final AddLeaderActivity activity;

        AddLeaderBindListener(AddLeaderActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            if (!activity.validateInput()) {
                Toast.makeText(activity, activity.errorMessage, Toast.LENGTH_SHORT).show();
                return;
            }
            // Field values are read on the UI thread before the worker starts, because views must
            // not be touched from the worker.
            final String phone = activity.phoneEdit.getText().toString();
            final String managerName = activity.managerNameEdit.getText().toString();
            final String companyName = activity.companyNameEdit.getText().toString();
            // Created here on the main thread, so the Runnable posted from the worker runs on the
            // UI thread where the dialog and toasts are touched.
            final Handler handler = new Handler();
            activity.progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.msg_operate_processing_alert), true);
            new Thread() {
                @Override
                public void run() {
                    try {
                        // The login info object is read from the cache under the key
                        // "LOGININFO_OBJ" and passed with the three entered values.
                        activity.infoMap = CompanyService2.applyLeader((LoginInfo) AppCache.getFromPrefs("LOGININFO_OBJ", activity),
                                phone, managerName, companyName);
                    } catch (Exception e) {
                        // Any failure, network or parsing, ends as a null map and so as the
                        // network error toast below.
                        activity.infoMap = null;
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The dialog is dismissed before either outcome, so it never stays on
                            // screen after the reply.
                            activity.progressDialog.dismiss();
                            if (activity.infoMap == null) {
                                Toast.makeText(activity, R.string.msg_abnormal_network, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            Toast.makeText(activity, String.valueOf(activity.infoMap.get("remark")), Toast.LENGTH_SHORT).show();
                            // Comparing from Integer.valueOf(1) means a missing or non-Integer
                            // "result" simply counts as not accepted instead of throwing.
                            if (Integer.valueOf(1).equals(activity.infoMap.get("result"))) {
                                activity.onBackPressed();
                            }
                        }
                    });
                }
            }.start();
        }
    }

    static final class AddLeaderBackListener implements View.OnClickListener {
        private final AddLeaderActivity activity;

        AddLeaderBackListener(AddLeaderActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.onBackPressed();
        }
    }
}
