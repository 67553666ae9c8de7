package com.ixsarix.android.elec.client.bean

import com.google.gson.annotations.SerializedName

class CompanyInfo {
    @SerializedName("CP_NO")
    var no: String? = null

    @SerializedName("NAME")
    var name: String? =null

    @SerializedName("ISGROUP")
    var group: String? = null

    @SerializedName("ADDRESS")
    var address: String? = null

    @SerializedName("QUALITY")
    var quality: String? = null

    @SerializedName("YEAR_VALUE")
    var yearValue: String? = null

    @SerializedName("PAY_TYPE")
    var payType: String? = null

    @SerializedName("PAY_TYPE_NAME")
    var payTypeName: String? = null

    @SerializedName("COMPANYPERSON")
    var companyPerson: String? = null

    @SerializedName("PERSONTEL")
    var tel: String? =null

    /**
     * Builds nine label/value rows in a fixed display order. A field the response left out shows
     * as an empty value. The group row shows the raw ISGROUP value, and payType is never shown;
     * only PAY_TYPE_NAME is.
     */
    val items: Array<FormItem>
        get() {
            val items = ArrayList<FormItem>()
            items.add(FormItem("企业编号", no ?: ""))
            items.add(FormItem("企业名称", name ?: ""))
            items.add(FormItem("集团用户", group ?: ""))
            items.add(FormItem("单位地址", address ?: ""))
            items.add(FormItem("企业性质", quality ?: ""))
            items.add(FormItem("年产值（万）", yearValue ?: ""))
            items.add(FormItem("付费性质", payTypeName ?: ""))
            items.add(FormItem("法人代表", companyPerson ?: ""))
            items.add(FormItem("联系电话", tel ?: ""))
            return items.toTypedArray()
        }
}
