/*
 * Holds the company record that Gson reads from the CompanyInfo JSON key.
 */
package com.ixsarix.android.elec.client.bean

import com.google.gson.annotations.SerializedName

class CompanyInfoResult : BaseResult() {
    @SerializedName("CompanyInfo")
    var company: CompanyInfo? = null

}
