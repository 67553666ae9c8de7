/*
 * Gson-mapped, Serializable meter entry shown as a MonitorSelectItem with a fixed list icon.
 */
package com.ixsarix.android.elec.client.bean

import com.ixsarix.android.elec.client.R
import com.google.gson.annotations.SerializedName
import java.io.Serializable

open class Meter : MonitorSelectItem, Serializable{

    @SerializedName("METER_ID")
    var meterId: String? = null

    @SerializedName("METER_NAME")
    var meterName: String? = null

    /**
     * getId and getName expect the JSON to have supplied METER_ID and METER_NAME.
     */
    override fun getId(): String {
        return meterId!!
    }

    override fun getIcon(): Int {
        return R.drawable.icon_list_xl
    }

    override fun getName(): String {
        return meterName!!
    }

}
