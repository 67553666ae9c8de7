package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.ixsarix.android.elec.client.R;

import java.text.DecimalFormat;

/**
 * The experience's main wiring diagram (主接线图) tab, with the day's total use from the hourly
 * loads ("sumCharge") it is given.
 */
public class UserExperienceActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_experience);
		double[] sumCharge = getIntent().getDoubleArrayExtra("sumCharge");
		double sum = 0;
		for (int i = 0; sumCharge != null && i < sumCharge.length; i++) {
			sum += sumCharge[i];
		}
		((TextView) findViewById(R.id.sumChargeText)).setText("用电总量：" + new DecimalFormat("0.00").format(sum) + "kWh");
	}
}
