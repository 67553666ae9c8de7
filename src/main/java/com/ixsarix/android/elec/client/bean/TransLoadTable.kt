/*
 * Gson-mapped load-rate statistics. Every field, the rates included, is a nullable String, so any
 * number formatting is left to whoever reads them. A field stays null when its key is missing from
 * the JSON.
 */
package com.ixsarix.android.elec.client.bean

import com.google.gson.annotations.SerializedName

class TransLoadTable {

    //平均欠载率值
    @SerializedName("PVD_VALUE")
    var pvdValue: String? = null

    //平均过载率
    @SerializedName("PVR_VALUE")
    var pvrValue : String? = null

    //平均负载率
    @SerializedName("AVG_LOAD")
    var avgLoad : String? = null

    //最大负载率
    @SerializedName("LOAD_MAX")
    var loadMax : String? = null

    //最大负载率发生时间
    @SerializedName("MAX_DATE")
    var maxDate : String? = null

    //最小负载率
    @SerializedName("LOAD_MIN")
    var loadMin : String? = null

    //最小负载率发生时间
    @SerializedName("MIN_DATE")
    var minDate : String? = null

    //负载情况
    @SerializedName("LOAD_RATE")
    var loadRate : String? = null

}
