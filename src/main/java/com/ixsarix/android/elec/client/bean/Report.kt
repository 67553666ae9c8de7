/*
 * Report entry parsed from name, id, file URL and HTML URL, plus locally tracked download
 * progress, in-progress and error flags defaulting to 0 and false.
 */
package com.ixsarix.android.elec.client.bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Report {
    @SerializedName("Report_Name")
    var name: String? = null
    @SerializedName("ID")
    var id: String? = null
    @SerializedName("File_URL")
    var fileUrl: String? = null
    @SerializedName("Html_URL")
    var htmlUrl: String? = null
    @Expose
    var percentage: Int = 0
    @Expose
    var downloading: Boolean = false
    @Expose
    var error: Boolean = false

}
