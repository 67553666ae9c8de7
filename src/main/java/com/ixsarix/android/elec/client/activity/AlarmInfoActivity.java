/*
 * Shows a single alarm with a fixed header title and, when the detail text is tapped, opens the
 * "url" extra with an ACTION_VIEW intent. onCreate reads url before binding the listeners; the
 * detail handler does nothing when it is null or empty. The top-left button finishes the activity.
 */
package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.common.ActivityHelper;
import com.ixsarix.android.elec.client.common.StringUtils;

/**
 * 报警详情
 */
public class AlarmInfoActivity extends Activity {

    private Intent intent;


    /**
     * URL passed in by the caller; may be null when the extra is absent.
     */
    String url;

    private void initListeners() {

        //返回按钮
        ImageButton navLeftButton = (ImageButton) findViewById(R.id.imgBtn_navLeft);
        navLeftButton.setOnClickListener(new AlarmInfoNavListener(this));
        TextView detailView = (TextView) findViewById(R.id.tv_detail);
        detailView.setOnClickListener(new AlarmDetailListener(this));


    }

    private void initTitle() {
        TextView titleView = (TextView) findViewById(R.id.tv_topHeadText);
        titleView.setText("报警信息");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_info);
        ActivityHelper.addActivity(this);
        //接受传入的参数
        intent = getIntent();
        // Read before initListeners so the detail handler sees it, although the handler reads the
        // field at click time.
        url= intent.getStringExtra("url");

        initTitle();
        initListeners();
    }

    static final class AlarmInfoNavListener implements View.OnClickListener {
        private final AlarmInfoActivity activity;

        AlarmInfoNavListener(AlarmInfoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    /** opens the alarm's detail page (the url extra) in the browser */
    static final class AlarmDetailListener implements View.OnClickListener {
        private final AlarmInfoActivity activity;

        AlarmDetailListener(AlarmInfoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Without a URL the tap is ignored instead of starting an intent with an empty Uri.
            if (StringUtils.isNotEmpty(activity.url)) {
                // Whatever app handles ACTION_VIEW for the URL's scheme opens it.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.url)));
            }
        }
    }
}
