package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.os.Bundle;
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
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ActivityHelper.addActivity(this);
		setContentView(R.layout.inspection_project);
		leftImage = (ImageView) findViewById(R.id.inspection_left);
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
		degreeTimeView.setText(DateUtil.getDateBefore(1));
	}
}
