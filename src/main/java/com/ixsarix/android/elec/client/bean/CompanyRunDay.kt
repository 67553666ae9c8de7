/*
 * Holds the DAYS count as a Float together with its UNIT string.
 */
package com.ixsarix.android.elec.client.bean

import com.google.gson.annotations.SerializedName

class CompanyRunDay {
    @SerializedName("DAYS")
    var days: Float? = null

    @SerializedName("UNIT")
    var unit: String? = null
}
