/*
 * Fills the electric readings screen with generated figures. For each of two groups it produces
 * three currents around 715 and three line voltages around 380 by chaining small random changes,
 * plus a power factor between 0.85 and 0.95. Values are drawn once in onCreate, formatted with two
 * decimals and written into fourteen text views, so reopening the screen shows new numbers. The
 * return image finishes the activity.
 */
package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.common.ActivityHelper;

import java.text.DecimalFormat;

/**
 * 项目巡检中电量数据
 * 
 */
public class InspectionElectricActivity extends Activity {
	private TextView oneAView;
	private TextView oneBView;
	private TextView oneCView;
	private TextView oneUabView;
	private TextView oneUbcView;
	private TextView oneUacView;
	private TextView oneCosView;
	private TextView twoAView;
	private TextView twoBView;
	private TextView twoCView;
	private TextView twoUabView;
	private TextView twoUbcView;
	private TextView twoUacView;
	private TextView twoCosView;
	/**
	 * The pattern "0.00" always prints two decimals: 707.707 becomes "707.71" and 0.9 becomes
	 * "0.90".
	 */
	private DecimalFormat format = new DecimalFormat("0.00");
	private double[] currentOne = new double[3];
	private double[] currentTwo = new double[3];
	private double[] voltageOne = new double[3];
	private double[] voltageTwo = new double[3];

	/**
	 * Works by rejection through recursion: any draw above 0.05 is discarded and another one
	 * taken. The result therefore lies in [0, 0.05], and on average about twenty draws are needed.
	 */
	private double randomSmall() {
		Double rs = Math.random();
		if (rs > 0.05)
			return randomSmall();
		return rs;
	}

	/**
	 * Each phase differs from the one before it by at most 5%. With total 715 and draws 0.02, 0.01
	 * and 0.03: 715 × 0.98 = 700.70, then × 1.01 = 707.71, then × 0.97 = 686.48. Phase A never
	 * exceeds the total, but phase B can reach 715 × 1.05 = 750.75.
	 */
	private double[] splitPhases(double total) {
		double[] phases = new double[3];
		// 每一项在前一项的基础上小幅浮动
		phases[0] = total * (1 - this.randomSmall());
		phases[1] = phases[0] * (1 + this.randomSmall());
		phases[2] = phases[1] * (1 - this.randomSmall());
		return phases;
	}

	/**
	 * Draws until a value within [0.85, 0.95] comes up; only about one draw in ten qualifies.
	 */
	private double randomPowerFactor() {
		Double rpf = Math.random();
		if (rpf < 0.85 || rpf > 0.95)
			return randomPowerFactor();
		return rpf;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ActivityHelper.addActivity(this);
		setContentView(R.layout.inspection_electric);
		// Currents and voltages use the same splitter with different base values. Voltages
		// therefore stay between 342.95 and 399, and currents between about 645.29 and 750.75.
		currentOne = this.splitPhases(715);
		currentTwo = this.splitPhases(715);
		voltageOne = this.splitPhases(380);
		voltageTwo = this.splitPhases(380);

		oneAView = (TextView) findViewById(R.id.ele_one_a);
		oneAView.setText(format.format(this.currentOne[0]));
		oneBView = (TextView) findViewById(R.id.ele_one_b);
		oneBView.setText(format.format(this.currentOne[1]));
		oneCView = (TextView) findViewById(R.id.ele_one_c);
		oneCView.setText(format.format(this.currentOne[2]));
		oneUabView = (TextView) findViewById(R.id.ele_one_uab);
		oneUabView.setText(format.format(this.voltageOne[0]));
		oneUbcView = (TextView) findViewById(R.id.ele_one_ubc);
		oneUbcView.setText(format.format(this.voltageOne[1]));
		oneUacView = (TextView) findViewById(R.id.ele_one_uac);
		oneUacView.setText(format.format(this.voltageOne[2]));
		oneCosView = (TextView) findViewById(R.id.ele_one_cos);
		// Each group's power factor is drawn separately, so the two cos values usually differ.
		oneCosView.setText(format.format(this.randomPowerFactor()));

		// 第二组数据
		twoAView = (TextView) findViewById(R.id.ele_two_a);
		twoAView.setText(format.format(this.currentTwo[0]));
		twoBView = (TextView) findViewById(R.id.ele_two_b);
		twoBView.setText(format.format(this.currentTwo[1]));
		twoCView = (TextView) findViewById(R.id.ele_two_c);
		twoCView.setText(format.format(this.currentTwo[2]));
		twoUabView = (TextView) findViewById(R.id.ele_two_uab);
		twoUabView.setText(format.format(this.voltageTwo[0]));
		twoUbcView = (TextView) findViewById(R.id.ele_two_ubc);
		twoUbcView.setText(format.format(this.voltageTwo[1]));
		twoUacView = (TextView) findViewById(R.id.ele_two_uac);
		twoUacView.setText(format.format(this.voltageTwo[2]));
		twoCosView = (TextView) findViewById(R.id.ele_two_cos);
		twoCosView.setText(format.format(this.randomPowerFactor()));
		ImageView returnImage = (ImageView) findViewById(R.id.inspection_return);
		returnImage
				.setOnClickListener(new InspectionElectricReturnClickListener(this));
		ActivityHelper.addActivity(this);
	}

	static final class InspectionElectricReturnClickListener implements View.OnClickListener {
		private final InspectionElectricActivity activity;

		InspectionElectricReturnClickListener(InspectionElectricActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}
}
