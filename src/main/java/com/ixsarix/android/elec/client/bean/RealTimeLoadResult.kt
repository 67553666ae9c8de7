/*
 * Response with two lists of load samples; it is open so a subclass can add a table.
 */
package com.ixsarix.android.elec.client.bean

open class RealTimeLoadResult : BaseResult() {
    var table1: List<RealTimeLoad>? = null
    var table2: List<RealTimeLoad>? = null
}
