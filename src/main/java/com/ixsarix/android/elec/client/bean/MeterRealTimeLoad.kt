/*
 * Gson-mapped real-time reading for one meter, kept as strings and shown as one table column with
 * total active power, total reactive power and per-phase active power.
 */
package com.ixsarix.android.elec.client.bean

import com.google.gson.annotations.SerializedName

class MeterRealTimeLoad : MonitorLoadTableCellData {


    @SerializedName("METER_ID")
    override var meterId: String? = null

    @SerializedName("METER_NAME")
    override var meterName: String? = null


    @SerializedName("REPORT_DATE")
    var reportDate: String? = null

    @SerializedName("TOTAL_POWER")
    var totalPower: String? = null

    @SerializedName("TOTAL_Q")
    var totalQ: String? = null

    @SerializedName("P_A")
    var pA: String? = null

    @SerializedName("P_B")
    var pB: String? = null

    @SerializedName("P_C")
    var pC: String? = null

    override fun getColumnTitle(): String {
        return meterName!!
    }

    /**
     * Needs all five fields present, and their order matches getTNames, so both arrays must change
     * together.
     */
    override fun getTValues(): Array<String> {
        return arrayOf(totalPower!!,totalQ!!,pA!!,pB!!,pC!!)
    }

    override fun getTNames(): Array<String> {
        return arrayOf("总有功kW", "总无功kVar", "A相有功功率kW", "B相有功功率kW", "C相有功功率kW")
    }
}
