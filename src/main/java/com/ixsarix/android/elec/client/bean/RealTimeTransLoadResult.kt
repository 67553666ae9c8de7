/*
 * Adds a third table, a single TransLoadTable rather than a list, to the load response.
 */
package com.ixsarix.android.elec.client.bean

class RealTimeTransLoadResult : RealTimeLoadResult() {
    var table3: TransLoadTable? = null
}
