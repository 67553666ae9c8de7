/*
 * Base for Gson-mapped server responses; the createtm and TotalCount JSON keys map to renamed
 * properties.
 */
package com.ixsarix.android.elec.client.bean

import com.google.gson.annotations.SerializedName

open class Results {

    @SerializedName("createtm")
    var date: String? = null
    @SerializedName("TotalCount")
    var totalCount: Int? = 0

    var remark: String? = null
    var result = 0

}
