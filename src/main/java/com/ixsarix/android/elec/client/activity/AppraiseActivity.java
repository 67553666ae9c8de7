package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.common.ActivityHelper;

import java.text.DecimalFormat;

/**
 * Screen for entering a text appraisal and a star rating; the submit listener does the sending.
 */
public class AppraiseActivity extends Activity {

	EditText contentEdit;
	RatingBar ratingBar;
	ProgressDialog progressDialog;
	/**
	 * Pattern "0" formats the rating with no decimal places, e.g. 3.5 gives "4" under the default
	 * half-even rounding.
	 */
	DecimalFormat decimalFormat = new DecimalFormat("0");
	String content;
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature must be requested before setContentView, or Android throws.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appraise);
		contentEdit = (EditText) findViewById(R.id.appraiseContent);
		ratingBar = (RatingBar) findViewById(R.id.app_ratingbar);

		// 返回键
		ImageView backImg = (ImageView) findViewById(R.id.appraise_return);
		backImg.setOnClickListener(new AppraiseBackListener(
				this));

		// 提交按钮
		Button appraiseButton = (Button) findViewById(R.id.appraiseSub);
		appraiseButton
				.setOnClickListener(new AppraiseSubmitListener(
						this));

		ActivityHelper.addActivity(this);
	}

}
