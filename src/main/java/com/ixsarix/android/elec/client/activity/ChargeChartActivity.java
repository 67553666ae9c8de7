/*
 * Draws today's hourly load curve from the "sumCharge" array extra, scaled by AppState.ratio and a
 * share factor chosen from AppState. It then shows the peak with its hour, the load factor
 * (average divided by peak) and the current value. The hour and date come from the device clock in
 * its default time zone.
 */
package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.common.ActivityHelper;
import com.ixsarix.android.elec.client.common.AppState;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.Locale;

public class ChargeChartActivity extends Activity {

	/**
	 * US symbols make the formatted string use '.' as the decimal mark, which Double.parseDouble
	 * needs; values are rounded to two places.
	 */
	public static DecimalFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
	double[] sumCharge = new double[24];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_change_chart);
		ChargeCurveDrawer chargeCurveDrawer = new ChargeCurveDrawer();
		LinearLayout curveChartLyt = (LinearLayout) this
				.findViewById(R.id.curveChart);
		ActivityHelper.addActivity(this);
		sumCharge = this.getIntent().getExtras().getDoubleArray("sumCharge");
		double scale;
		// Example: selectedNo 6 with switchFlag true, switchStates[4] true gives 0.525, anything
		// else 0.475. For selectedNo up to 4, switchStates[0] decides and the values swap.
		if (AppState.selectedNo > 4) {
			scale = ((AppState.switchFlag  == true
					&& AppState.switchStates[4] && AppState.selectedNo != 1) ? 0.525
					: 0.475);
		} else {
			scale = ((AppState.switchFlag  == true
					&& AppState.switchStates[0] && AppState.selectedNo != 5) ? 0.475
					: 0.525);
		}
		Date date = new Date();
		double maxCharge = 0;
		int maxTime = 0;
		double sum=0;
		// Only hours 0 to the current hour are scaled. At 14:30 that is 15 values; later slots
		// keep their unscaled values in the array drawn below.
		for (int i = 0; i < date.getHours() + 1; i++) {
			sumCharge[i] = Double.parseDouble(decimalFormat.format(sumCharge[i]
					* AppState.ratio * scale));
			// Strict comparison keeps the earliest hour when two hours share the peak.
			if (maxCharge < sumCharge[i]) {
				maxCharge = sumCharge[i];
				maxTime = i;
			}
			sum+=sumCharge[i];
		}
		// Divided by hours elapsed plus one, matching the count the loop summed.
		double averCharge=sum/(date.getHours() + 1);
		chargeCurveDrawer.setData(sumCharge);
		chargeCurveDrawer.draw(this, curveChartLyt);
		TextView chargeNowText = (TextView) findViewById(R.id.chargeNowText);
		TextView maxChargeText = (TextView) findViewById(R.id.maxChargeText);
		TextView chargeFactorText = (TextView) findViewById(R.id.chargeFactorText);
		maxChargeText.setText(new StringBuilder(String.valueOf(maxCharge))
				.append("kW").append("(").append(date.getMonth() + 1)
				.append("月").append(date.getDate()).append("日")
				.append(maxTime).append("时)").toString());
		chargeFactorText.setText(new StringBuilder(String.valueOf(decimalFormat
				.format(averCharge/ maxCharge))).append("(")
				.append(date.getMonth() + 1).append("月").append(date.getDate())
				.append("日)").toString());
		// Entry 11 of AppState.dataList is a double array indexed by selectedNo minus one, so
		// selectedNo counts from 1.
		chargeNowText.setText(new StringBuilder(String.valueOf(
				((double[]) AppState.dataList.get(11))[AppState.selectedNo - 1]))
				.append("kW").toString());
		ImageView backImg = (ImageView) this.findViewById(R.id.scan_back_left);
		backImg.setOnClickListener(new ChargeChartBackListener(
				this));

	}

	static final class ChargeChartBackListener implements View.OnClickListener {
		private final ChargeChartActivity activity;

		ChargeChartBackListener(ChargeChartActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}
}
