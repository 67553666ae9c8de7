/*
 * Gson-mapped user profile with company and department ids and names, a logo and a role type. Each
 * JSON key differs from its property name, so renaming a property leaves parsing unchanged but
 * editing a SerializedName string does not.
 */
package com.ixsarix.android.elec.client.bean

import com.google.gson.annotations.SerializedName

class UserInfo {
    @SerializedName("CODE")
    var code : String? = null
    @SerializedName("CP_ID")
    var companyId : String? = null
    @SerializedName("CP_NAME")
    var companyName : String? = null
    @SerializedName("DEPT_ID")
    var deptId : String? = null
    @SerializedName("DEPT_NAME")
    var deptName : String? = null
    @SerializedName("LOGO")
    var logo : String? = null
    @SerializedName("USER_NAME")
    var name : String? = null
    /**
     * MB maps to phone and is kept apart from TEL, which goes to tel.
     */
    @SerializedName("MB")
    var phone : String? = null
    @SerializedName("ROLETYPE")
    var roleType : Int? = null
    @SerializedName("TEL")
    var tel : String? = null
    @SerializedName("USER_ID")
    var userId : String? = null


}
