/*
 * Shows up to two pie charts, one for sharp, peak and valley electricity and one for their fees,
 * using six doubles from the launching intent. Each chart is built with PieChartBuilder and shown
 * in its own layout only when at least one of its three values is non-zero. The back image
 * finishes the activity.
 */
package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.common.ActivityHelper;

/**
 * 显示电量、电费占比的饼状图
 */
public class ElectricityScalePieActivity extends Activity
{
	private Intent intent;
	private double topElectricity;
	private double peakElectricity;
	private double lowElectricity;
	private double topElectricityFee;
	private double peakElectricityFee;
	private double lowElectricityFee;
	private PieChartBuilder electricityPie;
	private PieChartBuilder feePie;
	private LinearLayout electricityChartLayout;
	private LinearLayout feeChartLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This is called before setContentView, because window features must be requested before
		// the content is set.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_electricity_pie_chart);
		ActivityHelper.addActivity(this);
		intent = getIntent();
		// Missing extras default to 0, so an intent without any of them leaves both charts out.
		topElectricity = intent.getDoubleExtra("topElectricity", 0);
		peakElectricity = intent.getDoubleExtra("peakElectricity", 0);
		lowElectricity = intent.getDoubleExtra("lowElectricity", 0);
		topElectricityFee = intent.getDoubleExtra("topElectricityFee", 0);
		peakElectricityFee = intent.getDoubleExtra("peakElectricityFee", 0.00);
		lowElectricityFee = intent.getDoubleExtra("lowElectricityFee", 0.00);
		//电量饼状图
		if(!(0 == topElectricity && 0 == peakElectricity && 0 == lowElectricity)){
			electricityChartLayout = (LinearLayout) this.findViewById(R.id.elecChart);
			electricityPie = new PieChartBuilder();
			electricityPie.setSharpValue(topElectricity);
			electricityPie.setHighValue(peakElectricity);
			electricityPie.setLowValue(lowElectricity);
			electricityPie.setSharpTitle("尖电量（单位：KWh）");
			electricityPie.setHighTitle("峰电量（单位：KWh）");
			electricityPie.setLowTitle("谷电量（单位：KWh）");
			electricityPie.setTitle("尖峰谷电量圆饼图");
			electricityPie.showChart(this, electricityChartLayout);
		}
		//电费饼状图
		if(!(0 == topElectricityFee && 0 == peakElectricityFee && 0 == lowElectricityFee)){
			 feeChartLayout = (LinearLayout) this.findViewById(R.id.feeChart);
			 feePie = new PieChartBuilder();
			 feePie.setSharpValue(topElectricityFee);
			 feePie.setHighValue(peakElectricityFee);
			 feePie.setLowValue(lowElectricityFee);
			 feePie.setSharpTitle("尖电费（单位：元）");
			 feePie.setHighTitle("峰电费（单位：元）");
			 feePie.setLowTitle("谷电费（单位：元）");
			 feePie.setTitle("尖峰谷电费圆饼图");
			 feePie.showChart(this, feeChartLayout);
		}
	    //点击返回
		((ImageView) findViewById(R.id.nav_left))
		.setOnClickListener(new PieBackListener(this));
	}

	/** 返回 */
	static final class PieBackListener implements View.OnClickListener {
		private final ElectricityScalePieActivity activity;

		PieBackListener(ElectricityScalePieActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}
}
