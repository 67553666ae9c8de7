/*
 * Gson bean whose ECompanyInfo JSON field fills the nullable eCompany.
 */
package com.ixsarix.android.elec.client.bean

import com.google.gson.annotations.SerializedName

class ECompanyInfoResult : BaseResult() {
    @SerializedName("ECompanyInfo")
    var eCompany: ECompanyInfo? = null
}
