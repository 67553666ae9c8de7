/*
 * Gson model of one chat message, with its upper-case JSON keys mapped to properties. loading and
 * playing have no SerializedName, so they match only JSON keys with those same names and default
 * to false.
 */
package com.ixsarix.android.elec.client.bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * 对话信息的bean
 */
class Chat {

    @SerializedName("INFO_CONTENT")
    var infoContent: String? = null

    @SerializedName("MSG_TYPE")
    var msgType: Int? = null

    @SerializedName("INFO_TYPE")
    var infoType: Int? = null

    @SerializedName("BUSINESS_TYPE")
    var businessType: Int? = null

    @SerializedName("CREATE_DATE")
    var createDate: String? = null

    @SerializedName("RECO_TIME")
    var recoTime: String? = null

    @Expose
    var loading: Boolean = false
    @Expose
    var playing: Boolean = false
}
