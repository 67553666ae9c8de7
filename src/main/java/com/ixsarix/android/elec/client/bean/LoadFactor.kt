/*
 * Gson-mapped chart point carrying one load-factor value and the report time it belongs to.
 */
package com.ixsarix.android.elec.client.bean

import com.ixsarix.android.elec.client.utils.DateUtil
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LoadFactor : LineChartDataSet {


    @SerializedName("LOAD_FACTOR")
    var loadFactor: Float? = null

    @SerializedName("REPORT_DATE")
    var time: String? = null

    /**
     * Recomputed from time on every read via DateUtil.getDateXAxis, so the stored field is never
     * used; a null time is formatted as an empty string.
     */
    @Expose
    var simpleDate: String = ""
    get() = DateUtil.getDateXAxis(time ?: "")

    override fun getFirstText(): String {
        return time ?: ""
    }

    override fun getValues(): FloatArray {
        return floatArrayOf(loadFactor!!)
    }

    override fun getNames(): Array<String> {
        return arrayOf("负荷率")
    }
}
