/*
 * Per-meter energy row that adds meter identity to Power and lays out its readings as one table
 * column.
 */
package com.ixsarix.android.elec.client.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class MeterPower : Power(), TableCellData, Serializable {
    @SerializedName("METER_ID")
    var meterId: String? = null

    @SerializedName("METER_NAME")
    var meterName: String? = null

    override fun getColumnTitle(): String {
        return meterName!!
    }

    /**
     * The order matches getTNames index for index, so reordering one array without the other
     * mislabels the values.
     */
    override fun getTValues(): Array<String> {
        return arrayOf(totalPower.toString(), peakPower.toString(), valleyPower.toString(), tipPower.toString(), totalQ.toString())
    }

    override fun getTNames(): Array<String> {
        return arrayOf("有功总kWh", "有功峰kWh", "有功谷kWh", "有功尖kWh", "无功电量kVarh")
    }

}
