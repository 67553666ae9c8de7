/*
 * Adds a table3 max/min load record to the fields inherited from RealTimeLoadResult.
 */
package com.ixsarix.android.elec.client.bean

class CompanyRealTimeLoadResult : RealTimeLoadResult() {
    var table3: CompanyLoadMaxMin? = null

}
