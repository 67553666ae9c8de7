/*
 * Response wrapping one TransInfo read from the TransInfo JSON key.
 */
package com.ixsarix.android.elec.client.bean

import com.google.gson.annotations.SerializedName

class TransInfoResult : BaseResult(){
    @SerializedName("TransInfo")
    var transInfo : TransInfo? = null
}
