/*
 * Gson-mapped pair of a COUNT integer and a VALUE float, both nullable.
 */
package com.ixsarix.android.elec.client.bean

import com.google.gson.annotations.SerializedName

class TransInfo {
    //正常 异常
    @SerializedName("COUNT")
    var count : Int? = null

    @SerializedName("VALUE")
    var value : Float? = null
}
