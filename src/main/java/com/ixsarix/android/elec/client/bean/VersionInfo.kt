/*
 * Version-check record. With no SerializedName, Gson matches the JSON keys to these property names
 * exactly.
 */
package com.ixsarix.android.elec.client.bean

class VersionInfo {

    var verCode : String? = null

    var changeInfo : String? = null

    var frequency : Float? = null

    var verFilePath : String? = null

    var must : Int? = null

}
