/*
 * Response wrapper that adds the MeterInfo record to the BaseResult fields.
 */
package com.ixsarix.android.elec.client.bean

import com.google.gson.annotations.SerializedName

class MonitorInfoResult : BaseResult() {
    @SerializedName("MeterInfo")
    var meterInfo: MeterInfo? = null
}
