/*
 * Maps a site's SITE_ID and SITE_NAME JSON fields onto MonitorSelectItem, with a fixed list icon.
 */
package com.ixsarix.android.elec.client.bean

import com.ixsarix.android.elec.client.R
import com.google.gson.annotations.SerializedName

class Site : MonitorSelectItem {

    @SerializedName("SITE_ID")
    var siteId: String? = null
    @SerializedName("SITE_NAME")
    var siteName: String? = null

    /**
     * The !! throws NullPointerException if the JSON had no SITE_ID.
     */
    override fun getId(): String = siteId!!

    override fun getIcon(): Int = R.drawable.icon_list_zd

    override fun getName(): String = siteName!!
}
