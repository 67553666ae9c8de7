/*
 * String codes "1" to "4" that pick day, month, year or real-time statistics.
 */
package com.ixsarix.android.elec.client.bean

object TimeType {
    /**
     * 日统计
     */
    val DAY = "1"
    /**
     * 月统计
     */
    val MONTH = "2"
    /**
     * 年统计
     */
    val YEAR = "3"

    /**
     * 实时数据统计
     */
    val REAL_TIME = "4"
}
