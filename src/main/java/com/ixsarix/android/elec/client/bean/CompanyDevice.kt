/*
 * Gson model that maps a device's DeviceID and DeviceName keys to id and name.
 */
package com.ixsarix.android.elec.client.bean

import com.google.gson.annotations.SerializedName

/**
 * 设施设备信息的bean
 */
class CompanyDevice {

    @SerializedName("DeviceID")
    var id:String? = null

    @SerializedName("DeviceName")
    var name:String? = null
}
