/*
 * Gson bean locating a sensor line: its line name, collect address and line ID, all nullable.
 */
package com.ixsarix.android.elec.client.bean

import com.google.gson.annotations.SerializedName

//电气火灾（传感器位置）
class ElectricalFireTable3{
    @SerializedName("LineName")
    var lineName:String?=null
    @SerializedName("CollectAddress")
    var collectAddress:String?=null
    @SerializedName("LineID")
    var lineId:String?=null
}
