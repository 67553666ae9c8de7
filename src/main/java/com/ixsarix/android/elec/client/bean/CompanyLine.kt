/*
 * Maps the LineID and LineName JSON fields; each stays null when omitted.
 */
package com.ixsarix.android.elec.client.bean

import com.google.gson.annotations.SerializedName

class CompanyLine {

    @SerializedName("LineID")
    var id: String? = null

    @SerializedName("LineName")
    var name: String? =null
}
