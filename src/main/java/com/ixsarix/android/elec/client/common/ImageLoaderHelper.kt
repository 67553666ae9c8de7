/*
 * Loads an image URL into an ImageView with Glide as a bitmap fitted to the centre, showing a stub
 * drawable while loading and an error drawable on failure.
 */
package com.ixsarix.android.elec.client.common

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.ixsarix.android.elec.client.R

object ImageLoaderHelper {

    fun displayImage(context: Context, url: String, imageView: ImageView) {

        Glide.with(context)
                .load(url)
                .asBitmap()
                .fitCenter()
                .placeholder(R.drawable.ic_stub)
                .error(R.drawable.ic_error)
                .into(imageView)
    }
}
