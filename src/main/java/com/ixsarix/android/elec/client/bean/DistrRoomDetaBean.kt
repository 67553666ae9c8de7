/*
 * Maps sixteen string fields whose property names match their JSON keys, including the identifiers
 * it shares with DistrRoomBean: CP_ID, SITE_ID, SUB_ID and SUB_NAME. Every value, years and
 * capacity included, stays a nullable string, so callers parse any numbers themselves.
 */
package com.ixsarix.android.elec.client.bean

import com.google.gson.annotations.SerializedName

class DistrRoomDetaBean {

    @SerializedName("MODEL_NO")
    var MODEL_NO: String? = null
    @SerializedName("CP_ID")
    var CP_ID: String? = null
    @SerializedName("CT_RATIO")
    var CT_RATIO: String? = null
    @SerializedName("SWITCH_FACTORY")
    var SWITCH_FACTORY: String? = null
    @SerializedName("SITE_ID")
    var SITE_ID: String? = null
    /**
     * Gson matches the exact key SWITHC_MODEL; the annotation, not the property name, decides what
     * is read.
     */
    @SerializedName("SWITHC_MODEL")
    var SWITHC_MODEL: String? = null
    @SerializedName("FACTORY_YEAR")
    var FACTORY_YEAR: String? = null
    @SerializedName("SWITCH_NO")
    var SWITCH_NO: String? = null
    @SerializedName("SWITCH_YEAR")
    var SWITCH_YEAR: String? = null
    @SerializedName("SUB_ID")
    var SUB_ID: String? = null
    @SerializedName("SUB_NAME")
    var SUB_NAME: String? = null
    @SerializedName("NO")
    var NO: String? = null
    @SerializedName("METER_MODEL")
    var METER_MODEL: String? = null
    @SerializedName("METER_FACTORY")
    var METER_FACTORY: String? = null
    @SerializedName("TRAN_FACTORY")
    var TRAN_FACTORY: String? = null
    @SerializedName("CAPACITY")
    var CAPACITY: String? = null
}
