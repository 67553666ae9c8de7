/*
 * Shows two tabs in a TabHost that both run ClientWarnActivity, one with the "type" extra
 * "realTime" and one with "history". After both tabs are added, every tab indicator is resized to
 * 40 by 65 dp, given a purple background and white 15sp title text. The return image finishes the
 * activity.
 */
package com.ixsarix.android.elec.client.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.common.ActivityHelper;
import com.ixsarix.android.elec.client.common.DensityUtil;

/**
 * 用户报警
 */
public class AlarmActivity extends TabActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);
        ActivityHelper.addActivity(this);
        final TabHost tabHost = getTabHost();

        Intent realTimeIntent = new Intent();
        // The type extra is the only difference between the two tab intents.
        realTimeIntent.putExtra("type","realTime");
        realTimeIntent.setClass(this,ClientWarnActivity.class);
        // The tag given to newTabSpec is the tab's identifier, separate from the indicator text
        // set below.
        TabHost.TabSpec realTimeSpec = tabHost.newTabSpec("实时报警");

        getResources();
        realTimeSpec.setIndicator("实时报警");
        // 设置内容
        realTimeSpec.setContent(realTimeIntent);
        //加载内容
        tabHost.addTab(realTimeSpec);

        Intent historyIntent = new Intent();
        historyIntent.putExtra("type","history");
        historyIntent.setClass(this,ClientWarnActivity.class);
        TabHost.TabSpec historySpec = tabHost.newTabSpec("历史报警");
        historySpec.setIndicator("历史报警");
        // 设置内容
        historySpec.setContent(historyIntent);
        //加载内容
        tabHost.addTab(historySpec);

        final TabWidget tabWidget = tabHost.getTabWidget();
        // The loop runs after both addTab calls, so it styles both indicators; a tab added later
        // would keep the default style.
        for (int i = 0; i < tabWidget.getChildCount(); i++) {
            // Sizes are given in dp and converted to pixels for this screen before being written
            // into the layout params.
            tabWidget.getChildAt(i).getLayoutParams().height = DensityUtil.dipToPx(this,40.0F);
            tabWidget.getChildAt(i).getLayoutParams().width = DensityUtil.dipToPx(this,65.0F);
            tabWidget.getChildAt(i).setBackgroundResource(R.color.purple);
            // setIndicator(String) builds the default indicator, whose label is the view with id
            // android.R.id.title, so the cast to TextView holds for these tabs.
            final TextView view = (TextView) tabWidget.getChildAt(i).findViewById(android.R.id.title);
            view.setTextSize(15);
            view.setTextColor(getResources().getColorStateList(android.R.color.white));
        }


        ImageView returnImage = (ImageView) findViewById(R.id.alarm_return);
        returnImage.setOnClickListener(new AlarmReturnListener(this));
    }

    static final class AlarmReturnListener implements View.OnClickListener {
        private final AlarmActivity activity;

        AlarmReturnListener(AlarmActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }
}
