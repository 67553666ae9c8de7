/*
 * Loads images into views through Glide, bound to the view's context. The two displayImage
 * overloads take a resource id or a URL, crop to fill the view and cross-fade in. The rounded
 * variant decodes a bitmap and hands it to the RoundImageView itself instead of letting Glide set
 * it.
 */
package com.ixsarix.android.elec.client.utils

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.ixsarix.android.elec.client.widget.RoundImageView

/**
 * 辅助加载图片
 *
 */
object ImageHelper {
    fun displayImage(iv: ImageView, rid: Int) {
        Glide.with(iv.context)
                .load(rid)
                .centerCrop()
                .crossFade()
                .into(iv)
    }

    fun displayImage(iv: ImageView, url: String) {
        Glide.with(iv.context)
                .load(url)
                .centerCrop()
                .crossFade()
                .into(iv)
    }

    fun displayRoundedImage(iv: RoundImageView, url: String) {
        Glide.with(iv.context)
                .load(url)
                .asBitmap()
                .fitCenter()
                .into(object : SimpleTarget<Bitmap>(150, 100) {
                    override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
                        // resource may be null under this signature and is passed on as is.
                        iv.setImageBitmap(resource)
                    }

                    // Left empty, so no placeholder is shown and, on failure below, the view keeps
                    // whatever image it had.
                    override fun onLoadStarted(placeholder: Drawable?) {
                    }

                    override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                    }

                })
    }
}
