/*
 * Shows the real-time monitoring alarm layout without a title bar and passes itself to
 * ActivityHelper.addActivity. It has no other behavior.
 */
package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.common.ActivityHelper;

/**
 * 
 * @ClassName: RealTimeActivity
 * @Description: 实时监测报警
 * 
 */
public class RealTimeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Called before setContentView, since the feature must be requested before content is
		// added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_real_time_alarm);
		ActivityHelper.addActivity(this);

	}

}
