package com.ixsarix.android.elec.client.bean

import com.google.gson.annotations.SerializedName

/**
 * 用能单位中的报警实体
 */
class CompanyAlert {

    // 报警ID
    @SerializedName("ALERT_ID")
    var alertId: String? = null

    // 设备ID
    @SerializedName("METER_ID")
    var meterId: String? = null

    // 设备名称
    @SerializedName("METER_NAME")
    var meterName: String? = null

    // 报警内容
    @SerializedName("CONTENT")
    var content: String? = null

    // 报警时间
    @SerializedName("ALERT_DATE")
    var alertDate: String? = null

    // 报警级别
    @SerializedName("ALERT_LEVEL")
    var alertLevel: String? = null
}
