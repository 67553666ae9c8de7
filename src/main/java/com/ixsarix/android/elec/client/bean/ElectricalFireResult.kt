/*
 * Result bean grouping three electrical-fire tables, each null until deserialization fills it.
 */
package com.ixsarix.android.elec.client.bean

class ElectricalFireResult : BaseResult() {
    var table1: List<ElectricalFireTable1>? = null
    var table2: List<ElectricalFireTable2>? = null
    var table3: ElectricalFireTable3? = null
}
