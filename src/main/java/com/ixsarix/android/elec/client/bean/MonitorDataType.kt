/*
 * Named integer codes 1 to 3 for the monitored data kinds.
 */
package com.ixsarix.android.elec.client.bean

object MonitorDataType {
    val VOLTAGE = 1
    val CURRENT = 2
    val POWER_FACTOR = 3
}
