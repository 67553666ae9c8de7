/*
 * A date-range search form for the patrol task list. Tapping either date field opens
 * TaskTimeActivity for a result: request 664 is for the start date and 665 for the end date.
 * onActivityResult writes the returned timeValue into the matching field. The search button reads
 * both fields, opens RouteManageActivity with the dates and inType, and finishes this form.
 */
package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.common.ActivityHelper;

public class RouteManageSearchActivity extends Activity {

    /**标题*/
    private TextView titleView;
    /**返回按钮*/
    private ImageButton leftButton;
    /**开始日期*/
    EditText startDateEdit;
    /**结束日期*/
    EditText endDateEdit;
    /**搜索按钮*/
    private Button searchButton;
    /**开始日期*/
    String startDate;
    /**结束日期*/
    String endDate;
    /****************************************************************
     *                              name:initViews
     *                              function:初始化控件
     *                              input：无
     *                              output:
     *                              to:null

     ****************************************************************/
    private void initViews(){
        leftButton = (ImageButton) findViewById(R.id.imgBtn_navLeft);
        titleView = (TextView) findViewById(R.id.tv_topHeadText);
        titleView.setText(R.string.tv_route_manager_search);
        endDateEdit = (EditText) findViewById(R.id.et_end_date);
        startDateEdit = (EditText) findViewById(R.id.et_start_date);
        searchButton = (Button) findViewById(R.id.checkMakeSearchSub);

    }

    /****************************************************************
     *                              name:bindListeners
     *                              function:绑定事件监听器
     *                              input：无
     *                              output:
     *                              to:null

     ****************************************************************/
    private void bindListeners(){
        // Back closes the form without searching.
        leftButton.setOnClickListener(new RouteManageSearchBackClickListener(this));
        // 搜索按钮
        searchButton.setOnClickListener(new RouteManageSearchSubmitClickListener(this));
        // Both date fields open the picker when clicked.
        startDateEdit.setOnClickListener(new RouteManageSearchStartDateClickListener(this));
        endDateEdit.setOnClickListener(new RouteManageSearchEndDateClickListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intentData) {
        // The request code decides which field receives the value. Only result code 800 is
        // accepted; any other code leaves both fields as they were.
        if ((requestCode == 664) && (resultCode == 800)) {
            startDateEdit.setText(intentData.getStringExtra("timeValue"));
        } else if ((requestCode == 665) && (resultCode == 800)) {
            endDateEdit.setText(intentData.getStringExtra("timeValue"));
        }
        super.onActivityResult(requestCode, resultCode, intentData);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before setContentView.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_manage_search);
        ActivityHelper.addActivity(this);
        initViews();
        bindListeners();
    }

    static final class RouteManageSearchBackClickListener implements View.OnClickListener {
        private final RouteManageSearchActivity activity;

        RouteManageSearchBackClickListener(RouteManageSearchActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    /** the task list between the chosen dates */
    static final class RouteManageSearchSubmitClickListener implements View.OnClickListener {
        private final RouteManageSearchActivity activity;

        RouteManageSearchSubmitClickListener(RouteManageSearchActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The texts are taken as they stand; an empty field sends an empty string.
            activity.startDate = activity.startDateEdit.getText().toString();
            activity.endDate = activity.endDateEdit.getText().toString();
            // inType falls back to 1 when the caller passed none, and RouteManageActivity makes
            // its GPS and search buttons visible for 1.
            activity.startActivity(new Intent(activity, RouteManageActivity.class).putExtra("inType", activity.getIntent().getIntExtra("inType", 1))
                    .putExtra("startDateStr", activity.startDate).putExtra("endDateStr", activity.endDate));
            // Finishing removes this form from the back stack, so Back from the new list does not
            // return to it.
            activity.finish();
        }
    }

    /** the date picker for the start date (request 664) */
    static final class RouteManageSearchStartDateClickListener implements View.OnClickListener {
        private final RouteManageSearchActivity activity;

        RouteManageSearchStartDateClickListener(RouteManageSearchActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // openType "7" is passed to TaskTimeActivity unchanged; request code 664 tells
            // onActivityResult that the value is the start date.
            activity.startActivityForResult(new Intent(activity, TaskTimeActivity.class).putExtra("openType", "7"), 664);
        }
    }

    /** the date picker for the end date (request 665) */
    static final class RouteManageSearchEndDateClickListener implements View.OnClickListener {
        private final RouteManageSearchActivity activity;

        RouteManageSearchEndDateClickListener(RouteManageSearchActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Request code 665 routes the picked value to the end-date field.
            activity.startActivityForResult(new Intent(activity, TaskTimeActivity.class).putExtra("openType", "7"), 665);
        }
    }
}
