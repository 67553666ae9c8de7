/*
 * Per-meter load record used both as a chart point and as a table cell. The value and name methods
 * each branch on min being null, so a record without LOAD_MIN yields two aligned entries instead
 * of three.
 */
package com.ixsarix.android.elec.client.bean

import com.ixsarix.android.elec.client.utils.DateUtil
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MeterLoad : MonitorLoadTableCellData, LineChartDataSet {

    @SerializedName("METER_ID")
    override var meterId: String? = null

    @SerializedName("METER_NAME")
    override var meterName: String? = null

    @SerializedName("LOAD")
    var avg: Float? = null

    @SerializedName("LOAD_MAX")
    var max: Float? = null

    @SerializedName("LOAD_MIN")
    var min: Float? = null

    @SerializedName("REPORT_DATE")
    var reportDate: String? = null

    /**
     * Reformats reportDate on every read and expects reportDate to be present.
     */
    @Expose
    var simpleDate: String = ""
        get() = DateUtil.getDateXAxis(reportDate!!)

    override fun getFirstText(): String {
        return reportDate ?: ""
    }

    /**
     * A missing max or avg falls back to 0; for example, max 8, avg 5 and no min give [8.0, 5.0],
     * which line up with the two names below.
     */
    override fun getValues(): FloatArray {
        return if (min == null) {
            floatArrayOf(max ?: 0f, avg ?: 0f)
        } else {
            floatArrayOf(max ?: 0f, min!!.toFloat(), avg ?: 0f)
        }
    }

    override fun getNames(): Array<String> {
        return if (min == null) {
            arrayOf("最大负荷", "平均负荷")
        } else {
            arrayOf("最大负荷", "最小负荷", "平均负荷")
        }
    }

    override fun getColumnTitle(): String {
        return meterName!!
    }

    /**
     * Uses plain toString, so a null max or avg shows here as the text null rather than 0.
     */
    override fun getTValues(): Array<String> {
        return if (min == null) {
            arrayOf(max.toString(), avg.toString())
        } else {
            arrayOf(max.toString(), min.toString(), avg.toString())
        }
    }

    override fun getTNames(): Array<String> {
        return if (min == null) {
            arrayOf("最大负荷kW", "平均负荷kW")
        } else {
            arrayOf("最大负荷kW", "最小负荷kW", "平均负荷kW")
        }
    }
}
