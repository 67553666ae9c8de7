/*
 * Response wrapping VersionInfo under the key VerSionInfo, spelled with exactly that
 * capitalisation.
 */
package com.ixsarix.android.elec.client.bean

import com.google.gson.annotations.SerializedName

class VersionInfoResult : BaseResult() {

    @SerializedName("VerSionInfo")
    var versionInfo : VersionInfo? = null

}
