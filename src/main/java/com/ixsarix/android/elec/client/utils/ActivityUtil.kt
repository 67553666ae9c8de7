/*
 * Keeps the activities handed to addActivity so exit can finish them together; doesActivityExists
 * checks whether an intent resolves to some activity.
 */
package com.ixsarix.android.elec.client.utils

import android.app.Activity
import android.content.Context
import android.content.Intent

/**
 * 记录打开的页面，退出时一并关闭
 */
object ActivityUtil {
    private val activities = ArrayList<Activity>()

    fun addActivity(activity: Activity) {
        // Prunes finishing or destroyed entries first, so the list holds no dead pages.
        activities.removeAll { it.isFinishing || it.isDestroyed }
        activities.add(activity)
    }

    fun exit() {
        activities.forEach { it.finish() }
        activities.clear()
    }

    fun doesActivityExists(context: Context, intent: Intent): Boolean {
        return intent.resolveActivity(context.packageManager) != null
    }
}
