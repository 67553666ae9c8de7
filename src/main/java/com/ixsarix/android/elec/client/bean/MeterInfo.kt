/*
 * Gson-mapped COUNT and VALUE pair, both kept as raw strings.
 */
package com.ixsarix.android.elec.client.bean

import com.google.gson.annotations.SerializedName

class MeterInfo {
    @SerializedName("COUNT")
    var count: String? = null

    @SerializedName("VALUE")
    var value: String? = null
}
