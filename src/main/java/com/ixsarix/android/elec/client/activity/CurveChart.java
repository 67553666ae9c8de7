package com.ixsarix.android.elec.client.activity;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.List;

/**
 * The company's daily load curve (kW) drawn by CurveChartDrawer: the load values over their time
 * labels, or, where no values are set, the data's.
 */
public class CurveChart extends CurveChartDrawer {
	private double[] loadValues;
	private List<Double> data;

	public CurveChart() {
		setType("3");
	}

	public void setLoadValues(double[] loadValues) {
		this.loadValues = loadValues;
	}

	public void setTimeLabels(String[] timeLabels) {
		setLabels(timeLabels);
	}

	public void setData(List<Double> data) {
		this.data = data;
	}

	@Override
	public void draw(Context context, LinearLayout layout) {
		double[] values = loadValues;
		if (values == null && data != null) {
			values = new double[data.size()];
			for (int i = 0; i < values.length; i++) {
				values[i] = data.get(i);
			}
		}
		setValues(values);
		super.draw(context, layout);
	}
}
