/*
 * One power-factor reading that also supplies text for chart markers. The marker's first text is
 * the report date, and the full text is the factor over the date.
 */
package com.ixsarix.android.elec.client.bean

import com.google.gson.annotations.SerializedName

/**
 * 用能单位中的功率因数的实体
 */
class CompanyFactor : MarkerData {

    // 总功率
    @SerializedName("TOTAL_POWER")
    var totalPower: Float? = null

    // 总无功功率
    @SerializedName("TOTAL_Q")
    var totalQ: Float? = null

    // 功率因数
    @SerializedName("FACTOR")
    var factor: Float? = null

    // 具体时间
    @SerializedName("REPORT_DATE")
    var reportDate: String? = null

    override fun getFirstText(): String {
        // Throws when reportDate is null.
        return reportDate!!
    }

    override fun getText(): String {
        // For example, factor 0.95 gives "0.95", then the date on the next line. A null factor
        // prints as "null".
        return "$factor\n$reportDate"
    }

}
