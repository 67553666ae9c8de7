/*
 * Response carrying per-meter readings in table1 and min/max rows in table2.
 */
package com.ixsarix.android.elec.client.bean

class MonitorRealTimeDatialResult : BaseResult() {
    var table1: List<MonitorRealTimeData>? = null
    var table2: List<MonitorRealTimeTable>? = null
}
