/*
 * Shows the distribution screen with a back button and three service tiles. initContent inflates
 * the layout, looks up the views and attaches the listeners, in that order. The back button
 * finishes the activity, and each tile opens HomeDistributionDetailsActivity with its own "type"
 * extra: "jiance", "xunjian" or "weibao".
 */
package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsarix.android.elec.client.R;

public class HomeDistributionActivity extends FrameActivity {

    String title;
    private TextView titleText;
    private ImageButton backButton;
    //监测
    private ImageView inspectImage;
    //巡检
    private ImageView patrolImage;
    //维保
    private ImageView maintainImage;
    //监测
    private RelativeLayout inspectLayout;
    //巡检
    private RelativeLayout patrolLayout;
    //维保
    private RelativeLayout maintainLayout;



    
    /**
     * Finds the views of activity_home_distribution. The title is set to "产品介绍" only if the layout
     * has a title view, while the back button and the three tile layouts are used directly by
     * bindClickListeners and so must exist.
     */
    private void initViews() {
        titleText = (TextView) findViewById(R.id.tv_topHeadText);
        if (titleText != null) {
            titleText.setText("产品介绍");
        }
        backButton = (ImageButton) findViewById(R.id.imgBtn_navLeft);
       
        inspectImage = (ImageView) findViewById(R.id.IvJiance);
        patrolImage = (ImageView) findViewById(R.id.IvXunjian);
        maintainImage = (ImageView) findViewById(R.id.IvWeibao);
        inspectLayout = (RelativeLayout) findViewById(R.id.rlJiance);
        patrolLayout = (RelativeLayout) findViewById(R.id.rlXunjian);
        maintainLayout = (RelativeLayout) findViewById(R.id.rlWeibao);
      

    }

    // 按钮监听
    private void bindClickListeners() {
        // Each listener holds this activity so it can finish it or start the details screen from
        // it.
        backButton.setOnClickListener(new DistributionBackClickListener(this));
        inspectLayout.setOnClickListener(new InspectClickListener(this));
        patrolLayout.setOnClickListener(new PatrolClickListener(this));
        maintainLayout.setOnClickListener(new MaintainClickListener(this));
    } 

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, and initViews must run before
        // bindClickListeners, which attaches to the views initViews finds.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_home_distribution);
        initViews();
        bindClickListeners();
    }

    /**
     * Back only finishes this activity, returning to the screen below it on the back stack.
     */
    static final class DistributionBackClickListener implements View.OnClickListener {
        private final Activity activity;

        DistributionBackClickListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    /** 监测: the 24-hour duty service */
    static final class InspectClickListener implements View.OnClickListener {
        private final Activity activity;

        InspectClickListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(activity, HomeDistributionDetailsActivity.class);
            // All three tiles open the same details screen; only this extra differs between them.
            intent.putExtra("type", "jiance");
            activity.startActivity(intent);
        }
    }

    /** 巡检: the patrol service */
    static final class PatrolClickListener implements View.OnClickListener {
        private final Activity activity;

        PatrolClickListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(activity, HomeDistributionDetailsActivity.class);
            intent.putExtra("type", "xunjian");
            activity.startActivity(intent);
        }
    }

    /** 维保: the maintenance service */
    static final class MaintainClickListener implements View.OnClickListener {
        private final Activity activity;

        MaintainClickListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(activity, HomeDistributionDetailsActivity.class);
            intent.putExtra("type", "weibao");
            activity.startActivity(intent);
        }
    }
}
