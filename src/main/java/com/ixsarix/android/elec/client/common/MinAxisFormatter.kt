/*
 * Labels chart axis values by passing each float to DateUtil.getDateTimeByMin and returning its
 * string.
 */
package com.ixsarix.android.elec.client.common

import com.ixsarix.android.elec.client.utils.DateUtil
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter

class MinAxisFormatter : IAxisValueFormatter {

    override fun getFormattedValue(value: Float, axis: AxisBase?): String =
            DateUtil.getDateTimeByMin(value)
}
