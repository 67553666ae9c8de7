/*
 * Pairs a maximum and a minimum load with their dates: LOAD_MAX with MAX_DATE, LOAD_MIN with
 * MIN_DATE. Dates stay raw strings and are not parsed here.
 */
package com.ixsarix.android.elec.client.bean

import com.google.gson.annotations.SerializedName

class CompanyLoadMaxMin {
    @SerializedName("LOAD_MAX")
    var max: Float? = null

    @SerializedName("MAX_DATE")
    var maxDate: String? = null

    @SerializedName("LOAD_MIN")
    var min: Float? = null

    @SerializedName("MIN_DATE")
    var minDate: String? = null
}
