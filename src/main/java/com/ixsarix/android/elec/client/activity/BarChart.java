/*
 * Draws one bar per value into a layout by replacing the layout's children with a BarView that
 * keeps a reference to this chart. The view reads the values and labels again on every draw pass,
 * so later setter calls show on the next redraw. Bars are scaled so that the largest value fills
 * the space between a text band at the top and one at the bottom.
 */
package com.ixsarix.android.elec.client.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Draws a bar chart into a layout: a bar a value, scaled to the highest, the value over it and its
 * label, if any, under it.
 */
public class BarChart {
	double[] values = new double[0];
	List<?> labels;

	public void setValues(double[] values) {
		this.values = values;
	}

	/** the values as numbers */
	public void setValues(List<?> values) {
		// A null list gives an empty array; each element must be a Number or the cast throws.
		this.values = new double[values == null ? 0 : values.size()];
		for (int i = 0; i < this.values.length; i++) {
			this.values[i] = ((Number) values.get(i)).doubleValue();
		}
	}

	public void setLabels(List<?> labels) {
		this.labels = labels;
	}

	public void draw(Context context, LinearLayout layout) {
		layout.removeAllViews();
		layout.addView(new BarView(context, this), new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	static final class BarView extends View {
		final BarChart chart;
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		BarView(Context context, BarChart chart) {
			super(context);
			this.chart = chart;
			paint.setTextSize(11 * context.getResources().getDisplayMetrics().density);
			paint.setTextAlign(Paint.Align.CENTER);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			double[] values = chart.values;
			double max = 0;
			for (double value : values) {
				max = Math.max(max, value);
			}
			// text is the height of one text band; slot is each value's share of the width, with
			// at least one slot so an empty array does not divide by zero.
			float text = paint.getTextSize() + 4, slot = getWidth() / (float) Math.max(values.length, 1);
			// For example, a text size of 22 gives text 26, and a view 200 high then gives bottom
			// 174 and height 148.
			float bottom = getHeight() - text, height = bottom - text;
			for (int i = 0; i < values.length; i++) {
				// With no positive value, max stays 0 and every bar collapses to the baseline.
				float top = max > 0 ? (float) (bottom - values[i] / max * height) : bottom;
				float middle = slot * i + slot / 2;
				paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
				// The bar is half a slot wide and centred in it, which matches the centred text
				// drawn above and below it.
				canvas.drawRect(middle - slot / 4, top, middle + slot / 4, bottom, paint);
				paint.setColor(Color.DKGRAY);
				canvas.drawText(String.format("%.1f", values[i]), middle, top - 4, paint);
				if (chart.labels != null && i < chart.labels.size()) {
					canvas.drawText(String.valueOf(chart.labels.get(i)), middle, getHeight() - 4, paint);
				}
			}
		}
	}
}
