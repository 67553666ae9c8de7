/*
 * Shows the result page of a supervisor binding request, with a link to file another application.
 * The add link opens AddLeaderActivity and finishes this page; the back key and the top-left
 * button both open BindLeaderActivity and finish. The views are looked up in initViews before
 * initListeners binds clicks to them.
 */
package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.common.ActivityHelper;

/**
 * 申请绑定主管，信息填写
 */
public class AddLeaderInfoActivity extends Activity {



    /**
     * 返回上一个页面
     */
    private ImageButton navLeftButton;
    /*
     *标题栏
     */
    private TextView titleView;
    /**
     * 继续添加
     */
    private TextView addInfoView;


    /**
     * 提示框
     */
    ProgressDialog progressDialog;

    /**
     * 初始化界面元素
     */
    private void initViews() {

        navLeftButton = (ImageButton) findViewById(R.id.imgBtn_navLeft);
        titleView = (TextView) findViewById(R.id.tv_topHeadText);
        // Reuses the apply-to-bind title from the application form.
        titleView.setText(R.string.tv_apply_bind_leader);
        addInfoView = (TextView) findViewById(R.id.tv_add_info);


    }

    /**
     * 初始化事件监听
     */
    private void initListeners() {

        addInfoView.setOnClickListener(new AddLeaderInfoAddListener(this));
        navLeftButton.setOnClickListener(new AddLeaderInfoBackListener(this));
    }



    @Override
    public void onBackPressed() {
        // Back goes to BindLeaderActivity explicitly rather than to whatever is below in the
        // stack.
        Intent intent=new Intent(this,BindLeaderActivity.class);
        startActivity(intent);
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ActivityHelper.addActivity(this);
        // Uses the binding result layout; the ids looked up in initViews must exist there.
        setContentView(R.layout.activity_bind_leader_result);
        initViews();
        initListeners();

    }



    /** on to the application form */
    static final class AddLeaderInfoAddListener implements View.OnClickListener {
        private final AddLeaderInfoActivity activity;

        AddLeaderInfoAddListener(AddLeaderInfoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Finishing here keeps this page out of the stack under the form, whose own back
            // action opens the leader list instead.
            activity.startActivity(new Intent(activity, AddLeaderActivity.class));
            activity.finish();
        }
    }

    static final class AddLeaderInfoBackListener implements View.OnClickListener {
        private final AddLeaderInfoActivity activity;

        AddLeaderInfoBackListener(AddLeaderInfoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.onBackPressed();
        }
    }
}
