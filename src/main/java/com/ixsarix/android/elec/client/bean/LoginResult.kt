/*
 * Login response that adds the UserInfo record to the BaseResult fields.
 */
package com.ixsarix.android.elec.client.bean

import com.google.gson.annotations.SerializedName

class LoginResult : BaseResult() {
    @SerializedName("UserInfo")
    var userInfo: UserInfo? = null
}
