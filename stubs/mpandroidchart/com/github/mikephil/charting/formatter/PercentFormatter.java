/*
 * Stand-in for MPAndroidChart 3.0 (not served): a value written as a percentage with one decimal.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;

import java.util.Locale;

public class PercentFormatter implements IValueFormatter {
    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex) {
        return String.format(Locale.ROOT, "%.1f %%", value);
    }
}
