/*
 * One dated point of power-factor data for a line chart. Gson fills the report date and four
 * factors, and the LineChartDataSet methods return them as values with matching names.
 */
package com.ixsarix.android.elec.client.bean

import com.ixsarix.android.elec.client.utils.DateUtil
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TransFactor : LineChartDataSet{
    @SerializedName("REPORT_DATE")
    var time : String? = null

    /**
     * Recomputed from time through DateUtil on every read, so reading it throws while time is
     * null.
     */
    @Expose
    var simpleTime : String = ""
        get() = DateUtil.getDateXAxis(time!!)

    @SerializedName("FACTOR")
    var factor : Float? = null

    @SerializedName("F_A")
    var factorA : Float? = null

    @SerializedName("F_B")
    var factorB : Float? = null

    @SerializedName("F_C")
    var factorC : Float? = null

    /**
     * Order is total, A, B, C, matching getNames index by index, and any missing factor throws.
     */
    override fun getValues(): FloatArray {
        return floatArrayOf(factor!!, factorA!!, factorB!!, factorC!!)
    }

    /**
     * Falls back to an empty string when REPORT_DATE was absent.
     */
    override fun getFirstText(): String {
        return if(time != null) time!! else ""
    }

    override fun getNames(): Array<String> {
        return arrayOf("总"," A"," B"," C")
    }
}
