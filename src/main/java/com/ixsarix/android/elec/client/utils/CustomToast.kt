package com.ixsarix.android.elec.client.utils

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.view.Gravity
import android.widget.ImageView
import android.widget.Toast

object CustomToast {

    /** a toast in the middle of the screen that shows the drawable (playing it, if it is an animation) */
    fun showWithIamge(context: Context, drawableId: Int) {
        val image = ImageView(context)
        image.setImageResource(drawableId)
        (image.drawable as? AnimationDrawable)?.start()
        val toast = Toast(context)
        toast.view = image
        toast.duration = Toast.LENGTH_SHORT
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }
}
