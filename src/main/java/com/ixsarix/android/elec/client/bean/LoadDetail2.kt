/*
 * One load reading per report time, exposed as a single-series chart point labelled 负荷; a null
 * load plots as 0.
 */
package com.ixsarix.android.elec.client.bean

import com.ixsarix.android.elec.client.utils.DateUtil
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

//综合数据-负荷明细
class LoadDetail2 : LineChartDataSet {
    @SerializedName("REPORT_DATE")
    var reportDate: String? = null
    @SerializedName("LOAD")
    var load: Float? = null

    /**
     * The getter ignores the stored default and recomputes from reportDate on every read, throwing
     * if reportDate is null.
     */
    @Expose
    var simpleDate: String = ""
        get() = DateUtil.getDateXAxis(reportDate!!)

    override fun getFirstText(): String = reportDate!!

    override fun getValues(): FloatArray = floatArrayOf(load?.toFloat() ?: 0f)

    override fun getNames(): Array<String> = arrayOf("负荷")
}
