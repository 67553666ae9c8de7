package com.ixsarix.android.elec.client.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Draws a pie of the tip (sharp, 尖), peak (high, 峰) and valley (low, 谷) values into a layout,
 * with a line under it for each: its title, value and share.
 */
public class PieChartBuilder {
	private static final int[] COLORS = { Color.rgb(229, 57, 53), Color.rgb(251, 140, 0), Color.rgb(67, 160, 71) };
	private final double[] values = new double[3];
	private final String[] titles = new String[3];
	private String title;

	public void setSharpValue(double value) {
		values[0] = value;
	}

	public void setHighValue(double value) {
		values[1] = value;
	}

	public void setLowValue(double value) {
		values[2] = value;
	}

	public void setSharpTitle(String title) {
		titles[0] = title;
	}

	public void setHighTitle(String title) {
		titles[1] = title;
	}

	public void setLowTitle(String title) {
		titles[2] = title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** draws the pie with the title over it */
	public void showChart(Context context, LinearLayout layout) {
		draw(context, layout);
		TextView heading = new TextView(context);
		heading.setText(title);
		layout.addView(heading, 0);
	}

	public void draw(Context context, LinearLayout layout) {
		layout.removeAllViews();
		layout.setOrientation(LinearLayout.VERTICAL);
		int size = (int) (160 * context.getResources().getDisplayMetrics().density);
		layout.addView(new PieView(context, values), new LinearLayout.LayoutParams(size, size));
		double total = values[0] + values[1] + values[2];
		for (int i = 0; i < 3; i++) {
			TextView line = new TextView(context);
			line.setTextColor(COLORS[i]);
			line.setText(String.format("%s：%.2f（%.1f%%）", titles[i], values[i], total == 0 ? 0 : values[i] * 100 / total));
			layout.addView(line);
		}
	}

	/** the pie: one slice a value, as its share of their sum */
	static final class PieView extends View {
		private final double[] values;
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		PieView(Context context, double[] values) {
			super(context);
			this.values = values;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			double total = values[0] + values[1] + values[2];
			RectF oval = new RectF(0, 0, getWidth(), getHeight());
			float start = -90;
			for (int i = 0; i < 3 && total > 0; i++) {
				float sweep = (float) (360 * values[i] / total);
				paint.setColor(COLORS[i]);
				canvas.drawArc(oval, start, sweep, true, paint);
				start += sweep;
			}
		}
	}
}
