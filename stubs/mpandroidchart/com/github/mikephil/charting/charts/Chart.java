/*
 * Stand-in for MPAndroidChart 3.0 (not served; a renderer): a plain View that keeps the data, axis,
 * description, legend, marker and listener it is given, so they can be read back, and draws only
 * the no-data text or the description. Highlighting a value tells the marker and the listener.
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
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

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
        String text = data == null ? noDataText : description.isEnabled() ? description.getText() : "";
        paint.setTextSize(description.getTextSize() * getResources().getDisplayMetrics().scaledDensity);
        paint.setColor(data == null ? 0xFF333333 : description.getTextColor());
        canvas.drawText(text, 8f, getHeight() / 2f, paint);
    }
}
