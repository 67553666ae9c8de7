package com.ixsarix.android.elec.client.bean

import com.google.gson.annotations.SerializedName

class ECompanyInfo {
    @SerializedName("TELMAN")
    var main: String? = null

    @SerializedName("TEL")
    var tel: String? = null

    @SerializedName("CAPACITY_VALUE1")
    var value1: String? = null

    @SerializedName("CAPACITY_VALUE")
    var value: String? = null

    @SerializedName("SUPPLY_V")
    var supplyV: String? = null

    @SerializedName("TRANS_COUNT")
    var transCount: String? = null

    /**
     * Unlike CompanyInfo.items, missing values become empty strings instead of throwing. Six rows
     * are built in a fixed order, and value1 (CAPACITY_VALUE1) fills the contract-capacity row.
     */
    val items: Array<FormItem>
        get() = arrayOf<FormItem>(
                FormItem("用电主管", main ?: ""), FormItem("联系电话", tel ?: ""), FormItem("合同容量", value1 ?: "")
                , FormItem("运行容量", value ?: ""), FormItem("供电电压", supplyV ?: ""), FormItem("变压器数量", transCount ?: ""))

}
