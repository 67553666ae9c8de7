/*
 * Holds energy totals split into tip, peak and valley periods for one report date, parsed by Gson,
 * and formats a chart marker label from the total.
 */
package com.ixsarix.android.elec.client.bean

import com.ixsarix.android.elec.client.utils.DateUtil
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class Power : MarkerData {
    /**
     * 尖期电量
     */
    @SerializedName("TIP_POWER")
    var tipPower: Float? = null
    /**
     * 峰期电量
     */
    @SerializedName("PEAK_POWER")
    var peakPower: Float? = null
    /**
     * 谷期电量
     */
    @SerializedName("VALLEY_POWER")
    var valleyPower: Float? = null
    /**
     * 时间
     */
    @SerializedName("REPORT_DATE")
    var reportDate: String? = null
    /**
     * 总电量
     */
    @SerializedName("TOTAL_POWER")
    var totalPower: Float? = null
    @SerializedName("TOTAL_Q")
    var totalQ: Float? = null

    @Expose
    var simpleDate: String = ""
        get() = DateUtil.getDateXAxis(reportDate!!)

    override fun getText(): String {
        // For totalPower 12.5 this yields 12.5kWh, a line break, then the raw reportDate text.
        return "${totalPower!!}" + "kWh" + "\n" +
                "${reportDate!!}"
    }

    override fun getFirstText(): String {
        throw NotImplementedError("An operation is not implemented: not implemented")
    }
}
