/*
 * Gson-mapped chart point holding max, min and average load (LOAD1 to LOAD3) for one time, with a
 * text that lists them.
 */
package com.ixsarix.android.elec.client.bean

import com.google.gson.annotations.SerializedName

class LoadSummary : LineChartDataSet {


    @SerializedName("LOAD1")
    var maxLoad: Float? = null

    @SerializedName("LOAD2")
    var minLoad: Float? = null

    @SerializedName("LOAD3")
    var avgLoad: Float? = null

    @SerializedName("LOAD_TIME")
    var time: String? = null

    override fun getFirstText(): String {
        return time ?: ""
    }

    override fun getValues(): FloatArray {
        return floatArrayOf(maxLoad!!, minLoad!!, avgLoad!!)
    }

    override fun getNames(): Array<String> {
        return arrayOf("最大值", "最小值", "平均值")
    }

    /**
     * Pairs each name with the value at the same index, so max 120.5 gives the line 最大值：120.5kW;
     * all three loads must be set, and the raw time comes last.
     */
    override fun getText(): String {
        val str: StringBuilder = StringBuilder()
        getNames().forEachIndexed { index, s ->
            str.append(s+"："+getValues().get(index)+"kW\n")
        }
        str.append(getFirstText())
        return str.toString()
    }

}
