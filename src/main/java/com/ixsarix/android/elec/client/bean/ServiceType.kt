/*
 * Holds one service's drawable resource id and its display texts, and is Serializable so it can be
 * passed whole.
 */
package com.ixsarix.android.elec.client.bean

import java.io.Serializable

data class ServiceType(
        var imageId: Int,
        var title: String,
        var subTitle: String,
        var content: String,
        var extraName: String,
        var extraContent: String
) : Serializable
