/*
 * Gson-mapped entry shown in a monitor selection list. Its id and name come from SUB_NO and
 * SUB_NAME, and reading either throws if that key was absent.
 */
package com.ixsarix.android.elec.client.bean

import com.ixsarix.android.elec.client.R
import com.google.gson.annotations.SerializedName

/**
 * 分电站
 */
class Sub : MonitorSelectItem {

    @SerializedName("SUB_NO")
    var subNo: String? = null

    @SerializedName("SUB_NAME")
    var subName: String? = null

    override fun getId(): String {
        return subNo!!
    }

    override fun getName(): String = subName!!

    override fun getIcon(): Int = R.drawable.icon_list_pdf
}
