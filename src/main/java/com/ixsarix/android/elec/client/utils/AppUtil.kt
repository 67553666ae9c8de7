/*
 * Helpers to read the installed app's version name and to compare dotted numeric version strings.
 */
package com.ixsarix.android.elec.client.utils

import android.content.Context
import android.util.Log

object AppUtil {

    /**
     * 获取版本名称
     *
     * @param context 上下文
     * @return 版本名称
     */
    fun getAppVersionName(context: Context): String {
        // Any failure in the package lookup is logged and returns "", the same result as a missing
        // or empty name.
        return try {
            val packageManager = context.packageManager
            val packageInfo = packageManager.getPackageInfo(
                    context.packageName, 0)
            val versionName = packageInfo.versionName
            if (versionName == null || versionName.isEmpty()) {
                ""
            } else versionName
        } catch (e: Exception) {
            Log.e("VersionInfo", "Exception", e)
            ""
        }
    }

    /**
     * 比较版本号的大小
     *
     * @param version1 版本号1
     * @param version2 版本号2
     * @return 后者大于前者:-1 前者大于后者:1 前者等于后者:0
     */
    fun compareVersion(version1: String, version2: String): Int {
        if (version1 == version2) {
            return 0
        }
        var diff = 0
        // dropLastWhile removes empty trailing pieces, so "1.2." splits the same as "1.2".
        val v1 = version1.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val v2 = version2.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val minLen = Math.min(v1.size, v2.size)
        var i: Int = 0
        // Compares the shared parts numerically from left to right and stops at the first
        // difference, so "1.10" is greater than "1.9".
        while (i < minLen) {
            // A part that is not a whole number makes parseInt throw NumberFormatException.
            diff = Integer.parseInt(v1[i]) - Integer.parseInt(v2[i])
            if (diff != 0) break
            i++
        }
        // All shared parts are equal here, and i equals the shorter length, so only the extra
        // parts decide. "1.2.0" against "1.2" gives 0, while "1.2.1" against "1.2" gives 1.
        if (diff == 0) {
            for (i in i until v1.size) {
                if (Integer.parseInt(v1[i]) > 0) {
                    return 1
                }
            }
            for (i in i until v2.size) {
                if (Integer.parseInt(v2[i]) > 0) {
                    return -1
                }
            }
            return 0
        } else {
            return if (diff > 0) {
                1
            } else {
                -1
            }
        }
    }

}
