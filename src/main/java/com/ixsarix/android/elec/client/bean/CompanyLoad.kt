/*
 * Holds one load sample read from LOAD and LOAD_TIME and renders it as two-line marker text: the
 * load in kW, then the time formatted by DateUtil.getDateTimeByMin.
 */
package com.ixsarix.android.elec.client.bean

import com.ixsarix.android.elec.client.utils.DateUtil
import com.google.gson.annotations.SerializedName

class CompanyLoad : MarkerData {
    @SerializedName("LOAD")
    var load: Float? = null

    @SerializedName("LOAD_TIME")
    var time: Float? = null

    override fun getFirstText(): String {
        throw NotImplementedError("An operation is not implemented: not implemented")
    }

    override fun getText(): String {
        // load must be set, since a null LOAD throws here, while a missing time falls back to 0
        // before formatting.
        return StringBuilder().append("负荷：").append(load!!).append("kW").append("\n")
            .append("时间：").append(DateUtil.getDateTimeByMin(time ?: 0f))
            .toString()
    }
}
