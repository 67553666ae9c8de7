/*
 * Shows the company project inspection menu with the same inspection_project layout, view ids and
 * destinations as InspectionActivity, so both screens look and behave alike. onCreate finds each
 * control, sets the date label from DateUtil.getDateBefore(1) and gives every control its own
 * static listener that holds this activity. The back image finishes the screen. The degree,
 * temperature and electric labels and the appraise button start ElectricalDegreeActivity,
 * InspectionTemperatureActivity, InspectionElectricActivity and AppraiseActivity with no extras,
 * leaving this screen on the stack beneath them.
 */
package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.common.ActivityHelper;
import com.ixsarix.android.elec.client.common.DateUtil;

/**
 * 公司项目巡检
 * 
 */
public class InspectionCompanyActivity extends Activity {
	ImageView leftImage;
	TextView degreeView;
	TextView tmpView;
	TextView eleView;
	TextView degreeTimeView;
	Button appraiseButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before the layout is attached, so this call stays
		// ahead of setContentView.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ActivityHelper.addActivity(this);
		setContentView(R.layout.inspection_project);
		leftImage = (ImageView) findViewById(R.id.inspection_left);
		// The listeners are built with this activity because they need it as the Context for
		// startActivity and to call finish. The ids used here must exist in inspection_project,
		// since a missing one makes findViewById return null and the following setOnClickListener
		// fail.
		leftImage.setOnClickListener(new InspectionCompanyLeftClickListener(this));
		degreeView = (TextView) findViewById(R.id.inspection_degree);
		degreeView.setOnClickListener(new InspectionCompanyDegreeClickListener(this));
		tmpView = (TextView) findViewById(R.id.inspection_tmp);
		tmpView.setOnClickListener(new InspectionCompanyTmpClickListener(this));
		eleView = (TextView) findViewById(R.id.inspection_ele);
		eleView.setOnClickListener(new InspectionCompanyEleClickListener(this));
		appraiseButton = (Button) findViewById(R.id.appraise_button);
		appraiseButton
				.setOnClickListener(new InspectionCompanyAppraiseClickListener(this));
		degreeTimeView = (TextView) findViewById(R.id.degree_time);
		// Set once at creation, so the date text is not refreshed while the screen stays open.
		degreeTimeView.setText(DateUtil.getDateBefore(1));
	}

	static final class InspectionCompanyLeftClickListener implements View.OnClickListener {
		private final InspectionCompanyActivity activity;

		InspectionCompanyLeftClickListener(InspectionCompanyActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	static final class InspectionCompanyDegreeClickListener implements View.OnClickListener {
		private final InspectionCompanyActivity activity;

		InspectionCompanyDegreeClickListener(InspectionCompanyActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// No extras are passed, so the degree screen cannot tell whether it was opened from
			// here or from InspectionActivity.
			activity.startActivity(new Intent(activity, ElectricalDegreeActivity.class));
		}
	}

	static final class InspectionCompanyTmpClickListener implements View.OnClickListener {
		private final InspectionCompanyActivity activity;

		InspectionCompanyTmpClickListener(InspectionCompanyActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.startActivity(new Intent(activity, InspectionTemperatureActivity.class));
		}
	}

	static final class InspectionCompanyEleClickListener implements View.OnClickListener {
		private final InspectionCompanyActivity activity;

		InspectionCompanyEleClickListener(InspectionCompanyActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.startActivity(new Intent(activity, InspectionElectricActivity.class));
		}
	}

	static final class InspectionCompanyAppraiseClickListener implements View.OnClickListener {
		private final InspectionCompanyActivity activity;

		InspectionCompanyAppraiseClickListener(InspectionCompanyActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.startActivity(new Intent(activity, AppraiseActivity.class));
		}
	}
}
