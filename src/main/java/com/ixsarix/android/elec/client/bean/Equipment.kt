/*
 * Gson bean for one meter, plus a local showOperation flag that defaults to false.
 */
package com.ixsarix.android.elec.client.bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

//设备信息
class Equipment {
    @SerializedName("IS_COLLECT")
    var state: Int? = null//0停止上报数据，1正常上报数据
    @SerializedName("METER_NAME")
    var name:String?=null
    @SerializedName("METER_ID")
    var id:String?=null
    @SerializedName("METER_NO")
    var no:String?=null
    @SerializedName("CREATE_DATE")
    var date:String?=null
    @Expose
    var showOperation:Boolean=false

    /**
     * Only state 1 reads as running; null, 0 or any other value reads as stopped.
     */
    fun getStateName()=if(state==1)"运行" else "停止"
}
