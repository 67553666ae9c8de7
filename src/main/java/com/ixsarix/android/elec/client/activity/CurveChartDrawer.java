/*
 * Draws values as a line chart into a layout: draw swaps the layout's children for a CurveView
 * built from the values, the labels and a unit taken from the type at that moment. The view draws
 * the two axes, then builds the curve as a Path while labelling three points. It writes the
 * maximum with its unit at the top left and finally strokes the path.
 */
package com.ixsarix.android.elec.client.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Draws a curve chart into a layout: the values as a line over the labels, with the axis from zero
 * to the highest value, which is written out. Type "3" is a load curve, in kW.
 */
public class CurveChartDrawer {
	private double[] values;
	private String[] labels;
	private String type;

	public void setValues(double[] values) {
		this.values = values;
	}

	public void setLabels(String[] labels) {
		this.labels = labels;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void draw(Context context, LinearLayout layout) {
		layout.removeAllViews();
		// Null values become an empty array, and only type "3" gets the "kW" unit.
		layout.addView(new CurveView(context, values == null ? new double[0] : values, labels,
				"3".equals(type) ? "kW" : ""), LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	}

	/** the chart: axes, the curve, the first, middle and last labels and the highest value */
	static final class CurveView extends View {
		final double[] values;
		private final String[] labels;
		private final String unit;
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		CurveView(Context context, double[] values, String[] labels, String unit) {
			super(context);
			this.values = values;
			this.labels = labels;
			this.unit = unit;
			paint.setTextSize(11 * getResources().getDisplayMetrics().density);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// pad is twice the text size and the left margin is twice pad; for example, a text
			// size of 22 gives pad 44 and left 88, so the plot is 132 pixels narrower and 88
			// shorter than the view.
			float pad = paint.getTextSize() * 2, left = pad * 2, bottom = getHeight() - pad;
			float width = getWidth() - left - pad, height = bottom - pad;
			paint.setColor(Color.GRAY);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawLine(left, pad, left, bottom, paint);
			canvas.drawLine(left, bottom, left + width, bottom, paint);
			double max = 0;
			for (double value : values) {
				max = Math.max(max, value);
			}
			Path curve = new Path();
			for (int i = 0; i < values.length; i++) {
				// A single value sits on the vertical axis instead of dividing by zero.
				float x = left + (values.length == 1 ? 0 : width * i / (values.length - 1));
				// With no positive maximum the whole curve lies on the horizontal axis.
				float y = (float) (bottom - (max == 0 ? 0 : height * values[i] / max));
				if (i == 0) {
					curve.moveTo(x, y);
				} else {
					curve.lineTo(x, y);
				}
				// Only the first, middle and last points are labelled, for example indexes 0, 12
				// and 23 for 24 values.
				if (labels != null && i < labels.length && (i == 0 || i == values.length / 2 || i == values.length - 1)) {
					// The style is switched to FILL because the axes left it on STROKE, which
					// would outline the text.
					paint.setStyle(Paint.Style.FILL);
					canvas.drawText(labels[i], x - paint.measureText(labels[i]) / 2, bottom + paint.getTextSize() * 1.2f, paint);
				}
			}
			paint.setStyle(Paint.Style.FILL);
			canvas.drawText(String.format("%.2f%s", max, unit), 0, pad - paint.getTextSize() / 2, paint);
			paint.setColor(Color.rgb(30, 136, 229));
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(paint.getTextSize() / 6);
			canvas.drawPath(curve, paint);
			// The width is set back to 0 because the paint is reused, so the next pass draws
			// hairline axes.
			paint.setStrokeWidth(0);
		}
	}
}
