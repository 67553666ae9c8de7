/*
 * Replaces the marker's text with the highlighted entry's text each time the chart shows it for a
 * new entry.
 */
package com.ixsarix.android.elec.client.widget

import android.content.Context
import android.widget.TextView
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.ixsarix.android.elec.client.R
import com.ixsarix.android.elec.client.bean.MarkerData

/**
 * The charts' marker: shows the MarkerData text of the highlighted entry.
 */
class MyMarkerView(context: Context) : MarkerView(context, R.layout.view_marker) {

    override fun refreshContent(e: Entry?, highlight: Highlight?) {
        // Data that is null or not a MarkerData clears the text instead of leaving the previous
        // entry's.
        findViewById<TextView>(R.id.tv_content).text = (e?.data as? MarkerData)?.getText() ?: ""
    }
}
