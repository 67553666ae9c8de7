/*
 * Holds SHARED_FILE_NAME as one app-wide value readable without an instance.
 */
package com.ixsarix.android.elec.client.bean

object Const {

    val SHARED_FILE_NAME = "my_shared"
}
