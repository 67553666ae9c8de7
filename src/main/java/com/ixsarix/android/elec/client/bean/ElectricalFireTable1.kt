/*
 * One electrical-fire overview row, read from JSON, that feeds both a table and a line chart. The
 * position field picks which group of readings is shown: 0 currents, 1 voltages, 2 temperatures
 * including the N phase, 3 residual current. For each position, getNames, getValues and getTValues
 * keep the same order, so labels, chart points and table cells line up. maxMap must be set before
 * getTValues is called, because getTableValue dereferences it with !!.
 */
package com.ixsarix.android.elec.client.bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

//电气火灾（总览）
class ElectricalFireTable1 : TableCellData, LineChartDataSet {

    /**
     * Returns the value wrapped in a red HTML font tag when it is above the code's limit; a code
     * missing from maxMap gets a limit of 0, so any positive value turns red. For example, IA 12.5
     * with a limit of 10 gives <font color='red'>12.5</font>, while a value equal to the limit
     * stays plain.
     */
    private fun getTableValue(value: Float, code: String): String {
        val max = maxMap!![code] ?: 0f
        return if (value > max)
            "<font color='red'>$value</font>"
        else
            value.toString()
    }

    override fun getTValues(): Array<String> {
            val arr = ArrayList<String>()
            // Null readings become 0f, and a position outside 0..3 gives an empty array.
            when (position) {
                0 -> {
                    arr.add(getTableValue(IA?.toFloat() ?: 0f, "IA"))
                    arr.add(getTableValue(IB?.toFloat() ?: 0f, "IB"))
                    arr.add(getTableValue(IC?.toFloat() ?: 0f, "IC"))
                }
                1 -> {
                    arr.add(getTableValue(UA?.toFloat() ?: 0f, "UA"))
                    arr.add(getTableValue(UB?.toFloat() ?: 0f, "UB"))
                    arr.add(getTableValue(UC?.toFloat() ?: 0f, "UC"))
                }
                2 -> {
                    arr.add(getTableValue(TA?.toFloat() ?: 0f, "TA"))
                    arr.add(getTableValue(TB?.toFloat() ?: 0f, "TB"))
                    arr.add(getTableValue(TC?.toFloat() ?: 0f, "TC"))
                    arr.add(getTableValue(TN?.toFloat() ?: 0f, "TN"))
                }
                3 -> {
                    arr.add(getTableValue(SI?.toFloat() ?: 0f, "SI"))
                }
            }
            return arr.toTypedArray()
        }

    /**
     * Two fixed leading headers come first, then each phase label with the tab suffix appended;
     * position 0 gives A相电流.
     */
    override fun getTNames(): Array<String> {
            val arr = mutableListOf("线路采集点", "上报时间")
            val e = ext
            getNames().forEach {
                arr.add("$it$e")
            }
            return arr.toTypedArray()
        }

    /**
     * The residual-current label already names its quantity, so position 3 adds no suffix.
     */
    private val ext: String
        get() = when (position) {
            0 -> "电流"
            1 -> "电压"
            2 -> "温度"
            3 -> ""
            else -> ""
        }

    @SerializedName("CollectAddress")
    var collectAddress: String? = null

    @Expose
    var maxMap: Map<String, Float>? = null//各参数的上限值，超出时标红

    @Expose
    var position: Int = 0//当前是第几个Tab

    /**
     * Throws if lineName is null.
     */
    override fun getColumnTitle(): String = lineName!!

    override fun getFirstText(): String = "上传时间：$reportDate"

    override fun getValues(): FloatArray = when (position) {
            0 -> floatArrayOf(IA?.toFloat() ?: 0f, IB?.toFloat() ?: 0f, IC?.toFloat() ?: 0f)
            1 -> floatArrayOf(UA?.toFloat() ?: 0f, UB?.toFloat() ?: 0f, UC?.toFloat() ?: 0f)
            2 -> floatArrayOf(
                    TA?.toFloat() ?: 0f,
                    TB?.toFloat() ?: 0f,
                    TC?.toFloat() ?: 0f,
                    TN?.toFloat() ?: 0f
            )
            3 -> floatArrayOf(SI?.toFloat() ?: 0f)
            else -> floatArrayOf()
        }

    /**
     * Chart labels whose length matches getValues for the same position.
     */
    override fun getNames(): Array<String> = when (position) {
            0 -> arrayOf("A相", "B相", "C相")
            1 -> arrayOf("A相", "B相", "C相")
            2 -> arrayOf("A相", "B相", "C相", "N相")
            3 -> arrayOf("剩余电流")
            else -> arrayOf()
        }


    @SerializedName("ReportDate")
    var reportDate: String? = null

    @SerializedName("LineName")
    var lineName: String? = null

    var IA: Float? = null
    var IB: Float? = null
    var IC: Float? = null

    var UA: Float? = null
    var UB: Float? = null
    var UC: Float? = null

    var TA: Float? = null
    var TB: Float? = null
    var TC: Float? = null
    var TN: Float? = null

    var SI: Float? = null
}
