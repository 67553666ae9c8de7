/*
 * Stand-in for MPAndroidChart 3.0 (not served): the chart's caption.
 */
package com.github.mikephil.charting.components;

import android.graphics.Paint;

public class Description extends ComponentBase {
    /**
     * No text by default here, whereas MPAndroidChart starts with a placeholder label.
     */
    private String text = "";
    private Paint.Align textAlign = Paint.Align.RIGHT;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Paint.Align getTextAlign() {
        return textAlign;
    }

    public void setTextAlign(Paint.Align textAlign) {
        this.textAlign = textAlign;
    }

    public void setPosition(float x, float y) {
        setXOffset(x);
        setYOffset(y);
    }
}
