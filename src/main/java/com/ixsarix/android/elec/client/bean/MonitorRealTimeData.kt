/*
 * Holds one meter's A, B and C phase readings at a report time, filled by Gson from the F_, I_ or
 * V_ keys, and serves them to both chart and table views. Chart values turn nulls into 0, while
 * the table names need dataType to be set first.
 */
package com.ixsarix.android.elec.client.bean

import com.ixsarix.android.elec.client.utils.DateUtil
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class MonitorRealTimeData : Meter(), TableCellData, LineChartDataSet, Serializable {

    @SerializedName(value = "F_A", alternate = arrayOf("I_A", "V_A"))
    var A: Float? = null
    @SerializedName(value = "F_B", alternate = arrayOf("I_B", "V_B"))
    var B: Float? = null
    @SerializedName(value = "F_C", alternate = arrayOf("I_C", "V_C"))
    var C: Float? = null

    @SerializedName("REPORT_DATE")
    var reportDate: String? = null

    @SerializedName("FACTOR")
    var factor: String? = null

    @Expose
    var simpleDate: String = ""
        get() = DateUtil.getDateXAxis(reportDate ?: "")

    @Expose
    var dataType: Int = -1

    override fun getColumnTitle(): String {
        return meterName!!
    }

    override fun getNames(): Array<String> {
        return arrayOf("A相", "B相", "C相")
    }

    override fun getValues(): FloatArray {
        return floatArrayOf(A ?: 0f, B ?: 0f, C ?: 0f)
    }

    override fun getText(): String {
        return super<LineChartDataSet>.getText()
    }

    override fun getFirstText(): String {
        return reportDate ?: ""
    }

    override fun getTValues(): Array<String> {
        // For power factor, the total factor comes first as a fourth column, and a null phase
        // prints as the text null.
        return if (dataType == MonitorDataType.POWER_FACTOR) {
            arrayOf("$factor", "$A", "$B", "$C")
        } else {
            arrayOf("$A", "$B", "$C")
        }
    }

    override fun getTNames(): Array<String> {
        return if (dataType == MonitorDataType.POWER_FACTOR) {
            arrayOf("总功率因数", "A相$dataTypeName", "B相$dataTypeName", "C相$dataTypeName")
        } else {
            arrayOf("A相$dataTypeName", "B相$dataTypeName", "C相$dataTypeName")
        }
    }

    /**
     * Throws for the unset default of -1, so table names need a known type.
     */
    val dataTypeName: String get() {
        return when (dataType) {
            MonitorDataType.CURRENT -> "电流"
            MonitorDataType.VOLTAGE -> "电压"
            MonitorDataType.POWER_FACTOR -> "功率因数"
            else -> throw AssertionError("error data type")
        }
    }
}
