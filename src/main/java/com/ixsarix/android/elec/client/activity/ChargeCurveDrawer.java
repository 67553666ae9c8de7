/*
 * Draws hourly load values as a polyline into a layout, replacing its children with a CurveView.
 * The view keeps the array from the last setData call before draw, and each value is scaled so the
 * largest reaches the top of the plot area.
 */
package com.ixsarix.android.elec.client.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Draws a load curve, one point an hour, into the layout it is given.
 */
public class ChargeCurveDrawer {
	private double[] values = new double[0];

	public void setData(double[] values) {
		this.values = values;
	}

	public void draw(Context context, LinearLayout layout) {
		layout.removeAllViews();
		layout.addView(new CurveView(context, values), new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	static final class CurveView extends View {
		private final double[] values;
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		CurveView(Context context, double[] values) {
			super(context);
			this.values = values;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// Leaves a 10-pixel margin on every side of the plot.
			float left = 10, bottom = getHeight() - 10, width = getWidth() - 20, height = getHeight() - 20;
			paint.setColor(Color.GRAY);
			canvas.drawLine(left, bottom, left + width, bottom, paint);
			canvas.drawLine(left, bottom, left, bottom - height, paint);
			double max = 0;
			for (double value : values) {
				max = Math.max(max, value);
			}
			paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
			// The thick stroke is set only after the axes are drawn, so the axes keep the default
			// width on the first pass.
			paint.setStrokeWidth(3);
			// Starting at 1 draws a segment from each previous point, so fewer than two values, or
			// no positive maximum, draw only the axes.
			for (int i = 1; i < values.length && max > 0; i++) {
				// For example, a plot 200 wide with five values gives a step of 50.
				float step = width / (values.length - 1);
				canvas.drawLine(left + (i - 1) * step, (float) (bottom - values[i - 1] / max * height),
						left + i * step, (float) (bottom - values[i] / max * height), paint);
			}
		}
	}
}
