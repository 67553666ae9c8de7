/*
 * Load sample parsed from LOAD1 and LOAD_TIME; the marker label throws if load is null and passes
 * a missing time to the formatter as 0.
 */
package com.ixsarix.android.elec.client.bean

import com.ixsarix.android.elec.client.utils.DateUtil
import com.google.gson.annotations.SerializedName

class RealTimeLoad : MarkerData {
    /**
     * 负荷
     */
    @SerializedName("LOAD1")
    var load: Float? = null
    /**
     * 时间
     */
    @SerializedName("LOAD_TIME")
    var time: Float? = null
    override fun getText(): String {
        return "负荷：" + load!! + "kW" + "\n" +
                "时间：" + DateUtil.getDateTimeByMin(time ?: 0f)
    }

    override fun getFirstText(): String {
        return ""
    }
}
