/*
 * Stand-in for MPAndroidChart 3.0 (not served; a renderer): a plain View that keeps the data, axis,
 * description, legend, marker and listener it is given, so they can be read back, and draws its
 * data plainly (lines; bars and slices in the subclasses) or the no-data text. Highlighting a value
 * tells the marker and the listener.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public abstract class Chart<T extends ChartData<?>> extends View {
    private T data;
    private String noDataText = "No chart data available.";
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private IMarker marker;
    private OnChartValueSelectedListener listener;
    private Highlight highlighted;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
        highlighted = null;
        invalidate();
    }

    public void clear() {
        setData(null);
    }

    public String getNoDataText() {
        return noDataText;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public IMarker getMarker() {
        return marker;
    }

    public void setMarker(IMarker marker) {
        this.marker = marker;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    public Highlight getHighlighted() {
        return highlighted;
    }

    /** highlights the value at x of the data set, as a tap would: the marker and the listener hear of it */
    public void highlightValue(float x, int dataSetIndex) {
        Entry entry = data == null || dataSetIndex >= data.getDataSetCount() ? null
                : data.getDataSetByIndex(dataSetIndex).getEntryForXValue(x);
        if (entry == null) {
            highlighted = null;
            if (listener != null) {
                listener.onNothingSelected();
            }
            return;
        }
        highlighted = new Highlight(x, dataSetIndex);
        if (marker != null) {
            marker.refreshContent(entry, highlighted);
        }
        if (listener != null) {
            listener.onValueSelected(entry, highlighted);
        }
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
    }

    public void animateX(int durationMillis, Easing.EasingOption easing) {
    }

    public void animateY(int durationMillis) {
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) {
            paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
            paint.setColor(0xFF333333);
            canvas.drawText(noDataText, 8f, getHeight() / 2f, paint);
            return;
        }
        float[] bounds = {Float.MAX_VALUE, -Float.MAX_VALUE, 0, 0};
        for (DataSet<?> set : data.getDataSets()) {
            for (Entry e : set.getValues()) {
                bounds[0] = Math.min(bounds[0], e.getX());
                bounds[1] = Math.max(bounds[1], e.getX());
                bounds[3] = Math.max(bounds[3], e.getY());
            }
        }
        if (description.isEnabled()) {
            paint.setTextSize(description.getTextSize() * getResources().getDisplayMetrics().scaledDensity);
            paint.setColor(description.getTextColor());
            canvas.drawText(description.getText(), 8f, paint.getTextSize() + 4, paint);
        }
        for (int i = 0; i < data.getDataSetCount(); i++) {
            paint.setColor(data.getDataSetByIndex(i).getColor());
            drawDataSet(canvas, data.getDataSetByIndex(i), i, bounds);
        }
    }

    /** draws a data set within the x and y bounds (min x, max x, min y, max y): a line through its entries */
    protected void drawDataSet(Canvas canvas, DataSet<?> set, int index, float[] bounds) {
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        float[] last = null;
        for (Entry e : set.getValues()) {
            float[] p = {scale(e.getX(), bounds[0], bounds[1], getWidth()), getHeight() - scale(e.getY(), bounds[2], bounds[3], getHeight())};
            if (last != null) {
                canvas.drawLine(last[0], last[1], p[0], p[1], paint);
            }
            last = p;
        }
    }

    /** where a value falls on a length of pixels, from min to max */
    protected static float scale(float value, float min, float max, int length) {
        return max > min ? (value - min) / (max - min) * length * 0.9f + length * 0.05f : length / 2f;
    }
}
