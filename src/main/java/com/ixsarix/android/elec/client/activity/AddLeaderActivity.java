package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.common.ActivityHelper;
import com.ixsarix.android.elec.client.common.PhoneValidator;
import com.ixsarix.android.elec.client.common.StringUtils;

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
        boolean flag = false;
        if (StringUtils.isEmpty(phoneEdit.getText().toString())) {                //手机号验证
            errorMessage = getResources().getString(R.string.register_mobileNum);
        } else if (!PhoneValidator.isMobileNumber(phoneEdit.getText().toString())) {       //手机号码验证
            errorMessage = getResources().getString(R.string.tel_number_is_not_pass);
        } else if (StringUtils.isEmpty(managerNameEdit.getText().toString())) {       //姓名验证
            errorMessage = getResources().getString(R.string.notice_leader_name_is_empty);
        } else if (StringUtils.isEmpty(companyNameEdit.getText().toString())) {       //公司名称验证
            errorMessage = getResources().getString(R.string.notice_company_name_is_empty);
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * Back opens the leader list as a new activity and finishes this one, rather than popping the
     * back stack.
     */
    @Override
    public void onBackPressed() {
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
}
