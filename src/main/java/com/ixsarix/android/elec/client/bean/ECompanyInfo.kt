package com.ixsarix.android.elec.client.bean

import com.google.gson.annotations.SerializedName

class ECompanyInfo {
    @SerializedName("TELMAN")
    var manager: String? = null

    @SerializedName("TEL")
    var tel: String? = null

    @SerializedName("CAPACITY_VALUE1")
    var contractCapacity: String? = null

    @SerializedName("CAPACITY_VALUE")
    var runningCapacity: String? = null

    @SerializedName("SUPPLY_V")
    var supplyV: String? = null

    @SerializedName("TRANS_COUNT")
    var transCount: String? = null

    /**
     * Missing values become empty strings, as in CompanyInfo.items. Six rows are built in a fixed
     * order, and contractCapacity (CAPACITY_VALUE1) fills the contract-capacity row.
     */
    val items: Array<FormItem>
        get() = arrayOf<FormItem>(
                FormItem("用电主管", manager ?: ""), FormItem("联系电话", tel ?: ""), FormItem("合同容量", contractCapacity ?: "")
                , FormItem("运行容量", runningCapacity ?: ""), FormItem("供电电压", supplyV ?: ""), FormItem("变压器数量", transCount ?: ""))

}
