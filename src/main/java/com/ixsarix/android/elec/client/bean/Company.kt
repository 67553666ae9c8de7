/*
 * Serializable, so it can be put in a Bundle. Gson fills the four upper-case keys, and select
 * holds a selection flag that defaults to false.
 */
package com.ixsarix.android.elec.client.bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 用能单位的实体类
 */
class Company : Serializable {

    // 单位的ID
    @SerializedName("CP_ID")
    var cpId: String? = null

    // 单位的名字
    @SerializedName("NAME")
    var name: String? = null

    @SerializedName("AGENT_ID")
    var agentId: String? = null

    // 单位的logo
    @SerializedName("LOGO")
    var logo: String? = null

    @Expose
    var select: Boolean = false
}
