/*
 * Gson bean for one sensor point's state: its name, code, and min, alarm and max values, all kept
 * as nullable strings.
 */
package com.ixsarix.android.elec.client.bean

import com.google.gson.annotations.SerializedName

//电气火灾（实时传感器状态）
class ElectricalFireTable2{
    @SerializedName("PointName")
    var name:String?=null
    @SerializedName("PointCode")
    var code:String?=null
    @SerializedName("MinValue")
    var minValue:String?=null
    @SerializedName("AlarmValue")
    var alarmValue:String?=null
    @SerializedName("MaxValue")
    var maxValue:String?=null
}
