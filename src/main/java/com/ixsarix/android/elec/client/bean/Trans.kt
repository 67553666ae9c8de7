/*
 * Gson-mapped transformer entry for monitor selection, and Serializable. Its id and name come from
 * TRANS_NO and TRANS_NAME, and its list icon is fixed.
 */
package com.ixsarix.android.elec.client.bean

import com.ixsarix.android.elec.client.R
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 变压器
 */
class Trans : Serializable, MonitorSelectItem {

    @SerializedName("TRANS_NO")
    var transNo: String? = null

    @SerializedName("TRANS_NAME")
    var transName: String? = null

    /**
     * Fails with a null-pointer exception if TRANS_NO was missing from the JSON.
     */
    override fun getId(): String {
        return transNo!!
    }

    override fun getName(): String = transName!!

    override fun getIcon(): Int {
        return R.drawable.icon_list_byq
    }
}
