/*
 * Maps one row of seven string fields whose property names equal their JSON keys; any key the
 * response omits leaves its field null.
 */
package com.ixsarix.android.elec.client.bean

import com.google.gson.annotations.SerializedName

class DistrRoomBean {

    @SerializedName("SUB_COUNT")
    var SUB_COUNT: String? = null
    @SerializedName("CODE_NO")
    var CODE_NO: String? = null
    @SerializedName("SUB_ID")
    var SUB_ID: String? = null
    @SerializedName("EQ_NAME")
    var EQ_NAME: String? = null
    @SerializedName("SUB_NAME")
    var SUB_NAME: String? = null
    @SerializedName("SITE_ID")
    var SITE_ID: String? = null
    @SerializedName("CP_ID")
    var CP_ID: String? = null
}
