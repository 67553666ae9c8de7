/*
 * Holds the string keys under which guide and login state are stored.
 */
package com.ixsarix.android.elec.client.bean

object SharedKey {

    val IS_GUIDED = "isGuided"
    val IS_LOGIN = "isLogin"
    val LOGIN_USER_INFO = "loginUserInfo"
    val LOGIN_USER_NAME = "loginUsername"
    val LOGIN_PASSWORD = "loginPassword"
}
