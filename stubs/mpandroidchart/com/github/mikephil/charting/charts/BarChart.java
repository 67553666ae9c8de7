/*
 * Stand-in for MPAndroidChart 3.0 (not served).
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

public class BarChart extends BarLineChartBase<BarData> {
    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawBarShadow(boolean enabled) {
    }

    public void setDrawValueAboveBar(boolean enabled) {
    }

    /**
     * Ignored here, whereas MPAndroidChart widens the x range by half a bar at each end.
     */
    public void setFitBars(boolean enabled) {
    }

    /** the entries as bars from 0, the data sets side by side (across the height when horizontal) */
    @Override
    protected void drawDataSet(Canvas canvas, DataSet<?> set, int index, float[] bounds) {
        boolean horizontal = this instanceof HorizontalBarChart;
        int along = horizontal ? getHeight() : getWidth(), across = horizontal ? getWidth() : getHeight();
        int sets = getData().getDataSetCount();
        float width = along * 0.9f / Math.max(1, set.getEntryCount()) / sets;
        for (Entry e : set.getValues()) {
            // Entries with y of zero or below are skipped, whereas MPAndroidChart draws negative
            // bars.
            if (e.getY() > 0) {
                float at = scale(e.getX(), bounds[0], bounds[1], along) + (index - sets / 2f) * width;
                float size = scale(e.getY(), 0, bounds[3], across);
                if (horizontal) {
                    canvas.drawRect(0, at, size, at + width * 0.8f, paint);
                } else {
                    canvas.drawRect(at, across - size, at + width * 0.8f, across, paint);
                }
            }
        }
    }
}
