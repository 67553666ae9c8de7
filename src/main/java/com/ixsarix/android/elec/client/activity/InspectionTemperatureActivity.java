/*
 * Shows a temperature reading screen from a fixed table. onCreate picks one row of temperatures at
 * random and writes its eight values into two groups of four labels, and the left image finishes
 * the activity. The row is chosen once per creation, so the figures change only when the screen is
 * opened again.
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

import java.util.Random;

/**
 * 项目巡检中温度数据
 * 
 */
public class InspectionTemperatureActivity extends Activity {
	/**
	 * Four rows of eight readings. Columns 0 to 3 fill the first group's A to D labels and columns
	 * 4 to 7 fill the second group's. Being public static, the table is shared by all instances.
	 * The index is bounded by temperatures.length, so a row added here can be picked, but every
	 * row needs at least eight entries.
	 */
	public static int[][] temperatures = {
			{ 54, 44, 42, 47, 56, 43, 46, 48 },
			{ 52, 42, 43, 46, 57, 43, 48, 42 },
			{ 55, 44, 46, 41, 59, 45, 42, 41 },
			{ 57, 48, 42, 43, 56, 43, 44, 41 } };
	TextView tmpOneAView;
	TextView tmpOneBView;
	TextView tmpOneCView;
	TextView tmpOneDView;
	TextView tmpTwoAView;
	TextView tmpTwoBView;
	TextView tmpTwoCView;
	TextView tmpTwoDView;
	ImageView leftImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ActivityHelper.addActivity(this);
		setContentView(R.layout.inspection_temperature);
		Random rand = new Random();
		// nextInt returns 0 to length − 1, so with four rows index is 0, 1, 2 or 3. If index is 2,
		// the first group shows 55, 44, 46 and 41.
		Integer index = rand.nextInt(temperatures.length);
		tmpOneAView = (TextView) findViewById(R.id.tmp_one_a);
		tmpOneBView = (TextView) findViewById(R.id.tmp_one_b);
		tmpOneCView = (TextView) findViewById(R.id.tmp_one_c);
		tmpOneDView = (TextView) findViewById(R.id.tmp_one_d);
		tmpTwoAView = (TextView) findViewById(R.id.tmp_two_a);
		tmpTwoBView = (TextView) findViewById(R.id.tmp_two_b);
		tmpTwoCView = (TextView) findViewById(R.id.tmp_two_c);
		tmpTwoDView = (TextView) findViewById(R.id.tmp_two_d);
		tmpOneAView.setText(String.valueOf(temperatures[index][0]));
		tmpOneBView.setText(String.valueOf(temperatures[index][1]));
		tmpOneCView.setText(String.valueOf(temperatures[index][2]));
		tmpOneDView.setText(String.valueOf(temperatures[index][3]));
		tmpTwoAView.setText(String.valueOf(temperatures[index][4]));
		tmpTwoBView.setText(String.valueOf(temperatures[index][5]));
		tmpTwoCView.setText(String.valueOf(temperatures[index][6]));
		tmpTwoDView.setText(String.valueOf(temperatures[index][7]));

		leftImage = (ImageView) findViewById(R.id.tmp_left);
		leftImage
				.setOnClickListener(new InspectionTemperatureLeftClickListener(
						this));
	}

	static final class InspectionTemperatureLeftClickListener implements View.OnClickListener {
		private final InspectionTemperatureActivity activity;

		InspectionTemperatureLeftClickListener(InspectionTemperatureActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}
}
