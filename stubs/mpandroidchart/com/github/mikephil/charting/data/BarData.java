/*
 * Stand-in for MPAndroidChart 3.0 (not served): bar sets with their width; entries keep their x
 * values.
 */
package com.github.mikephil.charting.data;

public class BarData extends ChartData<BarDataSet> {
    private float barWidth = 0.85f;

    public BarData(BarDataSet... dataSets) {
        super(dataSets);
    }

    public float getBarWidth() {
        return barWidth;
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    public void groupBars(float fromX, float groupSpace, float barSpace) {
        // the stand-in draws nothing, so the entries keep the x values they were given
    }
}
