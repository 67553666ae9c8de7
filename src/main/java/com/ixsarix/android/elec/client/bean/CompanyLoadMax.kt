/*
 * Holds the LOAD_MAX_Y, LOAD_MAX_M and LOAD_MAX_H values as year, month and history; omitted ones
 * stay null.
 */
package com.ixsarix.android.elec.client.bean

import com.google.gson.annotations.SerializedName

class CompanyLoadMax {
    @SerializedName("LOAD_MAX_Y")
    var year: Float? = null

    @SerializedName("LOAD_MAX_M")
    var month: Float? = null

    @SerializedName("LOAD_MAX_H")
    var history: Float? = null
}
