/*
 * Describes one row of a min/max summary for a measurement type, with per-phase values kept as
 * strings so both figures and times fit. The type code names the quantity, and ntType picks a
 * maximum, a minimum or the time of either, which becomes the column title.
 */
package com.ixsarix.android.elec.client.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class MonitorRealTimeTable : TableCellData, Serializable {
    /**
     * 类型 ：电流、电压或功率因数
     */
    @SerializedName("TYPE")
    var type: Int? = null
    @SerializedName("VALUE")
    var value: String? = null
    @SerializedName(value = "F_A", alternate = arrayOf("I_A", "V_A"))
    var A: String? = null
    @SerializedName(value = "F_B", alternate = arrayOf("I_B", "V_B"))
    var B: String? = null
    @SerializedName(value = "F_C", alternate = arrayOf("I_C", "V_C"))
    var C: String? = null
    /**
     * 最值属性 ： 1-最大测得值，2-最大测得值时间，3-最小测得值，4-最小测得值时间
     */
    @SerializedName("NTTYPE")
    var ntType: Int? = null

    override fun getTValues(): Array<String> {
        return arrayOf(A ?: "", B ?: "", C ?: "")
    }

    override fun getTNames(): Array<String> {
        return arrayOf(" A相${getTypeName()} ", " B相${getTypeName()} ", " C相${getTypeName()} ")
    }

    override fun getColumnTitle(): String {
        return getNtTypeName()
    }

    fun getTypeName(): String {
        // Throws a NullPointerException when type is null and an AssertionError for any other
        // unknown code, which also breaks the names and column title built from it.
        return when (type!!) {
            MonitorDataType.CURRENT -> "电流"
            MonitorDataType.VOLTAGE -> "电压"
            MonitorDataType.POWER_FACTOR -> "功率因数"
            else -> throw AssertionError("error type")
        }
    }

    fun getNtTypeName(): String {
        return when (ntType!!) {
            1 -> "${getTypeName()}最大值"
            2 -> "最大值发生时间"
            3 -> "${getTypeName()}最小值"
            4 -> "最小值发生时间"
            else -> throw AssertionError("error ntType")
        }
    }
}
